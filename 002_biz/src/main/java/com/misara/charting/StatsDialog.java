/*
 * Shows a StatisticModel in a styled table inside a scroll pane and sizes the dialog to fit that
 * table. Callers fill the model obtained from getStatisticModel and then call makeVisible.
 * makeVisible configures the table, measures it and sets the window size before showing it. The
 * main method opens an empty modal instance as a standalone launcher that exits the process when
 * closed.
 */
package com.misara.charting;

import com.misara.app.support.IconifiedJFrame;
import com.misara.logging.Trace;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class StatsDialog extends JDialog {

  public StatsDialog(java.awt.Frame parent, boolean modal) {
    super(parent, modal);
    initComponents();
    // The viewport takes the table's background so the area below the last row matches the rows.
    statScroll.getViewport().setBackground(statTable.getBackground());
    this.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
      }

      @Override
      public void windowActivated(WindowEvent e) {
      }
    });
    this.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
      }
    });
    // Thin 10-pixel scroll bars; the vertical bar's preferred width is added back into the window
    // width in makeVisible.
    statScroll.getVerticalScrollBar().setPreferredSize(new Dimension(10, 0));
    statScroll.getHorizontalScrollBar().setPreferredSize(new Dimension(0, 10));
  }

  public StatisticModel getStatisticModel() {
    return statTable.getModel();
  }

  /**
   * Row height and renderers are set before the preferred size is read, because a JTable's
   * preferred height grows with row count times row height; for example, 5 rows of 30 pixels give
   * 150.
   */
  void makeVisible() {
    statTable.packTable(10);
    statTable.setHorizontalScrollEnabled(true);
    statTable.setTableRenderers(); // we then have to set column renderers
    statTable.setRowHeight(30);
    Dimension tableSize = statTable.getSize();
    Dimension viewPortSize = statTable.getPreferredScrollableViewportSize();
    Dimension tablePrefSize = statTable.getPreferredSize();
    Insets scrollInsets = statScroll.getInsets();

    Trace.info("statTable.getSize() " + tableSize);
    Trace.info("statTable.getPreferredScrollableViewportSize() " + viewPortSize);
    Trace.info("statTable.getPreferredSize() " + tablePrefSize);
    Trace.info("Window prefdsize:" + getPreferredSize() + "  size:" + getSize());
    Trace.info("statScroll.getInsets() " + scrollInsets);

    // Width adds a fixed 11 pixels, the table width, the scroll bar width and the scroll pane's
    // side insets. Height adds the table, the header's laid-out height and the top and bottom
    // insets of both the scroll pane and the dialog. For a 400 by 150 table, a 20-pixel header,
    // 1-pixel scroll insets and dialog insets of 30 and 5, the result is 423 by 207.
    Dimension wantedSize = new Dimension(
            11 + tablePrefSize.width + statScroll.getVerticalScrollBar().getPreferredSize().width + scrollInsets.left + scrollInsets.right,
            tablePrefSize.height + this.statTable.getTableHeader().getHeight() + scrollInsets.top + scrollInsets.bottom
            + getInsets().top + getInsets().bottom);

    Trace.info("Setting Window to " + wantedSize);
    setSize(wantedSize);
    setVisible(true);
  }

  private void initComponents() {

    statScroll = new JScrollPane();
    statTable = new StatTable();

    // Closing the dialog disposes it rather than only hiding it.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

    statScroll.setViewportBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

    statTable.setBackground(new Color(240, 246, 249));
    statTable.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
    statTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
    statTable.setGridColor(new Color(222, 232, 240));
    statTable.setSelectionBackground(new Color(231, 241, 246));
    statTable.setSelectionForeground(new Color(0, 51, 102));
    statScroll.setViewportView(statTable);

    getContentPane().add(statScroll, java.awt.BorderLayout.CENTER);

    pack();
  }

  /**
   * Tries the Nimbus look and feel first; any failure is logged and the default look stays.
   * Closing the dialog here ends the whole process.
   */
  public static void main(String args[]) {
    try {
      for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
        if ("Nimbus".equals(info.getName())) {
          UIManager.setLookAndFeel(info.getClassName());
          break;
        }
      }
    } catch (ClassNotFoundException ex) {
      Logger.getLogger(StatsDialog.class.getName()).log(Level.SEVERE, null, ex);
    } catch (InstantiationException ex) {
      Logger.getLogger(StatsDialog.class.getName()).log(Level.SEVERE, null, ex);
    } catch (IllegalAccessException ex) {
      Logger.getLogger(StatsDialog.class.getName()).log(Level.SEVERE, null, ex);
    } catch (UnsupportedLookAndFeelException ex) {
      Logger.getLogger(StatsDialog.class.getName()).log(Level.SEVERE, null, ex);
    }
    java.awt.EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        StatsDialog dialog = new StatsDialog(new IconifiedJFrame(), true);
        dialog.addWindowListener(new WindowAdapter() {
          @Override
          public void windowClosing(WindowEvent e) {
            System.exit(0);
          }
        });

        dialog.setVisible(true);
      }
    });
  }
  private JScrollPane statScroll;
  private StatTable statTable;
}
