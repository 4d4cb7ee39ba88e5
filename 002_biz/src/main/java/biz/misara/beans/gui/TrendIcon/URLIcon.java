/*
 * Displays an image fetched from a URL, painting a cached ImageIcon at the top-left or, for the
 * placeholder, centered in the panel. updateImage loads the image on the calling thread. It goes
 * through URLServiceManager when a system property is present, and otherwise through URLOpener
 * with the stored username and password. It then posts the icon swap, any resizing and the repaint
 * to the event dispatch thread. Any failure along the way ends with the shared placeholder shown
 * centered. set_LocalImageIcon flushes each image it replaces, except the placeholder.
 */
package biz.misara.beans.gui.TrendIcon;

import biz.misara.io.web.URLOpener;
import biz.misara.util.Debug;
import biz.misara.util.ThreadUtils;

import com.misara.io.web.URLServiceManager;
import com.misara.logging.Trace;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Image;
import java.io.InputStream;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.RepaintManager;

public class URLIcon extends JPanel
{

    /**
     * Only the presence of this system property is checked; its value is never read.
     */
    public static final String PROP_USEURLSERVICEMENAGER = "URLIcon.useURLServiceManager";

    private String  imageURL     = null;
    private String  username;
    private String  password;
    private boolean gShowLabel   = false;
    private boolean autoResize   = false;
    private boolean gDrawCentered= false;


    private ImageIcon localImageIcon = null;
    /**
     * Static, so one placeholder is shared by all instances and loaded by the first constructor
     * that succeeds.
     */
    private static ImageIcon gNullIcon = null;

    public URLIcon()
    {
        if (gNullIcon == null)
        {
            try
            {
                // If loading throws, the exception is only logged and gNullIcon stays null, so the
                // next constructor tries again.
                gNullIcon = new ImageIcon(this.getClass().getResource("/com/misara/charting/icons/null.png"));
            }
            catch (Exception e)
            {
                Trace.info(e);
            }
        }
    }

    /**
     * @param username
     * @param password
     */
    public URLIcon(String username, String password)
    {
        this();
        this.username = username;
        this.password = password;
    }

    /**
     * @param url
     * @param username
     * @param password
     */
    public URLIcon(String url, String username, String password)
    {
        this(username, password);
        this.imageURL = url;
    }

    private void drawLocalImage(Graphics g)
    {
        // Painting must happen on the event dispatch thread; any other caller gets a
        // RuntimeException.
        if (!ThreadUtils.isEventDispatchThread()) throw new RuntimeException("paintComponent called on wrong thread!");

        if (localImageIcon != null && isShowing())
        {
            if (!gDrawCentered)
            {
                g.drawImage(localImageIcon.getImage(), 0, 0, null);
            }
            else
            {
                // Centering example: a 100x60 panel and a 20x10 icon give centerW 40 and centerH
                // 25. An icon larger than the panel gives negative offsets and is clipped on both
                // sides.
                int centerH = (getHeight()/2) - (localImageIcon.getIconHeight()/2);
                int centerW = (getWidth()/2) - (localImageIcon.getIconWidth()/2);
                g.drawImage(localImageIcon.getImage(), centerW, centerH, null);
            }
        }

    }

    /**
     * override to use cached image
     */
    public void paintComponent(final Graphics g)
    {
        super.paintComponent(g);

        drawLocalImage(g);
    }

    public void set_LocalImageIcon(ImageIcon im)
    {
        // ImageIcon compares by identity, so replacing with a different icon flushes the old
        // image. The shared placeholder's image is never flushed.
        if (localImageIcon != null && localImageIcon != gNullIcon && !localImageIcon.equals(im))
        {
            Image img = localImageIcon.getImage();
            localImageIcon = null;
            img.flush();
        }

        localImageIcon = im;
        // Only marks layout stale; the callers follow up with validate or revalidate and repaint.
        invalidate();
    }

    public ImageIcon get_LocalImageIcon()
    {
        return localImageIcon;
    }

    /**
     * @param imageURL sets the URL string for retrieval
     */
    public void set_ImageURL(String imageURL)
    {
        this.imageURL = imageURL;
    }

    /**
     * @param username sets the username string for retrieval
     */
    public void set_Username(String username)
    {
        this.username = username;
    }

    public String get_Username()
    {
        return this.username;
    }

    /**
     * @param password sets the password string for retrieval
     */
    public void set_Password(String password)
    {
        this.password = password;
    }

    public String get_Password()
    {
        return this.password;
    }

    /**
     * @param value turns the label display on or off
     */
    public void set_showLabel(boolean value)
    {
        gShowLabel = value;
    }

    /**
     * @return true if label is to be displayed
     */
    public boolean get_showLabel()
    {
        return gShowLabel;
    }

    /**
     * @param value triggers sizing to be changed to the size of the image.
     */
    public void set_AutoResize(boolean value)
    {
        autoResize = value;
    }


    public boolean get_AutoResize()
    {
        return autoResize;
    }

    /**
     * @return the retrieval URL
     */

    public String getImageURL()
    {
        return imageURL;
    }

    /**
     * @return the username specified for retrieval
     */

    public String getUsername()
    {
        return username;
    }

    /**
     * @param url to be used to retrieve image via URL
     * @return an input stream from the url, or <code>null</code> on failure.
     */
    @Deprecated
    public InputStream getImageInputStream(String url)
    {
        InputStream is = null;

        // A null argument falls back to the stored imageURL; the stored credentials are used
        // either way.
        if (url == null)
        {
            is = URLOpener.getInputStreamFromURL(imageURL, null, username, password);
        }
        else
        {
            is = URLOpener.getInputStreamFromURL(url, null, username, password);
        }

        if (is == null)
        {
            Debug.errPrint(this, "Returning NULL input stream for URL=" + url);
        }

        return is;
    }

    /**
     * @return an input stream from the url, or <code>null</code> on failure.
     */
    @Deprecated
    public InputStream getImageInputStream()
    {
        return getImageInputStream(null);
    }

    public int getIconWidth()
    {
        if (get_LocalImageIcon() == null) return 0;
        
        return get_LocalImageIcon().getIconWidth();
    }

    public int getIconHeight()
    {
        if (get_LocalImageIcon() == null) return 0;
        
        return get_LocalImageIcon().getIconHeight();
    }

    public boolean isURLValid()
    {
      return(getImageURL() != null);
    }

    /**
     * called to initiate the image refresh
     */
    public void updateImage()
    {
        // Failures only set this flag, so the placeholder is posted once at the end whichever step
        // failed.
        boolean encounteredError = false;

        if (!isURLValid())
        {
            Trace.err("URL IS invalid");
            encounteredError = true;
        }

        try
        {
            final ImageIcon im;

            // Selects URLServiceManager when the property exists; that path fetches the bytes
            // without the stored username and password.
            if (System.getProperties().containsKey(PROP_USEURLSERVICEMENAGER))
            {
                Trace.info("URLServiceManager.loading image from: " + imageURL);
                im = new ImageIcon(URLServiceManager.getManager().runGet(imageURL).getData());
            }
            else
            {
                im = URLOpener.getImageFromURL(username, password, imageURL);
            }

            if (im == null)
            {
                Trace.err("updateImage() returned null image for " + imageURL);
                encounteredError = true;
            }
            else
            {
                final int iconHeight = im.getIconHeight();
                final int iconWidth = im.getIconWidth();

                // A failed decode leaves non-positive dimensions, so 0 or -1 in either one is
                // treated as an error rather than shown.
                if (iconHeight > 0 && iconWidth > 0)
                {
                    // Cleared before posting so the loaded image draws at the origin rather than
                    // centered like the placeholder.
                    gDrawCentered = false;

                    // Resize to the image when requested
                    if (autoResize)
                    {
                        ThreadUtils.invokeLaterOnEDT(new Runnable()
                        {
                            public void run()
                            {
                                // With the label shown, the panel is offset by 5 and 20 and its
                                // preferred size grows by the same: a 200x100 image gives bounds
                                // (5,20,200,100) and preferred size 205x120.
                                if (gShowLabel)
                                {
                                    // Account for label
                                    setBounds(5, 20, iconWidth, iconHeight);
                                    setPreferredSize(new Dimension(iconWidth + 5, iconHeight + 20));
                                }
                                else
                                {
                                    setBounds(0, 0, iconWidth, iconHeight);
                                    setPreferredSize(new Dimension(iconWidth, iconHeight));
                                }

                                set_LocalImageIcon(im);
                                URLIcon.this.validate();
                            }
                        });
                    }
                    else
                    {
                        // Without autoResize the panel keeps its size, and the image is drawn at
                        // the origin and clipped if larger.
                        ThreadUtils.invokeLaterOnEDT(new Runnable()
                        {
                            public void run()
                            {
                                URLIcon.this.set_LocalImageIcon(im);
                                URLIcon.this.revalidate();
                                URLIcon.this.repaint();
                            }
                        });
                    }
                }
                else
                {
                    Trace.err("updateImage() returned [" + iconHeight + "," + iconWidth + "] image for " + imageURL);
                    encounteredError = true;
                }
            }
        }
        catch (Exception e)
        {
            Trace.err("updateImage() fatal error: ");
            Trace.err(e);

            encounteredError = true;
        }

        if (encounteredError)
        {
            // The placeholder swap runs on the event dispatch thread, like the success path.
            ThreadUtils.invokeLaterOnEDT(new Runnable()
            {
                public void run()
                {
                    _displayNullImage();
                }
            });
        }

    }

    public void displayNullImage()
    {
        // Callable from any thread: off the event dispatch thread the swap is posted, and on it
        // the swap runs at once.
        if (!EventQueue.isDispatchThread())
        {
            ThreadUtils.invokeLaterOnEDT(new Runnable() {
                public void run()
                {
                    _displayNullImage();
                }
            });
        }
        else
        {
            _displayNullImage();
        }
    }

    private void _displayNullImage()
    {
        try
        {
            // The placeholder is drawn centered in the panel.
            gDrawCentered = true;

            Trace.info("Setting image to null");
            set_LocalImageIcon(gNullIcon);
            // Marks the whole panel dirty so the previous image is painted over completely, not
            // just one region.
            RepaintManager.currentManager(URLIcon.this).markCompletelyDirty(URLIcon.this);
            URLIcon.this.revalidate();
            URLIcon.this.repaint();
        }
        catch (Exception e)
        {
            Trace.err("updateImage() failed setting replacement null image!");
            Trace.err(e);
        }
    }
}
