/*
 * Shows the data of one UPGPacket in a sortable, filterable table, with an optional statistics
 * table above it, and exports both tables to an XLS workbook. When no packet is held,
 * _updatePanelData fetches one from dataURL in queryFormat; otherwise it refreshes the packet on
 * request, then fills localDataTable and the status label. updatePanelData adds a statistics
 * recompute and, once a packet exists, builds an admin popup menu. Row selections become
 * model-index SelectionRanges that narrow the statistics, and the search box replaces the table's
 * row filter. current_UPGPacket is the state all of these share, so queryFormat and dataURL must
 * be set before the first fetch.
 */
package biz.misara.beans.Charting;

import biz.misara.beans.gui.sqlReportTools.JExcelWrapper;
import biz.misara.io.file.GeneralFileIO;
import biz.misara.lang.MisaraException;
import biz.misara.util.Security;
import biz.misara.util.StackTraceHelper;
import biz.misara.util.ThreadUtils;

import com.misara.charting.StatTable;
import com.misara.charting.StatisticModel;
import com.misara.charting.UPGPacket;
import com.misara.charting.search.SearchPanel;
import com.misara.gui.HMI.HMIPanel;
import com.misara.logging.Trace;
import com.misara.upg.UPGConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;

import jxl.format.Colour;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

public class DataPanel extends JPanel
{
  /**
   * Source address read only when no packet is held; an empty value is passed as is to
   * UPGPacket.fetch.
   */
  private String dataURL = "";
  /**
   * The packet every table, statistic, popup and export reads; null until fetched or injected
   * through setUPGPacket.
   */
  UPGPacket current_UPGPacket = null;

  public final static String DataPanelStreamParsing = "com.misara.charting.datapanel.streamparse";

  /**
   * Replaces the data table's row filter with one built from the search text, which is used as a
   * regular expression, not as a literal.
   */
  private void updateFilter(String txt)
  {
    try {
      // For example "abc" becomes "^.*abc.*$". regexFilter without column indexes checks every
      // column, so a row is kept when any cell contains the text.
      String match = "^.*" + txt + ".*$";
      Trace.info("Updating rowFilter to " + match);
      RowFilter<UPGDataModel, Number> rf = RowFilter.regexFilter(match);
      UPGDataSorter sorter = (UPGDataSorter) localDataTable.getRowSorter();
      // An invalid pattern, or a sorter that is not a UPGDataSorter, throws before this line; the
      // catch below only logs it, and the previous filter stays in force.
      sorter.setRowFilter(rf);
    }
    catch (Exception ex) {
      Logger.getLogger(DataPanel.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * resize the statistics table
   */
  Dimension wantedStatViewportSize;
  /**
   * Hides the statistics panel on DESELECTED; on any other state change it repacks the table,
   * picks a row height and sizes the panel to fit all rows plus the header. mainCenter is
   * revalidated in both cases so the data table takes up or gives back the space.
   */
  private void handleStatsVisibilty(ItemEvent e)
  {
    if (e.getStateChange() == ItemEvent.DESELECTED) {
      resizableStatPanel.setVisible(false);
    }
    else {
      statTable.setTableRenderers();
      statTable.packTable(0);
      statTable.setHorizontalScrollEnabled(true);

      // adjust the row height based on the dataitem occurence in the first column
      try {
        // Row 1 is the second row. With fewer rows getValueAt throws, the catch swallows it, and
        // the row height keeps its previous value.
        Object cell = statTable.getModel().getValueAt(1, 0);
        if (cell instanceof DataItem) {
          statTable.setRowHeight(45);
        }
        else {
          statTable.setRowHeight(30);
        }
      }
      catch (Exception ex) {
        // do nothing
      }

      // dynamically set the preferred size, until it is size is changed by the user
      // TODO : does this need to be synchronized ?
      wantedStatViewportSize = statScroll.getPreferredSize();

      // set the new height of the panel, with the header
      // chase the header around
      JTableHeader header = statTable.getTableHeader();
      // account for "rouge"(rowSelection) header-getSize().height 
      wantedStatViewportSize.height = statTable.getPreferredSize().height + header.getPreferredSize().height + header.getSize().height + header.getInsets().top + 0;

      resizableStatPanel.setPreferredSize(wantedStatViewportSize);
      resizableStatPanel.setVisible(true);
    }

    mainCenter.validate();
  }

  /**
   * Factory for the private constructor, which fetches data as soon as it is built.
   */
  public static DataPanel getInstance(String str_url, UPGConstants.Format queryFormat)
  {
    return new DataPanel(str_url, queryFormat);
  }
  /**
   * Format passed to UPGPacket.fetch; CSV unless the constructor or setUPGFormat changes it before
   * the fetch.
   */
  UPGConstants.Format queryFormat = UPGConstants.Format.CSV;

  /** Creates new form DataPanel */
  public DataPanel()
  {
    initComponents();
    // In a GUI builder only the generated components are created; no listeners are wired and the
    // stat panel is never embedded.
    if (Beans.isDesignTime()) {
      return;
    }

    // Keyboard selection changes recompute the statistics on every key release, using the current
    // table selection.
    localDataTable.addKeyListener(new KeyAdapter()
    {
      @Override
      public void keyReleased(KeyEvent e)
      {
        updateStatistics(getSelectedRange());
      }
    });

    localDataTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      @Override
      public void valueChanged(ListSelectionEvent e)
      {
        // Only adjusting events, such as those sent while a mouse drag is in progress, recompute
        // the statistics here; the final non-adjusting event is ignored.
        if (e.getValueIsAdjusting()) {
          updateStatistics(getSelectedRange(e));

          int viewRow = localDataTable.getSelectedRow();
          if (viewRow < 0) {
            //Selection got filtered away.
            updateStatus("");
          }
          else {
            localDataTable.convertRowIndexToModel(viewRow);
          }
        }
      }
    });

    chck_stats.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        handleStatsVisibilty(e);
      }
    });

    // Thin 10 px scroll bars and a translucent pink selection are applied to both the data and the
    // statistics tables.
    dataScroll.getVerticalScrollBar().setPreferredSize(new Dimension(10, 0));
    dataScroll.getHorizontalScrollBar().setPreferredSize(new Dimension(0, 10));
    localDataTable.setSelectionBackground(new Color(0xff, 0xcb, 0xcb, 50));
    localDataTable.setSelectionForeground(new Color(0xcc, 0x00, 0x33));

    statScroll.getVerticalScrollBar().setPreferredSize(new Dimension(10, 0));
    statScroll.getHorizontalScrollBar().setPreferredSize(new Dimension(0, 10));
    statTable.setSelectionBackground(new Color(0xff, 0xcb, 0xcb, 50));
    statTable.setSelectionForeground(new Color(0xcc, 0x00, 0x33));

    // Only SELECTED events carry a new search term; the DESELECTED event for the old item is
    // ignored.
    rowFilterCritera.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          updateFilter(String.valueOf(e.getItem()));
        }
      }
    });

    // embed this panel *before* doing the visibility 
    mainCenter.add(resizableStatPanel, BorderLayout.NORTH);
    // initComponents leaves the box checked, so this change fires DESELECTED through the listener
    // above and the panel starts with statistics hidden. That is why the listener and the NORTH
    // embedding come first.
    chck_stats.setSelected(false);
  }

  /**
   * The order matters: _updatePanelData fetches with dataURL and queryFormat when no packet is
   * held, so both are set before updatePanelData runs.
   */
  private DataPanel(String url, UPGConstants.Format queryFormat)
  {
    this();
    this.queryFormat = queryFormat;
    // populate gui
    setDataURL(url);
    // use current instance of UPGPacket ?
    updatePanelData(true);
  }

  /**
   * Builds a SelectionRange of model row indexes from the table's selection, or returns null when
   * the lowest and highest selected indexes are equal, that is for one row or none (both -1). Null
   * is what updateStatistics() passes for the unfiltered case.
   */
  private SelectionRange getSelectedRange()
  {
    SelectionRange range = null;
    ListSelectionModel model = localDataTable.getSelectionModel();
    if (model.getMaxSelectionIndex() != model.getMinSelectionIndex()) {
      range = new SelectionRange();
      int rows[] = localDataTable.getSelectedRows();
      List<Integer> selected = new ArrayList<Integer>();
      for (int i = 0; i < rows.length; ++i) {
        // Sorting and filtering reorder view rows, so each index is converted to the model index
        // the packet uses; view rows 2..4 may map to, for example, model rows 7, 3 and 5.
        selected.add(localDataTable.convertRowIndexToModel(rows[i]));
      }
      range.setIndexMap(selected);
    }
    return range;
  }

  /**
   * Same result as getSelectedRange(), but returns null for a null event and logs when the event's
   * first or last index is negative. Only the min/max check uses the event's model; the rows come
   * from the table.
   */
  private SelectionRange getSelectedRange(ListSelectionEvent e)
  {
    SelectionRange range = null;
    if (e == null) {
      return range;
    }

    ListSelectionModel model = ((ListSelectionModel) e.getSource());

    if (e.getFirstIndex() >= 0 && e.getLastIndex() >= 0) {
      if (model.getMaxSelectionIndex() != model.getMinSelectionIndex()) {
        range = new SelectionRange();
        int rows[] = localDataTable.getSelectedRows();
        List<Integer> selected = new ArrayList<Integer>();
        for (int i = 0; i < rows.length; ++i) {
          selected.add(localDataTable.convertRowIndexToModel(rows[i]));
        }
        range.setIndexMap(selected);
      }
    }
    else {
      Trace.info("Nothing selected");
    }
    return range;
  }

  /**
   * Adopts an externally supplied packet and updates synchronously without refreshing it, so the
   * table shows the packet exactly as given.
   */
  void setUPGPacket(UPGPacket packet)
  {
    current_UPGPacket = packet;
    updatePanelData(false);
  }

  public final void setDataURL(String csv_url)
  {
    dataURL = csv_url;
  }

  public void setUPGFormat(UPGConstants.Format wsFormat)
  {
    queryFormat = wsFormat;
  }
  /**
   * Stays true until setupComponentPopup runs with a packet present, so the popup is built at most
   * once per panel.
   */
  private boolean initialRun = true;

  /**
   * With refreshSource true, the fetch or refresh, statistics and popup setup are deferred through
   * ThreadUtils.invokeLater under the name UpdatePanelData. With false they run on the caller's
   * thread and only redisplay the held packet, unless none is held yet.
   */
  public final void updatePanelData(final boolean refreshSource)
  {
    final JPanel fSelf = this;
    if (refreshSource) {
      ThreadUtils.invokeLater("UpdatePanelData", new Runnable()
      {
        public void run()
        {
          _updatePanelData(refreshSource);
          updateStatistics();
          if (initialRun) {
            initialRun = setupComponentPopup(fSelf);
          }
        }
      });
    }
    else {
      _updatePanelData(refreshSource);
      updateStatistics();
      if (initialRun) {
        initialRun = setupComponentPopup(fSelf);
      }
    }
  }

  /**
   * Returns true when there is no packet yet, so that the next update tries again. Otherwise it
   * queues the menu build on the event thread and returns false, whether or not the menu is
   * attached.
   */
  private boolean setupComponentPopup(final JComponent container)
  {
    //Setup the JPopup for admins, once we have the information from the HMI/Remote
    if (current_UPGPacket == null) {
      return true;
    }
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        JPopupMenu popup = new JPopupMenu("DataPanel JPopupMenu");
        boolean notYetAdded = true;
        for (Map.Entry<String, String> entry : current_UPGPacket.params().entrySet()) {
          // Only the first parameter whose key contains "pens" in any case gets two submenus, both
          // titled with that key, listing the pens of Y axes 1 and 2. Later "pens" keys, like all
          // other keys, get one submenu holding their value.
          if (String.valueOf(entry.getKey()).toLowerCase().contains("pens") && notYetAdded) {
            Integer[] penIds =
            {
              1, 2
            };
            for (Integer axis : penIds) {
              JMenu keyMenu = new JMenu(entry.getKey());
              popup.add(keyMenu);
              List<String> pens = current_UPGPacket.getPensForYAxis(axis);
              for (String penName : pens) {
                keyMenu.add(new JMenuItem(penName));
              }
            }
            notYetAdded = false;
          }
          else {
            JMenu keyMenu = new JMenu(entry.getKey());
            keyMenu.add(new JMenuItem(entry.getValue()));
            popup.add(keyMenu);
          }
        }
        // The admin check runs when the queued task runs; without an admin, no popup is attached,
        // and no later update builds one because initialRun is already false.
        if (Security.isAdminLoggedIn()) {
          // Child components with setInheritsPopupMenu(true), such as the data table and the
          // scroll pane, show this popup too.
          container.setComponentPopupMenu(popup);
        }
      }
    });

    return false;//last step in method
  }

  /**
   * The label is always set through ThreadUtils.invokeLaterOnEDT, so this can be called from the
   * deferred update task as well as from the event thread.
   */
  private void updateStatus(final String msg)
  {
    ThreadUtils.invokeLaterOnEDT(new Runnable()
    {
      public void run()
      {
        lbl_status.setText(msg);
      }
    });
  }

  /**
   * Runs the export through ThreadUtils.invokeLater. A null file means the chooser was cancelled
   * and nothing is shown; any exception is reported in a dialog with its stack trace.
   */
  public void save_to_file()
  {
    final Component self = this;
    ThreadUtils.invokeLater("UpdatePanelData", new Runnable()
    {
      public void run()
      {
        try {
          File savedFile = dumpDataToFile();
          if (savedFile != null) {
            int option = JOptionPane.showConfirmDialog(self, "Save successful.\n\nWould you like me to open\n" + savedFile.getCanonicalPath(), "Question !!", JOptionPane.YES_NO_OPTION);
            if (option == JOptionPane.YES_OPTION) {
              java.awt.Desktop.getDesktop().open(savedFile);
            }
          }
        }
        catch (Exception ex) {
          JOptionPane.showMessageDialog(self, ex.toString() + "\n" + StackTraceHelper.getString(ex.getStackTrace()), "Export Error", JOptionPane.ERROR_MESSAGE);
          ex.printStackTrace();
        }
      }
    });
  }

  /**
   * Needs a packet with a valid request URL: a null packet throws NullPointerException and a
   * malformed URL throws MalformedURLException, an IOException.
   */
  public File dumpDataToFile()
          throws IOException, HeadlessException, WriteException
  {
    //open a file save dialog, set a suggested filename
    StringBuilder fileName = new StringBuilder();
    URL url = new URL(current_UPGPacket.getRequestURL());
    fileName.append(url.getHost());
    // The suggested name is host, space, bracketed timestamp, space, then "data.xls", for example
    // "plant1 [yyyyMMdd-HHmm] data.xls" with the current time filled in.
    SimpleDateFormat sdf = new SimpleDateFormat(" [yyyyMMdd-HHmm] ");
    fileName.append(sdf.format(new Date()));
    fileName.append("data");
    fileName.append(".xls");
    String title = "Export to XLS File";
    ArrayList exts = new ArrayList();
    exts.add("xls");
    File file = null;
    Component c = getTopLevelAncestor();
    // An AWT file dialog needs a Frame owner, so it is used only inside a JFrame; otherwise the
    // Swing chooser opens with no parent.
    if (c instanceof JFrame) {
      // frame is a subclass of window, OK
      file = GeneralFileIO.awt_ChooseFile((Frame) c, exts, fileName.toString(), title, FileDialog.SAVE);
    }
    else {
      file = GeneralFileIO.chooseSaveFile(null, exts, fileName.toString(), title);
    }

    if (file == null) {
      return file;
    }

    String origPath;
    // The check is case sensitive: "report" and "report.xls" both become "report.xls", but
    // "report.XLS" becomes "report.XLS.xls".
    if (file.getName().endsWith(".xls") == false) {
      origPath = file.getCanonicalPath();
    }
    else {
      origPath = file.getCanonicalPath().replaceFirst("\\.xls$", "");
    }
    //has the extension been specified !
    file = new File(origPath + ".xls");

    JExcelWrapper jexcel = new JExcelWrapper(file);

    //setup our column mapping, so that real data values are used.
    Map<Integer, String> columnMap = JExcelWrapper.createColumnMap();

    for (int i = 0; i < localDataTable.getModel().getColumnCount(); i++) {
      // Column 0 is UPGDataModel's row-number column. It gets no entry, and only mapped columns
      // are written, so the sheet leaves it out. Newlines are stripped from the other headers so
      // that each sheet column name is a single line.
      if (i == 0) {
        continue; // skip the row-number column
      }
      DataItem di = localDataTable.getModel().getColumn(i);
      columnMap.put(i, di.toString().replaceAll("\n", "").trim());
    }
    // The USER_COLUMNS option gives JExcelWrapper the index-to-header map built above.
    Map<String, Object> myDataOptions = new HashMap<String, Object>();
    myDataOptions.put("USER_COLUMNS", columnMap);

    // Two sheets are written: DATA from the data model, with the mapped headers, and STAT from the
    // statistics model, with default options.
    JExcelWrapper.addTableOptions(jexcel, "DATA", localDataTable.getModel(), myDataOptions);
    JExcelWrapper.addTableOptions(jexcel, "STAT", statTable.getModel());

    WritableSheet ws = jexcel.getSheet("DATA");
    ws.getSettings().setZoomFactor(125);
    ws = jexcel.getSheet("STAT");
    ws.getSettings().setZoomFactor(125);

    jexcel.getWorkbook().setColourRGB(Colour.RED, 255, 255, 255);
    // Nothing is written to disk until the workbook is completed; an exception thrown before this
    // point leaves the chosen file unwritten.
    jexcel.completeWorkbook();

    return file;
  }

  /**
   * Update Statistics from the values contained in the DataColumns.
   *
   */
  private void updateStatistics()
  {
    updateStatistics(null);
  }

  //for nulling the data and packet, on shutdown, but just a note, its the same packet instance
  void cleanupReferences()
  {
    current_UPGPacket = null;
  }

  /**
   * Rebuilds the statistics model with one item per data identifier. Index i is used both to name
   * the item and to pick its stats column, so the identifier order must match the packet's column
   * order.
   */
  private void upg_updateStatistics(SelectionRange range)
  {
    if (SwingUtilities.isEventDispatchThread()) {
    }
    try {
      // The return value is unused. The catch covers a NoDataException from any call in this
      // block: before resetItems the old statistics stay, after it the model keeps only the items
      // added so far.
      current_UPGPacket.getTimestamps();
      StatisticModel statisticModel = statTable.getModel();
      statisticModel.resetItems();
      List<String> dataColumns = current_UPGPacket.getDataIdentifers();
      for (int i = 0; i < dataColumns.size(); ++i) {
        String columnName = dataColumns.get(i);
        DescriptiveStatistics stats = current_UPGPacket.statsForDataColumn(i, range);
        statisticModel.addItem(new DataItem(columnName), stats);
      }
    }
    catch (UPGPacket.NoDataException ex) {
      Logger.getLogger(DataPanel.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Does nothing while there is no packet; a null range is passed on unchanged to the packet.
   */
  private void updateStatistics(SelectionRange range)
  {
    if (current_UPGPacket != null) {
      upg_updateStatistics(range);
    }
  }

  /**
   * A synchronous refetch or refresh on the caller's thread; unlike updatePanelData it neither
   * recomputes statistics nor sets up the popup.
   */
  public void reload()
  {
    _updatePanelData(true);
  }

  /**
   * Fetches a packet when none is held, whatever refreshSource is; otherwise refreshes it only
   * when asked. Then it reports the row count and the elapsed time, and loads the packet into the
   * data table.
   */
  private void _updatePanelData(boolean refreshSource)
  {
    try {
      long stime = System.currentTimeMillis();
      if (current_UPGPacket == null) {
        Trace.info("Null Packet, getting fresh instance from the supplied '" + dataURL + "'");
        current_UPGPacket = UPGPacket.fetch(dataURL, queryFormat);
      }
      else if (refreshSource) {
        current_UPGPacket.refreshSelf();
      }

      // The elapsed time is shown in seconds with at most two decimals: 1234 ms shows as "1.23",
      // 1500 as "1.5" and 2000 as "2".
      double sec = (System.currentTimeMillis() - stime) / 1000.0;
      NumberFormat sNF = NumberFormat.getNumberInstance();
      sNF.setMaximumFractionDigits(2);
      sNF.setMinimumFractionDigits(0);

      // The status reads like "120 (1.23 sec )". Any exception below skips updateData, so the
      // table keeps its previous contents and the status shows the error text.
      updateStatus(current_UPGPacket.getTimestamps().size() + " (" + sNF.format(sec) + " sec )");
      localDataTable.updateData(current_UPGPacket);
    }
    catch (MisaraException ex) {
      updateStatus(ex.toString());
      Trace.err(ex);
    }
    catch (IOException ex) {
      updateStatus(ex.toString());
      Trace.err(ex);
    }
    catch (URISyntaxException ex) {
      updateStatus(ex.toString());
      Trace.err(ex);
    }
    catch (UPGPacket.NoDataException ex) {
      updateStatus(ex.toString());
    }
  }

  /**
   * This method is called from within the constructor to initialize the form.
   * WARNING: Do NOT modify this code. The content of this method is always
   * regenerated by the Form Editor.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    // The statistics panel is built here but not placed in any layout; the constructor adds it to
    // mainCenter's NORTH.
    resizableStatPanel = new ResizablePanel();
    statScroll = new JScrollPane();
    statTable = new StatTable();
    mainCenter = new JPanel();
    hmiPanel = new HMIPanel();
    dataScroll = new JScrollPane();
    localDataTable = new DataTable();
    userMenuPanel = new JPanel();
    btn_saveData = new JButton();
    btn_refreshData = new JButton();
    chck_stats = new JCheckBox();
    rowFilterCritera = new SearchPanel();
    jPanel1 = new JPanel();
    lbl_status = new JLabel();

    resizableStatPanel.setInheritsPopupMenu(true);
    resizableStatPanel.setOpaque(false);

    statScroll.setViewportBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    statScroll.setPreferredSize(new Dimension(600, 100));

    statTable.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    statTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
    statTable.setColumnControlVisible(true);
    statTable.setGridColor(new Color(222, 232, 240));
    statScroll.setViewportView(statTable);

    GroupLayout resizableStatPanelLayout = new GroupLayout(resizableStatPanel);
    resizableStatPanel.setLayout(resizableStatPanelLayout);
    resizableStatPanelLayout.setHorizontalGroup(
      resizableStatPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(resizableStatPanelLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(statScroll, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addContainerGap())
    );
    resizableStatPanelLayout.setVerticalGroup(
      resizableStatPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(resizableStatPanelLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(statScroll, GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE)
        .addContainerGap())
    );

    setBackground(new Color(225, 236, 239));

    mainCenter.setInheritsPopupMenu(true);
    mainCenter.setOpaque(false);
    // BorderLayout puts the data table in CENTER and, once the constructor adds it, the statistics
    // panel in NORTH, so showing statistics pushes the data down.
    mainCenter.setPreferredSize(new Dimension(402, 300));
    mainCenter.setLayout(new BorderLayout());

    hmiPanel.setInheritsPopupMenu(true);
    hmiPanel.setOpaque(false);

    dataScroll.setInheritsPopupMenu(true);

    localDataTable.setBackground(new Color(240, 246, 249));
    localDataTable.setGridColor(new Color(210, 226, 235));
    localDataTable.setInheritsPopupMenu(true);
    dataScroll.setViewportView(localDataTable);

    GroupLayout hmiPanelLayout = new GroupLayout(hmiPanel);
    hmiPanel.setLayout(hmiPanelLayout);
    hmiPanelLayout.setHorizontalGroup(
      hmiPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(hmiPanelLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(dataScroll, GroupLayout.DEFAULT_SIZE, 470, Short.MAX_VALUE)
        .addContainerGap())
    );
    hmiPanelLayout.setVerticalGroup(
      hmiPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(hmiPanelLayout.createSequentialGroup()
        .addComponent(dataScroll, GroupLayout.DEFAULT_SIZE, 294, Short.MAX_VALUE)
        .addContainerGap())
    );

    mainCenter.add(hmiPanel, BorderLayout.CENTER);

    userMenuPanel.setInheritsPopupMenu(true);
    userMenuPanel.setPreferredSize(new Dimension(0, 40));

    btn_saveData.setForeground(new Color(0, 102, 153));
    // getResource returns null for a missing icon, and the ImageIcon constructor then fails, so
    // both icon files must be on the classpath.
    btn_saveData.setIcon(new ImageIcon(getClass().getResource("/com/misara/charting/icons/icon-xls-tiny.png"))); // NOI18N
    btn_saveData.setText("Export");
    btn_saveData.setActionCommand("SAVE_DATA");
    btn_saveData.setIconTextGap(0);
    btn_saveData.setPreferredSize(new Dimension(130, 25));
    btn_saveData.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        btn_saveDataActionPerformed(evt);
      }
    });

    btn_refreshData.setForeground(new Color(0, 102, 153));
    btn_refreshData.setIcon(new ImageIcon(getClass().getResource("/com/misara/charting/icons/Button-Reload-16x16.png"))); // NOI18N
    btn_refreshData.setActionCommand("SAVE_DATA");
    btn_refreshData.setPreferredSize(new Dimension(100, 25));
    btn_refreshData.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        btn_refreshDataActionPerformed(evt);
      }
    });

    // Starts checked so that the constructor's setSelected(false) is a real change that fires the
    // hide event.
    chck_stats.setSelected(true);
    chck_stats.setText("Show Statistics");

    jPanel1.setOpaque(false);

    lbl_status.setFont(new Font("Verdana", Font.PLAIN, 11)); // NOI18N
    lbl_status.setHorizontalAlignment(SwingConstants.CENTER);
    lbl_status.setText(" ...");

    GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanel1Layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(lbl_status, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addContainerGap())
    );
    jPanel1Layout.setVerticalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(lbl_status, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)
    );

    GroupLayout userMenuPanelLayout = new GroupLayout(userMenuPanel);
    userMenuPanel.setLayout(userMenuPanelLayout);
    userMenuPanelLayout.setHorizontalGroup(
      userMenuPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(userMenuPanelLayout.createSequentialGroup()
        .addComponent(btn_refreshData, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(chck_stats)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(btn_saveData, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(rowFilterCritera, GroupLayout.PREFERRED_SIZE, 188, GroupLayout.PREFERRED_SIZE)
        .addContainerGap())
    );
    userMenuPanelLayout.setVerticalGroup(
      userMenuPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(userMenuPanelLayout.createSequentialGroup()
        .addGroup(userMenuPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
          .addComponent(rowFilterCritera, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
          .addGroup(userMenuPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(btn_refreshData, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
            .addGroup(userMenuPanelLayout.createSequentialGroup()
              .addGap(3, 3, 3)
              .addGroup(userMenuPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(chck_stats, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addComponent(btn_saveData, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
            .addGroup(GroupLayout.Alignment.TRAILING, userMenuPanelLayout.createSequentialGroup()
              .addContainerGap()
              .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
        .addContainerGap(8, Short.MAX_VALUE))
    );

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(mainCenter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .addComponent(userMenuPanel, GroupLayout.DEFAULT_SIZE, 482, Short.MAX_VALUE)
    );
    // The button bar stays a fixed 36 px high at the top, and mainCenter takes the remaining
    // height.
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addComponent(userMenuPanel, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
        .addGap(0, 0, 0)
        .addComponent(mainCenter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
  }// </editor-fold>//GEN-END:initComponents

  private void btn_saveDataActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btn_saveDataActionPerformed
    save_to_file();
  }//GEN-LAST:event_btn_saveDataActionPerformed

  private void btn_refreshDataActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btn_refreshDataActionPerformed
    // The message stays until the deferred update replaces it with the row count and timing, or
    // with an error.
    updateStatus("Obtaining latest data");
    updatePanelData(true);
  }//GEN-LAST:event_btn_refreshDataActionPerformed
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private JButton btn_refreshData;
  private JButton btn_saveData;
  private JCheckBox chck_stats;
  private JScrollPane dataScroll;
  private HMIPanel hmiPanel;
  private JPanel jPanel1;
  private JLabel lbl_status;
  /**
   * Its row sorter must be a UPGDataSorter for updateFilter to apply a filter.
   */
  private DataTable localDataTable;
  private JPanel mainCenter;
  private ResizablePanel resizableStatPanel;
  private SearchPanel rowFilterCritera;
  private JScrollPane statScroll;
  private StatTable statTable;
  private JPanel userMenuPanel;
  // End of variables declaration//GEN-END:variables
}
