/*
 * Shows an image fetched from a URL. updateImage fetches it through URLOpener with no credentials
 * and swaps the cached icon on the event dispatch thread. paintComponent draws the icon at the
 * origin or, for the placeholder, centered. The placeholder is loaded per instance here.
 * set_LocalImageIcon neither invalidates nor repaints, leaving that to the tasks updateImage
 * posts.
 */
package biz.misara.beans.gui.TrendIcon;

import biz.misara.io.web.URLOpener;
import biz.misara.util.Debug;
import biz.misara.util.ThreadUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class URLIcon_2 extends JPanel
{

	private String imageURL = null;
	private boolean autoResize = false;
	private boolean gDrawCentered = false;


	private ImageIcon localImageIcon = null;
	/**
	 * Per instance; if loading fails in the constructor the exception is dropped silently and this
	 * stays null.
	 */
	private ImageIcon gNullIcon = null;

	public URLIcon_2()
	{

		try
		{
			// Load the placeholder image
			this.gNullIcon = new ImageIcon( this.getClass().getResource("/biz/misara/images/nullImage.png"));
 		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Constructor from ImageURL
	 * @param url
	 */
	public URLIcon_2(String url)
	{
		this();
		this.imageURL = url;
	}

	/**
	 * override to use cached image
	 */
	public void paintComponent(final Graphics g)
	{
		super.paintComponent(g);

		// Painting must happen on the event dispatch thread; any other caller gets a
		// RuntimeException.
		if (!ThreadUtils.isEventDispatchThread()) throw new RuntimeException("paintComponent called on wrong thread!");

		if (localImageIcon != null && isShowing())
		{
			if (! gDrawCentered)
			{
				g.drawImage(localImageIcon.getImage(), 0, 0, null);
			}
			else
			{
				int centerH = (getHeight()/2) - (localImageIcon.getIconHeight()/2);
				int centerW = (getWidth()/2) - (localImageIcon.getIconWidth()/2);
				g.drawImage(localImageIcon.getImage(), centerW, centerH, null);
			}

		}
	}

	/**
	 *
	 * @param im
	 */
	public void set_LocalImageIcon(ImageIcon im)
	{
		// The old image is flushed unless it is the placeholder or equal to the new icon;
		// ImageIcon equality is identity, so only the same instance counts as equal.
		if (this.localImageIcon!=null && this.localImageIcon != gNullIcon && !this.localImageIcon.equals(im))
		{
			Image img = this.localImageIcon.getImage();
			this.localImageIcon = null;
			img.flush();
		}

		// No invalidate or repaint here; the tasks posted by updateImage call validate or repaint
		// afterwards.
		this.localImageIcon = im;
	}

	public ImageIcon get_LocalImageIcon()
	{
		return this.localImageIcon;
	}



	/**
	 *
	 * @param imageURL sets the URL string for retrieval
	 */
	public void set_ImageURL(String imageURL)
	{
		this.imageURL = imageURL;
	}

  
	/**
	 *
	 * @param value triggers sizing to be changed to the size of the image.
	 */
	public void set_AutoResize(boolean value)
	{
		this.autoResize = value;
	}

	public boolean get_AutoResize()
	{
		return this.autoResize;
	}

	/**
	 *
	 * @return the retrieval URL
	 */

	public String getImageURL() {
		return imageURL;
	}



	public int getIconWidth()
	{
		if (this.localImageIcon == null) return 0;
		
		return this.localImageIcon.getIconWidth();
	}

	public int getIconHeight()
	{
		if (this.localImageIcon == null) return 0;
		
		return this.localImageIcon.getIconHeight();
	}


	/**
	 * called to initiate the image refresh
	 */
	public void updateImage()
	{
		boolean encounteredError = false;

		// A null URL sets the error flag, which shows the placeholder at the end.
		if (this.imageURL==null)
		{
			Debug.errPrint(this, "updateImage() error, imageURL = NULL !");
			encounteredError = true;
		}

		try
		{
			// Null credentials: this panel never sends a username or password.
			final ImageIcon im = URLOpener.getImageFromURL(null, null, imageURL);

			if (im == null)
			{
				Debug.errPrint(this, "updateImage() returned null image for " + imageURL);
				encounteredError = true;
			}
			else
			{
				final int iconHeight = im.getIconHeight();
				final int iconWidth = im.getIconWidth();

				if ( iconHeight > 0 && iconWidth > 0)
				{
					// The bounds are set on the calling thread; the icon is set on the EDT
					// together with validate or repaint.

					// Resize to the image when requested
					if (this.autoResize)
					{
						setBounds(0, 0, iconWidth, iconHeight);
						setPreferredSize(new Dimension(iconWidth, iconHeight));

						ThreadUtils.invokeLaterOnEDT(new Runnable()
						{
							public void run()
							{
								// Both branches clear centering inside the posted task, so the
								// flag changes on the same thread that paints.
								gDrawCentered = false;
								set_LocalImageIcon(im);
								URLIcon_2.this.validate();
							}
						});
					}
					else
					{
						ThreadUtils.invokeLaterOnEDT(new Runnable()
						{
							public void run()
							{
								gDrawCentered = false;
								set_LocalImageIcon(im);
								URLIcon_2.this.repaint();
							}
						});
					}
				}
				else
				{
					Debug.errPrint(this, "updateImage() returned " + iconHeight + "x" + iconWidth + " image for " + imageURL);
					encounteredError = true;
				}
			}
		}
		catch (Exception e)
		{
			Debug.errPrint(this, "updateImage() fatal error: " + e.toString());
			e.printStackTrace();

			encounteredError = true;
		}

		if (encounteredError)
		{
			try
			{
				ThreadUtils.invokeLaterOnEDT(new Runnable() {
					public void run()
					{
						// The placeholder is drawn centered; repaint alone suffices because the
						// panel's bounds are not touched on this path.
						gDrawCentered = true;
						set_LocalImageIcon(gNullIcon);
						repaint();
					}
				});
			}
			catch (Exception e)
			{
				Debug.errPrint(this, "updateImage() failed setting replacement null image! err = " + e.toString());
			}
		}

	}


}
