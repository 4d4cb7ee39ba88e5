package com.misara.gui.tabpane.detatchable;

import com.misara.logging.Trace;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * The CloseIcon is for the close button that we eventually place on a tabbed panel.
 *
 */
public class CloseIcon extends JLabel implements Icon {
    /**
     * pressedCloseIcon is not read anywhere in this class.
     */
    private ImageIcon pressedCloseIcon = null;
    /**
     * x_pos and y_pos are rewritten on every paintIcon call, so getBounds and isWithinBounds
     * reflect where the icon was last painted.
     */
    private int x_pos;
    private int y_pos;
    private int bounds_width;
    private int bounds_height;
    private int rightPadding;
    private Icon fileIcon ;
    private boolean paintCloseGraphics = false;
    private boolean mouseOverHotSpot = false;
    private boolean mouseHotSpotPressed = false;

    /**
     * Returns true if the mouse is depressed and we are waiting for a mouseRelease event
     *
     * @return
     */
    public boolean isHotSpotPressed() {
        return mouseHotSpotPressed;
    }

    public void setHotSpotPressed(boolean f) {
        mouseHotSpotPressed = f;
    }

    /**
     * Should we show the icon.  If the mouse is never on the tab, we don't show the close icon.
     * @return
     */
    public boolean isShowIcon() {
        return paintCloseGraphics;
    }

    public void setShowIcon(boolean f) {
        paintCloseGraphics = f;
    }

    /**
     * Return true if the mouse is within the bounds of the hotspot.  The hot spot is the background icon (box)
     * @return
     */
    public boolean isMousePressed() {
        return mouseOverHotSpot;
    }

    public void setMouseOverHotSpot(boolean f) {
        mouseOverHotSpot = f;
    }

    /**
     * This is the "X" which tells the user to press if they want to close the icon.
     */
    public CloseIcon() {
        // force this to a specific sized block of 16 X 16
        bounds_width = 16;
        bounds_height = 16;
        rightPadding = 5;
    }

    public CloseIcon(Icon icon) {
        this();
        fileIcon = icon;
    }

    /**
     * Gets the padding area on the right of the icon.  It just gives a little extra padding
     * after the close icon.
     * @return
     */
    public int getRightPadding() {
        return rightPadding;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    /**
     * Returns true if the mouse event is within the bounds of this icon.
     * @param e
     * @return
     */
    public boolean isWithinBounds(MouseEvent e) {
        boolean inBounds = false;
        Rectangle r = getBounds();
        if (r.contains(e.getPoint())) {
            Trace.info("mouse is within the icon");
            inBounds = true;
        }
        return inBounds;
    }

    /**
     * Red at alpha 0x7f (about half transparent), used as the outline colour while the hot spot is
     * held down.
     */
    Color pressedColor = new Color(0xff, 0x00, 0x00, 0x7f); 
    /**
     * Paints the close icon.
     *
     * @param c - component
     * @param g - graphics
     * @param x - the x position relative to the bounds of the component
     * @param y - the y position
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // The close box starts rightPadding pixels to the right of the given x. For example, x =
        // 10 with the default padding of 5 gives x_draw = 15.
        int x_draw = x + this.rightPadding;
        // The hit test takes the tabbed pane's coordinates, also when the icon is painted by a
        // label in a tab component.
        Container pane = SwingUtilities.getAncestorOfClass(JTabbedPane.class, c);
        Point at = pane == null ? new Point(x, y) : SwingUtilities.convertPoint(c, x, y, pane);
        x_pos = at.x + this.rightPadding;
        y_pos = at.y;
        // The drawing is shifted two pixels down (y + 1, then ++), while y_pos keeps the unshifted
        // y for hit testing.
        int y_p = y+1;

        y_p++;	
        Color col = g.getColor();

        // draw a box around the thing first
        if (mouseOverHotSpot && paintCloseGraphics) {
            if (mouseHotSpotPressed) {
                drawOutline(g, x_draw, y_p, pressedColor, Color.BLACK);
            }
            else {
                drawOutline(g, x_draw, y_p, Color.BLACK, Color.WHITE);
            }
        }
        if (paintCloseGraphics) {
            if (mouseOverHotSpot) {
                 drawX(g, x_draw, y_p, Color.RED);
            }
            else {
                drawX(g, x_draw, y_p, Color.BLACK);
            }
        }
        // Restore the caller's colour before handing the Graphics to fileIcon, so it does not
        // inherit the X colour.
        g.setColor(col);
        
        if(fileIcon != null){
        	// The wrapped icon is painted after the 16 pixel close box, at the same shifted y.
        	fileIcon.paintIcon(c, g, x_draw+bounds_width, y_p);
        }
    }

    private void drawOutline(Graphics g, int x, int y_p, Color out, Color inner) {
        g.setColor(out);
        // A 14x13 outer box with a 12x11 inner box inset by 1 leaves a one pixel frame.
        g.fillRect(x + 0, y_p, 14, 13);
        g.setColor(inner);
        g.fillRect(x + 1, y_p + 1, 12, 11);
    }

    private void drawX(Graphics g, int x, int y_p, Color color) {

        g.setColor(color);

        // draw the 'X'
        g.drawLine(x + 3, y_p + 3, x + 10, y_p + 10);
        // The half-alpha lines beside each diagonal soften the stroke so it looks thicker.
        g.setColor(new Color(color.getRed(),color.getGreen(),color.getBlue(),0x7f));
        g.drawLine(x + 3, y_p + 4, x + 9, y_p + 10);
        g.drawLine(x + 4, y_p + 3, x + 10, y_p + 9);

        g.setColor(color);
        g.drawLine(x + 10, y_p + 3, x + 3, y_p + 10);
        g.setColor(new Color(color.getRed(),color.getGreen(),color.getBlue(),0x7f));
        g.drawLine(x + 10, y_p + 4, x + 4, y_p + 10);
        g.drawLine(x + 9, y_p + 3, x + 3, y_p + 9);
    }

    public int getIconWidth() {
        // Example: 16 + 5 + 0 = 21 with no wrapped icon; a 16 wide file icon makes it 37.
        return bounds_width + rightPadding + (fileIcon != null ? fileIcon.getIconWidth() : 0);
    }

    public int getIconHeight() {
        return bounds_height;
    }

    public Rectangle getBounds() {
        // The width and height cover only the 16x16 close box, so clicks on the padding or on the
        // wrapped icon fall outside.
        return new Rectangle(this.x_pos, this.y_pos, bounds_width, bounds_height);
    }
}
