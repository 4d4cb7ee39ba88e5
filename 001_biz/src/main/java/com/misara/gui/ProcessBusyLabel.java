/*
 * Panel that pairs an animated SwingX busy spinner on the left with a status text label in the
 * center. Construction builds the text label and at once calls updateDisplay. That call builds the
 * spinner painter and label on first use, then sets spinner visibility, animation, text and
 * tooltip together. Point count, trail length and animation delay are read only when the painter
 * is first built, which happens during construction. Opacities are reapplied on every update.
 */
package com.misara.gui;

import biz.misara.util.ThreadUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.painter.BusyPainter;

/**
 * <p>
 * A widget which indicates the user about a long running operation.
 * </p>
 *
 * <p>
 * It displays a ornamental busy shape and a text message in horizontal
 * position. By default the busy indicator is hidden and the text is empty.
 * </p>
 *
 */
public class ProcessBusyLabel extends JPanel {

    /**
     * Spinner component, added to the panel once, when the painter is first built.
     */
    JXBusyLabel label = new JXBusyLabel();       

    public ProcessBusyLabel() {
        initComponents();
        updateDisplay(false, "");
  
    }

    /**
     * Null until the first busyLabelSetup call; this null check also keeps the spinner from being
     * added twice.
     */
    BusyPainter painter = null;
    int points = 10;
    int trailLength = 5;
    int animationDelayMS = 50;

    public void set_PainterPoints(int points) {
        this.points = points;
    }

    public int get_PainterPoints() {
        return points;
    }

    public int get_AnimationDelayMS() {
        return animationDelayMS;
    }

    public void set_AnimationDelayMS(int animationDelayMS) {
        this.animationDelayMS = animationDelayMS;
    }

    public void set_TrailLength(int trailLength) {
        this.trailLength = trailLength;
    }

    public int get_TrailLength() {
        return trailLength;
    }


    /**
     * Alpha fractions from 0 to 1, scaled to 0–255 on each update: 0.1 gives (int)25.5 = 25, and
     * 0.5 gives (int)127.5 = 127.
     */
    float baseOpacity = .1f;
    float highlightOpacity = .5f;

    public float get_PainterBaseOpacity() {
        return baseOpacity;
    }

    public void set_PainterBaseOpacity(float opacity) {
        this.baseOpacity = opacity;
    }

    public float get_PainterHighlightOpacity() {
        return highlightOpacity;
    }

    public void set_PainterHighlightOpacity(float opacity) {
        this.highlightOpacity = opacity;
    }

    private void busyLabelSetup() {

        if (painter == null) {
            float elipsesize=14.0f;
            painter = new BusyPainter(
                    new Rectangle2D.Float(0, 0, elipsesize, 1),
                    new Ellipse2D.Float(elipsesize/2, elipsesize/2, elipsesize, elipsesize));
            // Replaces the point shape given to the constructor with a 5-pixel circle.
            Shape pointShape = new Ellipse2D.Float(0, 0, 5.0f, 5.0f);
            painter.setPointShape(pointShape);

            painter.setPaintCentered(true);
            // Set trail length and number of points
            painter.setTrailLength(get_TrailLength());
            painter.setPoints(get_PainterPoints());
            // Create busy label using the above painter
            int width=30;
            label.setPreferredSize(new Dimension(width, width));
            label.setDelay(get_AnimationDelayMS());
            label.setBusyPainter(painter);
            label.setBusy(false);            
            this.add(label,BorderLayout.WEST);
        }
        // Change BusyPainter base and highlight colors
        Color bg=this.getBackground();
        Color fg=this.getForeground();
        painter.setBaseColor(new Color(bg.getRed(), bg.getGreen(), bg.getBlue(),(int)(get_PainterBaseOpacity() * 255f)));
        painter.setHighlightColor(new Color(fg.getRed(), fg.getGreen(), fg.getBlue(),(int)(get_PainterHighlightOpacity() * 255f)));
    }
    
       
    public void updateDisplay(final boolean flag,final String status_msg){
            updateDisplay(flag, status_msg, null);
    }

    /**
     * Hands the change to ThreadUtils.invokeAndWaitOnEDT so Swing components are touched only
     * inside that runnable. The two-argument form passes a null tip, which removes the tooltip.
     */
    public void updateDisplay(final boolean flag, final String statusMessage, final String tip) {
        ThreadUtils.invokeAndWaitOnEDT(new Runnable() {

            @Override
            public void run() {
                _busyDialogShow(flag, statusMessage, tip);
            }
        });
    }

    private void _busyDialogShow(boolean flag, String status_msg, String tip) {
        busyLabelSetup();
        // The flag drives both visibility and animation, so a hidden spinner does not keep
        // animating.
        label.setVisible(flag);
        label.setBusy(flag); 
        lbl.setText(status_msg);
        setToolTipText(tip);
    }


    private void initComponents() {

        // The text label fills the center of a BorderLayout; busyLabelSetup later puts the spinner
        // in WEST.
        lbl = new javax.swing.JLabel();        
        setLayout(new java.awt.BorderLayout());
        add(lbl, BorderLayout.CENTER);
    }
        private javax.swing.JLabel lbl;

}
