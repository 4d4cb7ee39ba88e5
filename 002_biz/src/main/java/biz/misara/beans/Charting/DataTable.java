/*
 * Shows the rows of a UPGPacket in a sortable, resizable Swing table and formats each cell by the
 * type of its value. New data only enters through updateData, which moves onto the event dispatch
 * thread. On the first packet it loads the model, installs the cell and header renderers and the
 * comparators, sorts ascending on column 1, and fits the enclosing frame around the table. Later
 * packets only refresh or replace the model's packet. The inner renderers share the table's three
 * format fields.
 */
package biz.misara.beans.Charting;

import com.misara.charting.ResizeableTable;
import com.misara.charting.UPGPacket;
import com.misara.logging.Trace;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.decorator.HighlighterFactory;

public class DataTable extends ResizeableTable {
    /**
     * Date cells render with this pattern, so a date shows to the second, for example 2000-01-31
     * 13:05:09.
     */
    private DateFormat  sDF                  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * After the constructor runs, this keeps 0 to 2 fraction digits, so 3.14159 shows as "3.14"
     * and 5.0 as "5".
     */
    private NumberFormat sNF                 = NumberFormat.getNumberInstance();
    /**
     * Integer cells use this instance, with grouping turned off by the constructor, so 12345 shows
     * as "12345" instead of a grouped form.
     */
    private NumberFormat sIntegerNF          = NumberFormat.getIntegerInstance();

    public DataTable() {
        super(new UPGDataModel());
        setResizable(true, true);
        setColumnControlVisible(true);
        setColumnSelectionAllowed(true);
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        setShowGrid(true, true);
        // In a GUI builder the constructor stops here, so the formats stay at their locale
        // defaults and no HOME/END key listener is added.
        if (Beans.isDesignTime()) {
            return;
        }
        sNF.setMaximumFractionDigits(2);
        sNF.setMinimumFractionDigits(0);
        sIntegerNF.setGroupingUsed(false);


        // HOME/END jump to the first/last row and select it.
        addKeyListener(new KeyAdapter() {
            // The jump happens on key release, so holding HOME or END acts once, when the key is
            // let go; the row is a view index, so it follows the current sort.
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_END ||
                    e.getKeyCode() == KeyEvent.VK_HOME) {
                    int wantedRow = 0;
                    if (e.getKeyCode() == KeyEvent.VK_END)
                        wantedRow = getRowCount() - 1;
                    scrollRectToVisible(getCellRect(wantedRow, 0, true));
                    getSelectionModel().setSelectionInterval(wantedRow,wantedRow);
                }

            }
        });

        setupMouseListeners();
    }

    /**
     * Narrows the return type so that callers and the renderers can use UPGDataModel methods
     * without casting.
     */
    @Override
    public UPGDataModel getModel() {
        return (UPGDataModel) super.getModel();
    }

    /**
     * Callers on any thread may pass a packet; all model and layout work runs later on the event
     * dispatch thread, so this method returns before the table changes.
     */
    public void updateData(final UPGPacket current_UPGPacket) {
        // will do everything in the Event Dispatcher thread.
        try {
            // The catch below only sees failures in scheduling the Runnable; an exception thrown
            // inside run() is not caught here.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // The first packet decides the column set, so renderers, sorter and
                    // comparators are built only after setUPGPacket has created the columns.
                    if (getModel().isUninitialized()) {
                        // first time MUST set up ALL data model
                        getModel().setUPGPacket(current_UPGPacket);
                        Trace.err("setting renderers");
                        setTableRenderers(new DataTableRenderer(),
                                          new DataTableHeaderRenderer());
                        Trace.err("packing table");
                        // Sizes column 1 to its content, with 5 as the second argument, before the
                        // sorter is installed.
                        packColumn(1, 5);
                        Trace.err("setting sorters");
                        final UPGDataSorter<UPGDataModel> sorter =
                            new UPGDataSorter<UPGDataModel>(getModel());
                        setRowSorter(sorter);
                        List<RowSorter.SortKey> sortKeys =
                            new ArrayList<RowSorter.SortKey>();
                        // Initial sort is column 1 ascending, the same column that gets the Date
                        // comparator below.
                        sortKeys.add(new RowSorter.SortKey(1,
                                                           SortOrder.ASCENDING));
                        // Column 1 gets MyDateComparator and every other model column gets
                        // MyNumberComparator, so the sort expects Dates in column 1 and Numbers
                        // elsewhere.
                        for (int i = 0;
                             i < getModel().getColumnCount(); i++) {
                            switch (i) {
                            case 1:
                                sorter.setComparator(i,
                                                     new MyDateComparator());
                                break;
                            default:
                                sorter.setComparator(i,
                                                     new MyNumberComparator());
                            }
                        }

                        // Keeps the rows sorted as the model receives updates, not only when a
                        // header is clicked.
                        sorter.setSortsOnUpdates(true);
                        sorter.setSortKeys(sortKeys);

                        packAll();
                        // Resizing only happens when the table sits in a JFrame; in any other
                        // window the table is packed but the window is left alone.
                        if (getTopLevelAncestor() instanceof JFrame) {
                            JFrame f =
                                (JFrame)getTopLevelAncestor();
                            Dimension newDimension =
                                f.getSize();
                            // The extra 40 pixels beyond the table's preferred width leave space
                            // for the frame border and a scrollbar around the table.
                            newDimension.width =
                                    getPreferredSize().width +
                                    40;
                            newDimension.height =
                                    Toolkit.getDefaultToolkit().getScreenSize().height;
                            int aval_width =
                                Toolkit.getDefaultToolkit().getScreenSize().width;
                            // remain_width is the screen width to the right of the frame's left
                            // edge.
                            int remain_width =
                                aval_width -
                                f.getLocation().x;
                            // This works out to the frame's x position minus the new width.
                            // Example: screen 1920, frame at x 1000, new width 800: remain 920,
                            // overlap 1920 - 1720 = 200 > 0, so the frame is only centred and
                            // keeps its size.
                            int overlap =
                                aval_width -
                                (newDimension.width +
                                 remain_width);
                            // A table wider than the screen maximizes the frame; otherwise the
                            // frame is resized to newDimension (full screen height) and centred.
                            if (newDimension.width >
                                aval_width) {
                                f.setExtendedState(java.awt.Frame.MAXIMIZED_BOTH);
                            } else if (overlap >
                                       0) {
                                f.setLocationRelativeTo(null);
                            } else {
                                f.setSize(newDimension);
                                f.setLocationRelativeTo(null);
                            }
                        }
                    } else if (getModel().getUPGPacket() ==
                               current_UPGPacket) {
                        // The same packet instance came back, so the model is asked to refresh
                        // from it instead of being given a new packet.
                        getModel().updateUPGPacket();
                    } else {
                        // A different packet replaces the model's packet; renderers and sorter
                        // from the first call stay in place.
                        getModel().setUPGPacket(current_UPGPacket);
                    }
                }
            });
        } catch (Exception ex) {
            Trace.err(ex);
        }
    }

    /**
     * Installs striping and a rollover highlight, then sets the given renderers on each column
     * currently in the column model; a null argument leaves that renderer as it is. Columns added
     * later do not receive these renderers.
     */
    public void setTableRenderers(TableCellRenderer cellRenderer,
                                  TableCellRenderer headerRenderer) {

        // Each call adds both highlighters again, so they stack up if this method runs more than
        // once.
        addHighlighter(HighlighterFactory.createAlternateStriping());
        // The row under the mouse is drawn with the table background as its background and a red
        // shade as its foreground.
        addHighlighter(new ColorHighlighter(HighlightPredicate.ROLLOVER_ROW,
                                            getBackground(),
                                            new Color(0xff,0x24,0x1f,0xff)
                                            ));
                                                      
        // A failure on one column is logged and the loop moves on to the remaining columns.
        for (int cid = 0;
             cid < (this).getColumnModel().getColumnCount(); cid++) {
            try {
                TableColumn tc =
                    (this).getColumnModel().getColumn(cid);
                if (cellRenderer != null)
                    tc.setCellRenderer(cellRenderer);
                if (headerRenderer != null)
                    tc.setHeaderRenderer(headerRenderer);
            } catch (Exception ex) {
                Trace.err(ex);
            }
        }
    }

    private void setupMouseListeners() {
    }

    /**
     * Draws each header through a shared DataItemRenderer in header mode and gives it the column's
     * DataItem as an HTML tooltip.
     */
    private class DataTableHeaderRenderer extends DefaultTableCellRenderer {
        DataItemRenderer dataItemRenderer = new DataItemRenderer();

        public DataTableHeaderRenderer() {
            dataItemRenderer.setUsedAsTableHeader(true);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int rowIndex,
                                                       int columnIndex) {
            DataItem di = null;
            // Converting to the model index keeps the header tied to the right DataItem after the
            // user drags columns into a new order.
            int modelColumn =
                table.convertColumnIndexToModel(columnIndex);
            if (table.getModel() instanceof UPGDataModel) {
                UPGDataModel dm = (UPGDataModel)table.getModel();
                di = dm.getColumn(modelColumn);
            }
            // If the table's model is not a UPGDataModel, di stays null and the delegate renders a
            // null value.
            JComponent c = ((JComponent)dataItemRenderer.getTableCellRendererComponent(table,
                                                                                       di,
                                                                                       isSelected,
                                                                                       hasFocus,
                                                                                       rowIndex,
                                                                                       columnIndex));
            // Gives the delegate component this renderer's own size before it is returned.
            c.setSize(getSize());
            if (di != null) {
                c.setToolTipText(di.to_html());
            }
            return c;
        }

    }
    
    /**
     * Renders body cells by value type: Integer centred without grouping, other Number
     * right-aligned with up to 2 decimals, Date centred with the date pattern, anything else
     * centred as it is.
     */
    private class DataTableRenderer extends DefaultTableCellRenderer {
        private final Border SAFE_NO_FOCUS_BORDER =
            new EmptyBorder(1, 1, 1, 1);
        private final Border DEFAULT_NO_FOCUS_BORDER =
            new EmptyBorder(1, 1, 1, 1);
        protected Border noFocusBorder =
            DEFAULT_NO_FOCUS_BORDER;

        /**
         * The local border is null, so the result is SAFE_NO_FOCUS_BORDER when a security manager
         * is installed and noFocusBorder otherwise.
         */
        private Border getNoFocusBorder() {
            Border border = null;
            if (System.getSecurityManager() != null) {
                if (border != null)
                    return border;
                return SAFE_NO_FOCUS_BORDER;
            } else if (border != null) {
                if (noFocusBorder == null ||
                    noFocusBorder == DEFAULT_NO_FOCUS_BORDER) {
                    return border;
                }
            }
            return noFocusBorder;
        }

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column) {
            super.getTableCellRendererComponent(table, value, isSelected,
                                                hasFocus, row, column);
            // Swapping in a border after super has run removes the focus border from the cell,
            // whatever hasFocus is.
            setBorder(getNoFocusBorder());
            if (value != null) {
                // The tooltip shows the raw value and its class, for example "Double : '3.14159'",
                // which helps when the cell text is rounded.
                setToolTipText(value.getClass().getSimpleName() + " : '" + String.valueOf(value) + "'");
                // Integer must be tested before Number, because an Integer is also a Number and
                // would otherwise get the two-decimal format.
                if (value instanceof Integer ) {
                    if (getHorizontalAlignment() != JLabel.CENTER)
                        setHorizontalAlignment(JLabel.CENTER);
                    setValue(sIntegerNF.format(value));
                } else if (value instanceof Number) {
                    if (getHorizontalAlignment() != JLabel.RIGHT)
                        setHorizontalAlignment(JLabel.RIGHT);
                    setValue(sNF.format(value));
                } else if (value instanceof Date) {
                    if (getHorizontalAlignment() != JLabel.CENTER)
                        setHorizontalAlignment(JLabel.CENTER);
                    setValue(sDF.format((Date)value));
                } else {
                    if (getHorizontalAlignment() != JLabel.CENTER)
                        setHorizontalAlignment(JLabel.CENTER);
                    setValue(value);
                }
            } else {
                setToolTipText(null);
            }

            
            return this;
        }

    }
    /**
     * Used for column 1; assumes both values are non-null Dates.
     */
    private class MyDateComparator implements Comparator<Date > {

        public MyDateComparator() {
            super();
        }

        public int compare(Date o1,
                           Date o2) {
            return o1.compareTo(o2);
        }
    }

    /**
     * Compares values as floats, so an Integer 3 and a Double 2.5 order as 2.5 < 3, and values
     * that are equal as floats compare as 0.
     */
    private class MyNumberComparator implements Comparator<Number > {

        public MyNumberComparator() {
            super();
        }

        public int compare(Number o1,
                           Number o2) {
            if (o1.floatValue() > o2.floatValue())
                return 1;
            if (o1.floatValue() < o2.floatValue())
                return -1;
            return 0;
        }
    }
}
