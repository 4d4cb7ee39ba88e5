package biz.misara.beans.gui.TiledPanel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

/*
 * TiledJPanel -- also known as Tiled JPanel, it would be best to be named JTiledPanel
 *
 */
public class TiledJPanel extends JPanel implements Runnable {

    /**
     * state is READY_TO_DRAW only from setIcon until a paint converts the icon.
     */
    public static final int NOT_READY_TO_DRAW = 1;
    public static final int READY_TO_DRAW = 0;
    private ImageIcon gTileImage = null;
    private boolean tileFlag = false; //default to tiling off
    //set to draw image in center of panel
    private boolean gCenterIcon = false;
    private int state = NOT_READY_TO_DRAW;
    private Icon gIcon = null;
    private int defaultWidth = 200;
    private int defaultHeight = 200;
    private int gCurrentX = 0;
    private int gCurrentY = 0;



    public TiledJPanel() {

        // The component name is set to the fully qualified class name.
        this.setName(this.getClass().getName());
        this.setSize(defaultWidth, defaultHeight);
        this.setPreferredSize(new Dimension(defaultWidth, defaultHeight));
        initComponents();
    }

    private void initComponents() {

    }

    /**
     * this method called in repaint of the component
     */
    private void drawTexture(Graphics g) {

        // After setIcon(null), nothing beyond the background is painted until a non-null icon is
        // set.
        if (gIcon == null && state == READY_TO_DRAW) {
            return;
        }

        if (state == READY_TO_DRAW) {
            // An icon with no size yet leaves state READY_TO_DRAW, so conversion is retried on the
            // next paint.
            if (gIcon.getIconWidth() <= 0 || gIcon.getIconHeight() <= 0) {
                return;
            }

            // render the new icon once into a compatible image that is reused for painting
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice gd = ge.getDefaultScreenDevice();
            GraphicsConfiguration gc = gd.getDefaultConfiguration();
            BufferedImage tmpimg = gc.createCompatibleImage(gIcon.getIconWidth(), gIcon.getIconHeight(), Transparency.TRANSLUCENT);

            gIcon.paintIcon(this, tmpimg.createGraphics(), 0, 0);

            gTileImage = new ImageIcon(tmpimg);
            // The icon is released after conversion, so getIcon() returns null after the first
            // paint.
            gIcon = null;
            tmpimg.flush();
            tmpimg = null;

            state = NOT_READY_TO_DRAW;
        }

        if (gTileImage != null) {
            int w = getSize().width;
            int h = getSize().height;
            int iw = gTileImage.getIconWidth();
            int ih = gTileImage.getIconHeight();

            if (iw < 0 || ih < 0) {
                return;
            }

            if (tileFlag) { //tiling on
                // The bound w + iw adds one tile past each edge to cover partial space. For w=500
                // and iw=200, tiles start at x=0, 200, 400 and 600.
                for (int i = 0; i < w + iw; i += iw) {
                    for (int j = 0; j < h + ih; j += ih) {
                        // On an opaque panel, transparent image pixels are filled with the
                        // background color.
                        if (this.isOpaque()) {
                            g.drawImage(gTileImage.getImage(), i, j, this.getBackground(), this);
                        } else {
                            g.drawImage(gTileImage.getImage(), i, j, this);
                        }
                    }
                }

                g.clipRect(0, 0, w, h);

            } else {//draw single image, centered or at the origin
                int startX, startY;
                if (gCenterIcon) {

                    // For w=500 and iw=200, startX is 150. An image larger than the panel gets a
                    // negative offset and is cropped evenly on both sides.
                    startX = w / 2 - iw / 2;
                    startY = h / 2 - ih / 2;
                } else {
                    startX = 0;
                    startY = 0;
                }

                g.drawImage(gTileImage.getImage(), startX, startY, this);
            }
        }//end if Image!=null
    }

    /**
     * @param Flag
     * parameter will determine if image is tiled or not
     */
    public void set_TileImage(boolean Flag) {
        tileFlag = Flag;
    }

    /**
     * Determines if image is tiled or not setting
     */
    public boolean get_TileImage() {
        return tileFlag;
    }

    /**
     * @param centerFlag
     * parameter will determine if image is centered or not
     */
    public void set_CenterImage(boolean centerFlag) {
        gCenterIcon = centerFlag;
    }

    /**
     * Determines if image is centered or not setting
     */
    public boolean get_CenterImage() {
        return gCenterIcon;
    }

    /**
     * override of the JPanel paintComponent
     */
    public void paintComponent(Graphics g) {

        super.paintComponent(g);
        drawTexture(g);
    }

    /**
     * image to use in the background of the panel
     */
    public void setIcon(Icon gIcon) {
        // The icon is converted on the next paint. This method does not repaint, so the caller
        // must.
        this.gIcon = gIcon;
        this.state = READY_TO_DRAW;
    }

    public Icon getIcon() {
        return gIcon;
    }

    // no animation is performed
    public void run() {
    }
}
