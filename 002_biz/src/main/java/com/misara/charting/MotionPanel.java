/*
 * Moves the given frame by however far the mouse is dragged over this panel.
 */
package com.misara.charting;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A panel that moves its frame when dragged.
 */
public class MotionPanel extends JPanel {

  private Point pressed;

  public MotionPanel(final JFrame frame) {
    MouseAdapter mover = new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        pressed = e.getPoint();
      }

      @Override
      public void mouseDragged(MouseEvent e) {
        Point at = frame.getLocation();
        // Event points are relative to the panel, which moves with the frame, so the offset from
        // the press point is the step: pressed at (10,10) and dragged to (15,12), the frame moves
        // 5 right and 2 down.
        frame.setLocation(at.x + e.getX() - pressed.x, at.y + e.getY() - pressed.y);
      }
    };
    addMouseListener(mover);
    addMouseMotionListener(mover);
  }
}
