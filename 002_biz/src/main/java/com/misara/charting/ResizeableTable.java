package com.misara.charting;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;

/**
 * A table whose columns the user can resize by dragging the header and whose rows by dragging a
 * row's bottom edge.
 */
public class ResizeableTable extends JXTable {

  private static final int EDGE = 3;
  private boolean rowsResizable = false;
  /** The row being resized, or -1. */
  private int resizedRow = -1;
  private int pressY;
  private int pressHeight;

  public ResizeableTable(TableModel model) {
    super(model);
    MouseAdapter rowResizer = new MouseAdapter() {
      @Override
      public void mouseMoved(MouseEvent e) {
        setCursor(rowEdgeAt(e.getY()) >= 0 ? Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR) : null);
      }

      @Override
      public void mousePressed(MouseEvent e) {
        resizedRow = rowEdgeAt(e.getY());
        if (resizedRow >= 0) {
          pressY = e.getY();
          pressHeight = getRowHeight(resizedRow);
        }
      }

      @Override
      public void mouseDragged(MouseEvent e) {
        if (resizedRow >= 0) {
          setRowHeight(resizedRow, Math.max(EDGE * 3, pressHeight + e.getY() - pressY));
        }
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        resizedRow = -1;
      }
    };
    addMouseListener(rowResizer);
    addMouseMotionListener(rowResizer);
  }

  /**
   * @param columns the header drags column widths
   * @param rows a row's bottom edge drags its height
   */
  public void setResizable(boolean columns, boolean rows) {
    getTableHeader().setResizingAllowed(columns);
    rowsResizable = rows;
  }

  /** The row whose bottom edge is at y, or -1. */
  private int rowEdgeAt(int y) {
    int row = rowAtPoint(new java.awt.Point(0, y + EDGE));
    if (row < 0 && y >= 0) {
      row = getRowCount() - 1;
    }
    if (!rowsResizable || row < 0) {
      return -1;
    }
    java.awt.Rectangle cell = getCellRect(row, 0, true);
    return Math.abs(cell.y + cell.height - y) <= EDGE ? row : Math.abs(cell.y - y) <= EDGE && row > 0 ? row - 1 : -1;
  }
}
