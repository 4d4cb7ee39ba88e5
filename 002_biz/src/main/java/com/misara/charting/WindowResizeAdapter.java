/*
 * Installs itself on a frame's root pane, whose empty border of width band forms the grab area. A
 * press records which edges lie under the pointer and the frame's bounds. Each drag rebuilds the
 * bounds from those recorded values plus the mouse travel on screen.
 */
package com.misara.charting;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JRootPane;

/**
 * Resizes a frame, also an undecorated one, by dragging a band along its edges: the band is an
 * empty border of the root pane, so the frame's contents lie inside it.
 */
public class WindowResizeAdapter extends MouseAdapter {

  /**
   * These are bit flags, so corners combine: LEFT|TOP is 5 and BOTTOM|RIGHT is 10.
   */
  private static final int LEFT = 1, RIGHT = 2, TOP = 4, BOTTOM = 8;
  private static final int MINIMUM = 50;

  private final JFrame frame;
  private final int band;
  private int edges;
  private Point pressed;
  private Rectangle pressedBounds;

  private WindowResizeAdapter(JFrame frame, int band) {
    this.frame = frame;
    this.band = band;
  }

  public static void install(JFrame frame, int band) {
    WindowResizeAdapter adapter = new WindowResizeAdapter(frame, band);
    JRootPane root = frame.getRootPane();
    root.setBorder(BorderFactory.createEmptyBorder(band, band, band, band));
    root.addMouseListener(adapter);
    root.addMouseMotionListener(adapter);
  }

  private int edgesAt(Point p) {
    JRootPane root = frame.getRootPane();
    return (p.x < band ? LEFT : 0) | (p.x >= root.getWidth() - band ? RIGHT : 0)
        | (p.y < band ? TOP : 0) | (p.y >= root.getHeight() - band ? BOTTOM : 0);
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    // Indexed by the edge bits from edgesAt: 1 west, 2 east, 4 north, 5 north-west, 6 north-east,
    // 8 south, 9 south-west, 10 south-east.
    int[] cursors = {Cursor.DEFAULT_CURSOR, Cursor.W_RESIZE_CURSOR, Cursor.E_RESIZE_CURSOR, 0, Cursor.N_RESIZE_CURSOR,
      Cursor.NW_RESIZE_CURSOR, Cursor.NE_RESIZE_CURSOR, 0, Cursor.S_RESIZE_CURSOR, Cursor.SW_RESIZE_CURSOR,
      Cursor.SE_RESIZE_CURSOR};
    frame.getRootPane().setCursor(Cursor.getPredefinedCursor(cursors[edgesAt(e.getPoint())]));
  }

  @Override
  public void mousePressed(MouseEvent e) {
    edges = edgesAt(e.getPoint());
    pressed = e.getLocationOnScreen();
    pressedBounds = frame.getBounds();
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    // Offsets are measured on screen from the press point and applied to the bounds saved at
    // press, so the frame moving during the drag does not skew them.
    int dx = e.getXOnScreen() - pressed.x;
    int dy = e.getYOnScreen() - pressed.y;
    Rectangle b = new Rectangle(pressedBounds);
    if ((edges & LEFT) != 0) {
      // Dragging the left edge moves x and shrinks the width by the same amount, keeping the right
      // edge still: x=100, width=300 and dx=20 give x=120, width=280.
      b.x += dx;
      b.width -= dx;
    }
    if ((edges & RIGHT) != 0) {
      b.width += dx;
    }
    if ((edges & TOP) != 0) {
      b.y += dy;
      b.height -= dy;
    }
    if ((edges & BOTTOM) != 0) {
      b.height += dy;
    }
    // A press in the interior gives edges 0 and changes nothing. A drag that would make either
    // side smaller than MINIMUM is ignored.
    if (edges != 0 && b.width >= MINIMUM && b.height >= MINIMUM) {
      frame.setBounds(b);
    }
  }
}
