/*
 * Shows one page of rows from a database table in a Swing table, and writes user edits and
 * deletions back to that table. Each operation picks its path by whether the system property
 * hmireportmanager.prop_usewebservices is set: if it is, it goes through the NQS client using
 * query IDs and a substitution map; if not, it sends SQL built from the configured database,
 * table, fields and clauses to the mySQLHMI connection. Loads run on a background ThreadRun, then
 * swap the model's rows on the event thread and resize the columns. Paging moves an offset by the
 * row limit. When the preference panel produces data events, those events drive loading instead.
 */
package biz.misara.beans.gui.iTable;

import biz.misara.beans.gui.sqlReportTools.sqlReportPayload;
import biz.misara.interfaces.Startable;
import biz.misara.interfaces.iDataListener;
import biz.misara.interfaces.iDataProducer;
import biz.misara.interfaces.iSQLJobQueue;
import biz.misara.interfaces.mySQLHMIEnabled;
import biz.misara.io.mysql.mySQLHMI;
import biz.misara.lang.MisaraException;
import biz.misara.lang.iDataEvent;
import biz.misara.util.DateFormatter;
import biz.misara.util.Debug;
import biz.misara.util.Join;
import biz.misara.util.Split;
import biz.misara.util.ThreadUtils;
import biz.misara.util.iTimer;

import com.misara.io.nqs.NQSClient;
import com.misara.io.nqs.thrift.OperationException;
import com.misara.io.nqs.thrift.ResultSet;
import com.misara.io.nqs.thrift.SingleRow;
import com.misara.logging.Trace;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.thrift.TException;

/**
 * Edits reach the database through tableChanged. Each handled edit is followed by a refresh, so
 * the table shows what the database holds rather than what was typed.
 */
public class iDatabaseTableV2 extends iTable implements mySQLHMIEnabled, Startable, iDataListener {

    /**
     * Shared by every instance. The first instance to start creates it, and later instances add
     * their tasks to it.
     */
    private static iTimer gLocalTimer = null;

    /**
     * Page size used as the second LIMIT argument. A value of 0 or less drops the LIMIT clause
     * entirely.
     */
    private int gRowLimit = 24;

    /**
     * Offset of the current page's first row, used as the first LIMIT argument.
     */
    private int gCurrRowPos = 0;

    /**
     * Row count of the last load; loadNextPage advances only if this reached a full page.
     */
    private int gCurrNumRows = 0;
    private mySQLHMI gMySQL = null;
    /**
     * Until a load has finished, UPDATE events from the model are not written back to the
     * database.
     */
    private boolean gReadyToRun = false;
    /**
     * Ensures initColumnSizes runs only once, on the first insert that starts at row 0.
     */
    private boolean gResized = false;
    private String gmySQLCommName = "No_NAME";
    //-------------------------------------------------------------------------------------------
    private String gDatabase = "UnknownDB";
    //-------------------------------------------------------------------------------------------
    private String gTable = "UnknownTable";
    //-------------------------------------------------------------------------------------------
    private List gFields = new Vector();
    //-------------------------------------------------------------------------------------------
    private List gEditableFields = new Vector();
    //-------------------------------------------------------------------------------------------
    private String gCustom_WHERE_STMT = "";

    private String gCustom_GROUP_STMT = "";

    /**
     * The default is not empty, so an ORDER BY clause is added unless this is set to an empty
     * string.
     */
    private String gOrderBy = "UnknownOrderBy";

    /**
     * Column named in the WHERE clause of single-row UPDATE and DELETE statements.
     */
    private String gIndexField = "UnknownIndexField";

    private final iDatabaseTableModel gModel;

    //-------------------------------------------------------------------------------------------
    private Component gJobQueue = null;
    //-------------------------------------------------------------------------------------------
    private Component gPrefPanel = null;
    //-------------------------------------------------------------------------------------------
    private final Object gRefreshLock = new Object();

    private final iTableRenderer gRenderer;

    // Web Services (NQS) access
    private String gNQS_SelectQueryID = "N/A";
    private String gNQS_InsertQueryID = "N/A";
    private String gNQS_DeleteQueryID = "N/A";
    private String gNQS_UpdateQueryID = "N/A";

    private ComboBoxModel gNQS_SubsList = null;
    /**
     * Substitutions passed to every NQS call. Entries are added or overwritten but never removed,
     * so keys from earlier calls stay in effect.
     */
    private Map<String, String> gNQS_Subs = new HashMap<String, String>();

    private NQSClient nqsClient;

    /**
     * Passed with the refresh task when it is registered on the shared timer.
     */
    private int gRefreshRate = 333;
    /**
     * Key under which the edited row's index value is placed in the NQS substitutions.
     */
    private String dateTimeColumn = null;

    /**
     * The model and renderer are created before they are installed. super.setModel is called
     * directly, bypassing this class's null-check override.
     */
    public iDatabaseTableV2() {
        super();
        gModel = new iDatabaseTableModel();
        gRenderer = new iTableRenderer();
        super.setModel(gModel);
        setRenderers();
    }

    /**
     * One renderer instance is shared by all five column classes.
     */
    private void setRenderers() {
        this.setDefaultRenderer(Date.class, gRenderer);
        this.setDefaultRenderer(Float.class, gRenderer);
        this.setDefaultRenderer(Double.class, gRenderer);
        this.setDefaultRenderer(Integer.class, gRenderer);
        this.setDefaultRenderer(String.class, gRenderer);
    }

    public void setRowLimit(int limit) {
        gRowLimit = limit;
    }

    public int getRowLimit() {
        return gRowLimit;
    }

    public void setDatabase(String db) {
        gDatabase = db;
    }

    public String getDatabase() {
        return gDatabase;
    }

    public void setTable(String table) {
        gTable = table;
    }

    public String getTable() {
        return gTable;
    }

    public void setFields(List fields) {
        // Copying keeps later changes to the caller's list out of the table. The model then
        // receives its own copy as column identifiers, and the view columns are rebuilt from it.
        gFields = new Vector(fields);        //Vollkopie
        gModel.setColumnIdentifiers(new Vector(gFields));        //Vollkopie
        createDefaultColumnsFromModel();
    }

    public List getFields() {
        return gFields;
    }

    public void setCustomWhereStatement(String stmt) {
        gCustom_WHERE_STMT = stmt;
    }

    public String getCustomWhereStatement() {
        return gCustom_WHERE_STMT;
    }

    public void setCustomGROUPStatement(String stmt) {
        gCustom_GROUP_STMT = stmt;
    }

    public String getCustomGROUPStatement() {
        return gCustom_GROUP_STMT;
    }

    public void setEditableFields(List fields) {
        // The field keeps a copy, but the model receives the caller's list itself.
        gEditableFields = new Vector(fields);        //Vollkopie
        gModel.setEditableColumns(fields);
    }

    public List getEditableFields() {
        return gEditableFields;
    }

    public void setOrderByField(String aField) {
        gOrderBy = aField;
    }

    public String getOrderByField() {
        return gOrderBy;
    }

    public void setIndexField(String aField) {
        gIndexField = aField;
    }

    public String getIndexField() {
        return gIndexField;

    }

    public void setJobQueue(Component aQueue) {
        gJobQueue = aQueue;
    }

    public Component getJobQueue() {
        return gJobQueue;
    }

    public void setPrefPanel(Component aPref) {
        gPrefPanel = aPref;
    }

    public Component getPrefPanel() {

        return gPrefPanel;
    }

    public void set_DateTimeColumn(String column) {
        dateTimeColumn = column;
    }

    @Override
    public void setModel(TableModel model) {
        // A null model is ignored, so the current model stays installed; JTable itself rejects a
        // null model.
        if (model != null) {
            super.setModel(model);
        }
    }

    //-------------------------------------------------------------------------------------------
    //Fuegt eine neue Zeile hinzu
    @Deprecated
    public void insertRow(List columns, List values, boolean doRefresh) throws Exception {
        // Displayed column names are mapped to real database names through the model. Values must
        // be in the same order as the columns.
        List realColumnNames = new ArrayList();
        for (int i = 0; i < columns.size(); i++) {
            realColumnNames.add(gModel.getRealColumnName((String) columns.get(i)));
        }
        Debug.infoPrint(this, "Calling insertRow_Raw for mysql connection on " + gDatabase);
        gMySQL.insertRow_Raw(gDatabase, gTable, realColumnNames, values);
        if (doRefresh) {
            refresh();
        }
    }


    /**
     * Deletes a row, either via NQS or directly via the MySQL connection.
     *
     * @param aRowPos  the position to remove
     * @param doRefresh ignored
     * @throws Exception
     */
    public void deleteRow(int aRowPos, boolean doRefresh) throws Exception {
        // aRowPos is a view index, so it is converted to the model index before the row's values
        // are read.
        List columns = getColumnNames();
        List data = ((iDatabaseTableModel) getModel()).getRowData(convertRowIndexToModel(aRowPos));
        String stmt;

        // Only the property's presence matters, not its value.
        if (System.getProperty("hmireportmanager.prop_usewebservices") != null) { // we have NQS to do the job
            DefaultComboBoxModel boxModel = new DefaultComboBoxModel();

            // Builds "name=value" entries for the editable columns, which set_NQS_SubsList splits
            // back into the map. For example, a column Qty holding 5 becomes the entry Qty mapped
            // to "5".
            for (int i = 0; i < data.size(); i++) {
                if (!gEditableFields.contains(gModel.getColumnName(i))) {
                    continue;
                }

                boxModel.addElement(gModel.getColumnName(i) + "=" + data.get(i));
            }
            set_NQS_SubsList(boxModel);

            System.err.println("row deleted by user: " + get_NQS_Subs().toString());
            nqsClient.runUpdate(get_NQS_DeleteQueryID(), get_NQS_Subs());
        } else { // we use always mySQL Bridge

            // The index column's alias is looked up among the view's column names, converted to a
            // model column, and its value read from the row. Dates are turned into text by
            // filterTypes.
            String indexValue = filterTypes(data.get(convertColumnIndexToModel(columns.indexOf(gModel.getAliasColumnName(gIndexField))))).toString();

            String dest = "`" + gDatabase + "`" + "." + "`" + gTable + "`";
            // LIMIT 1 removes at most one row, even if several rows share the index value.
            stmt = "DELETE FROM " + dest + " WHERE " + gIndexField + "='" + escapeSqlValue(indexValue) + "' LIMIT 1";
            System.err.println("stmt=" + stmt);
            gMySQL.Execute(stmt);
        }
    }

    //Loescht alle gewaelten Zeilen
    public void deleteSelectedRows() throws Exception {
        // Rows are deleted one at a time without refreshing in between, so the view indexes stay
        // valid for the whole loop. A single refresh runs at the end.
        int[] rows = getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            deleteRow(rows[i], false);
        }
        refresh();
    }

    //Wenn ein User einen Zelleninhalt aendert
    private void userUpdatedCellInARow(final TableModelEvent e) throws Exception {
        //Die Zeile
        int rowIndex = e.getFirstRow();
        //Die Spalte
        int columnIndex = e.getColumn();
        //Wenn keine Spalte angegeben wurde
        if (columnIndex < 0)
            return;
        //Der Spaltenname
        String columnName = gModel.getRealColumnName(gModel.getColumnName(columnIndex));
        // The event's row is a model index, and the value read here is the value after the edit.
        Object changedData = gModel.getValueAt(rowIndex, columnIndex);

        String query = ""; // init query

        List rowData = gModel.getRowData(rowIndex);

        // This value locates the row in the database. If the edited column is the index column
        // itself, the row already holds the new value, so the value from getLastChangedValue is
        // used in its place.
        String indexValue = filterTypes(rowData.get(convertColumnIndexToModel(getColumnNames().indexOf(gModel.getAliasColumnName(gIndexField))))).toString(); // old index value

        if (columnName.compareTo(gIndexField) == 0) {
            // if PK was changed. getLastChangedValue()
            indexValue = filterTypes(gModel.getLastChangedValue()).toString();
        }

        System.err.println("cell updated by user: " + changedData.toString() + " at location " + indexValue);

        if (System.getProperty("hmireportmanager.prop_usewebservices") != null) { // we have NQS to do the job
            // These three entries go into the shared map and remain there for later NQS calls.
            gNQS_Subs.put(dateTimeColumn, indexValue);
            gNQS_Subs.put("ColumnName", columnName);
            gNQS_Subs.put("ColumnValue", filterTypes(changedData).toString());
            nqsClient.runUpdate(get_NQS_UpdateQueryID(), gNQS_Subs);
        } else { // we use always mySQL Bridge
            String dest = "`" + gDatabase + "`" + "." + "`" + gTable + "`";
            // The new value goes through filterTypes and escapeSqlValue, while the column name is
            // inserted as it is. The resulting form is: update `db`.`table` SET col='v' WHERE
            // idx='k' limit 1.
            query = "update  " + dest + " SET " + columnName + "='" + escapeSqlValue(String.valueOf(filterTypes(changedData))) + "' WHERE ";
            //Jeder muss eindeutig sein
            query += gIndexField + "='" + escapeSqlValue(indexValue) + "' limit 1";
            System.err.println(query);
            gMySQL.Execute(query);
        }
    }

    // Escapes a value for use inside a single-quoted MySQL string literal
    private static String escapeSqlValue(String value) {
        // Backslashes are doubled and each single quote becomes two. For example, O'Neil\x becomes
        // O''Neil\\x.
        return value.replace("\\", "\\\\").replace("'", "''");
    }
    //-------------------------------------------------------------------------------------------
    //Aktualisiert die Daten der Tabelle

    public void refresh() throws Exception {
        try {
            // Creating a ThreadRun schedules it, so this returns without waiting for the load to
            // finish.
            new ThreadRun(ThreadRun.REFRESH);
        } catch (Exception err) {
            Debug.errPrint(this, err.toString());
        }
    }

    /**
     * Loads the current page directly via the MySQL connection.
     * @throws Exception
     */
    private void refresh_raw() throws Exception {
        synchronized (gRefreshLock) {
            // Example: fields [a,b], database D, table T, where "x>1", order "a", limit 24 and
            // offset 48 give SELECT a,b FROM `D`.`T` WHERE x>1 ORDER BY a LIMIT 48,24.
            String fields = Join.joinWith(gFields, ",");
            String query = "";
            final String dest = "`" + gDatabase + "`" + "." + "`" + gTable + "`";
            query += " SELECT " + fields;
            query += " FROM " + dest;
            if (gCustom_WHERE_STMT.length() > 0)
                query += " WHERE " + gCustom_WHERE_STMT;
            if (gCustom_GROUP_STMT.length() > 0)
                query += " GROUP BY " + gCustom_GROUP_STMT;
            if (gOrderBy.length() > 0)
                query += " ORDER BY " + gOrderBy;
            if (gRowLimit > 0)
                query += " LIMIT " + gCurrRowPos + "," + gRowLimit;

            Debug.infoPrint(this, query);
            // The query runs on the calling thread, which is the background ThreadRun, not the
            // event thread.
            final Vector data = gMySQL.Execute(query);

            Runnable runner = new Runnable() {
                public void run() {
                    gModel.removeAllRows();
                    gModel.appendRows(data);
                    iDatabaseTableV2.this.resizeTable(5);
                }
            };
            // The model is changed only on the event thread. Waiting for it means gCurrNumRows and
            // gReadyToRun are set only after the rows are in place.
            ThreadUtils.invokeAndWaitOnEDT(runner);

            gCurrNumRows = data.size();
            gReadyToRun = true;
        }
    }

    /**
     * Wraps a value as a one-column row, used to show error details as table rows.
     */
    private Vector singleRow(Object value) {
        Vector row = new Vector();
        row.add(value);
        return row;
    }

    /**
     * Error from the most recent NQS load, or null if that load succeeded.
     */
    Exception lastEx = null;

    /*
        this method send request to NQSClient and receive raw data back
     */

    public void refreshRawViaNQS() throws Exception {
        Exception loadError = null;
        final Map<String, Vector> rsInfo = new HashMap<String, Vector>();
        final Vector<Vector> data = new Vector();
        final Vector cols = new Vector();

        try {
            ResultSet r = nqsClient.runSelect(get_NQS_SelectQueryID(), get_NQS_Subs());

            // A result with no rows or no columns leaves data empty, so the table is cleared.
            if (r.getNum_rows() > 0 && r.getColumnsSize() > 0) {
                cols.addAll(r.getColumns());

                List<SingleRow> row_data = r.getRows();
                for (Iterator<SingleRow> it = row_data.iterator(); it.hasNext(); )
                    data.add(new Vector(it.next().getData()));
            }
            loadError = null;
        } catch (OperationException ex) {
            // For an operation error, the rows become: the message, "...", the failing query, the
            // Java stack frames, and then the remote backtrace lines.
            loadError = ex;
            data.add(singleRow(ex.getMsg()));
            data.add(singleRow("..."));
            data.add(singleRow(ex.getQuery()));
            for (int i = 0; i < ex.getStackTrace().length; i++) {
                data.add(singleRow(ex.getStackTrace()[i]));
            }
            for (String s : ex.getBacktrace())
                data.add(singleRow(s));
        } catch (TException ex) {
            loadError = ex;
            for (int i = 0; i < ex.getStackTrace().length; i++) {
                data.add(singleRow(ex.getStackTrace()[i]));
            }
        } catch (Exception ex) {
            loadError = ex;
            for (int i = 0; i < ex.getStackTrace().length; i++) {
                data.add(singleRow(ex.getStackTrace()[i]));
            }
        } finally {

            // On any failure, the exception's message is inserted as row 0 above the detail rows,
            // and the exception is recorded in lastEx.
            if (loadError != null) {
                Trace.err(loadError);
                cols.add("Cause:" + loadError.getClass().getSimpleName());
                data.add(0, singleRow(loadError.getMessage()));
            }
            rsInfo.put("DATA", data);
            rsInfo.put("COLUMNS", cols);
            this.lastEx = loadError;
        }

        // Same swap-and-resize on the event thread as refresh_raw. Error rows are displayed the
        // same way as data rows.
        Runnable runner = new Runnable() {
            public void run() {
                gModel.removeAllRows();
                gModel.appendRows(data);
                iDatabaseTableV2.this.resizeTable(5);
            }
        };
        ThreadUtils.invokeAndWaitOnEDT(runner);

        gCurrNumRows = data.size();
        gReadyToRun = true;
    }
    //-------------------------------------------------------------------------------------------
    //Laedt die naechste Seite

    public void loadNextPage() throws Exception {
        // Advances only after a full page. With limit 24, a load of 24 rows at offset 0 moves to
        // offset 24, while a load of 10 rows stays put.
        if (gCurrNumRows >= gRowLimit) {
            gCurrRowPos += gRowLimit;
            refresh();
        }
    }
    //-------------------------------------------------------------------------------------------
    //Laedt die vorhergehende Seite

    public void loadPreviousPage() throws Exception {
        if (gCurrRowPos > 0) {
            // The offset is clamped at zero. For example, offset 10 with limit 24 would give -14,
            // so it becomes 0.
            gCurrRowPos -= gRowLimit;
            if (gCurrRowPos < 0) {
                gCurrRowPos = 0;
            }
            refresh();
        }
    }
    //-------------------------------------------------------------------------------------------

    public void saveDataToFile() throws Exception {
        // Saving is handled entirely by the model.
        gModel.saveCurrentData();
    }

    //-------------------------------------------------------------------------------------------
    //Liefert nur Indize oder Unique Felder zurueck die in den sichbaren Feldern vorhanden sind
    // Zwingend noetig um eine Zeile innerhalb der Datenbanktabelle fuer UpdateFelder
    private List getVisibleIndexOrUniqueFields(List visibleFields) {
        // Returns, in the visible order, the fields that the connection reports as index or unique
        // columns. Names are matched by their toString text. If the lookup fails, it logs the
        // error and returns an empty list.
        List uniqueFields = null;
        List visibleUniqueFields = new ArrayList();
        try {
            uniqueFields = gMySQL.getIndexOrUniqueFields(gDatabase, gTable);
        } catch (Exception err) {
            Debug.errPrint(this, err.toString());
            err.printStackTrace();
            uniqueFields = new ArrayList();
        }
        if (uniqueFields.size() < 1) {
            Debug.errPrint(this, "No Unique or Index fields found in table " + gTable);
        }
        //----
        for (int i = 0; i < visibleFields.size(); i++) {
            String aFieldName = visibleFields.get(i).toString();
            if (uniqueFields.contains(aFieldName))
                visibleUniqueFields.add(aFieldName);
        }
        return visibleUniqueFields;
    }

    //-------------------------------------------------------------------------------------------
    //Wird aufgerufen wenn ein User die Tabelle aendert
    public void tableChanged(TableModelEvent e) {
        //Nur wenn eine Zelle update oder insert stadtfindet
        if (e.getType() == TableModelEvent.UPDATE && gReadyToRun) {
            //Wenn der User was veraendert hat
            try {
                // Only UPDATE events after the first load are written back. The refresh below runs
                // even if the write failed, and each failure is shown in a dialog.
                userUpdatedCellInARow(e);
            } catch (Exception err) {
                Debug.errPrint(this, err.toString());
                err.printStackTrace();
                throwErrorDialog(err.toString());
            }
            //Refresh um die Daten neu zu laden
            try {
                refresh();
            } catch (Exception err) {
                Debug.errPrint(this, err.toString());
                err.printStackTrace();
                throwErrorDialog(err.toString());
            }
        } else if (e.getType() == TableModelEvent.INSERT) {
            //Sicherstellen das nur alles gleich am Anfang resized wird
            if (!gResized && e.getFirstRow() == 0) {
                // Column sizing happens once, on the first insert event that starts at row 0.
                initColumnSizes();
                gResized = true;
            }
        }
        //Super
        super.tableChanged(e);
    }
    //-------------------------------------------------------------------------------------------
    //Filtert einen Wert heraus
    private Object filterTypes(Object o) {
        // Dates become text in the YYYYMMDDhhmmss format, using the default calendar. Any other
        // value, including null, is returned unchanged.
        if (o instanceof Date) {
            Calendar cal = Calendar.getInstance();
            cal.setTime((Date) o);
            return DateFormatter.getDateString(cal, DateFormatter.YYYYMMDDhhmmss);
        }
        return o;
    }

    @Override
    public String get_mySQLCommName() {
        return gmySQLCommName;
    }

    //-------------------------------------------------------------------------------------------
    //Wenn die mySQLHMI Verbindung injected wurde

    @Override
    public void setMysqlHMI(mySQLHMI mysqlHMI) {
        // The connection must not be null, because isConnected is called on it before it is
        // stored.
        System.err.println("iDatabaseTable SQL Connection is set! " + mysqlHMI.isConnected());
        gMySQL = mysqlHMI;
    }

    public mySQLHMI getMysqlHMI() {
        return gMySQL;
    }

    @Override
    public void set_mySQLCommName(String myqlcomm) {
        gmySQLCommName = myqlcomm;
    }

    public String get_NQS_SelectQueryID() {
        return gNQS_SelectQueryID;
    }

    public void set_NQSSelectQueryID(String gNQS_QueryID) {
        this.gNQS_SelectQueryID = gNQS_QueryID;
    }

    public String get_NQS_InsertQueryID() {
        return gNQS_InsertQueryID;
    }

    public void set_NQSInsertQueryID(String gNQS_QueryID) {
        this.gNQS_InsertQueryID = gNQS_QueryID;
    }

    public String get_NQS_DeleteQueryID() {
        return gNQS_DeleteQueryID;
    }

    public void set_NQSDeleteQueryID(String gNQS_QueryID) {
        this.gNQS_DeleteQueryID = gNQS_QueryID;
    }

    public String get_NQS_UpdateQueryID() {
        return gNQS_UpdateQueryID;
    }

    public void set_NQSUpdateQueryID(String gNQS_QueryID) {
        this.gNQS_UpdateQueryID = gNQS_QueryID;
    }

    public javax.swing.ComboBoxModel get_NQSSubsList() {
        return gNQS_SubsList;
    }

    public void set_NQS_SubsList(ComboBoxModel NQS_SubsList) {

        gNQS_SubsList = NQS_SubsList;

        for (int i = 0; i < NQS_SubsList.getSize(); i++) {
            // Each entry's text is split at '=' into a key and a value. For example, "Station=4"
            // maps Station to "4". Existing keys are overwritten and others are kept.
            List pair = Split.NVSplitOn(gNQS_SubsList.getElementAt(i).toString(), '=');
            gNQS_Subs.put(pair.get(0).toString(), pair.get(1).toString()); // to get .toString() as simple swing ComboBox is our input
        }
    }

    public Map<String, String> get_NQS_Subs() {
        return gNQS_Subs;
    }

    public void set_NQS_Subs(Map<String, String> gNQS_Subs) {
        // Copying means later changes to the caller's map do not affect this table.
        this.gNQS_Subs = new HashMap<String, String>(gNQS_Subs); // snapshot copy

    }

    //-------------------------------------------------------------------------------------------
    //Wenn Thread gestartet wird
    public void startObject() throws MisaraException {
        // Reinstalls the table's own model. It then either waits for data events from the
        // preference panel, or starts the first refresh and registers with the shared timer.
        this.setModel(gModel);

        if (gPrefPanel != null && gPrefPanel instanceof iDataProducer)
            ((iDataProducer) gPrefPanel).add_iDataListener(this);
        else {
            try {
                // Inside this Runnable, `this` refers to the Runnable itself, so the Runnable is
                // the task registered with the timer.
                ThreadUtils.invokeLaterOnEDT(new Runnable() {
                    public void run() {
                        // initial run
                        new ThreadRun(ThreadRun.REFRESH);

                        // join to iTimer
                        if (gLocalTimer == null) {
                            // The first instance creates the shared timer; later instances only
                            // add their tasks to it.
                            gLocalTimer = new iTimer(1000);
                            gLocalTimer.addTask(this, new Integer(gRefreshRate));
                        } else {

                            gLocalTimer.addTask(this, new Integer(gRefreshRate));
                        }
                    }
                });


            } catch (Exception err) {
                Debug.errPrint(this, err.toString());
            }
        }
    }

    //-------------------------------------------------------------------------------------------
    //Wenn Thread gestoppt wird
    public void stopObject() throws MisaraException {
    }

    //-------------------------------------------------------------------------------------------
    //Daten Empfangen Methode

    public void accept_iData(iDataEvent evt) {
        // Event types other than data and constraint updates are ignored.
        if (evt.getType() == iDataEvent.DATA_UPDATE) {
            //Daten Update
            dataUpdateReceived(evt);
        } else if (evt.getType() == iDataEvent.CONSTRAINT_UPDATE) {
            //Constraint Update
            System.out.println("CONSTRAINT_UPDATE Recv'd");
            constraintUpdateReceived(evt);
        }
    }

    //--------------------------------------------------------------------------------
    //Wird aufgerufen wenn ein Daten Update empfangen wurde

    private void dataUpdateReceived(iDataEvent evt) {
        if (evt.getError() == null) {
            // A null result leaves the table as it is. Unlike the refresh paths, the model is
            // changed on the thread that delivers the event.
            final Vector data = ((sqlReportPayload) evt.getData()).ResultData;
            if (data != null) {
                gModel.removeAllRows();
                gModel.appendRows(data);
                //----
                gCurrNumRows = data.size();
                gReadyToRun = true;
            }
        } else {
            Debug.errPrint(this, "dataUpdateReceived(): error: " + evt.getError().toString());
            throwErrorDialog(evt.getError().toString());
        }
    }
    //--------------------------------------------------------------------------------
    //Wird aufgerufen wenn ein Constraint Update empfangen wurde

    private void constraintUpdateReceived(iDataEvent evt) {
        String constraints = (String) evt.getData();
        String dest = "`" + gDatabase + "`" + "." + "`" + gTable + "`";
        // A comma-separated table list becomes a list of qualified names. For example, "a, b" in
        // database D becomes `D`.`a`,`D`.`b`.
        if (gTable.contains(",")) {
            List destTables = Split.splitOn(gTable, ",");
            dest = "";
            for (int i = 0; i < destTables.size(); i++) {
                dest += (i > 0 ? "," : "") + "`" + gDatabase + "`" + "." + "`" + destTables.get(i).toString().trim() + "`";
            }
        }
        String fields = Join.joinWith(gFields, ",");

        String modified_constraints = "";
        //----
        if (constraints != null && constraints.length() > 0) {
            //Wenn es mehrere Tables sind
            if (gTable.contains(",")) {
                List tables = Split.splitOn(gTable, ",");
                String firstTbl = tables.get(0).toString();
                // Every occurrence of SQLTime is prefixed with the first table's name. For
                // example, "SQLTime > 5" with tables a,b becomes "a.SQLTime > 5". This works as a
                // regex replace.
                modified_constraints = constraints.replaceAll("SQLTime", firstTbl + ".SQLTime");
            } else {
                modified_constraints = constraints.replaceAll("SQLTime", gTable + ".SQLTime");
            }
        }
        //----
        String query = "";
        query += " SELECT " + fields;
        query += " FROM " + dest;
        if (modified_constraints.length() > 0)
            query += " WHERE " + modified_constraints;
        // The custom WHERE clause is joined with AND when constraints are present, and otherwise
        // starts the WHERE clause itself.
        if (gCustom_WHERE_STMT != null && gCustom_WHERE_STMT.length() > 0)
            query += (modified_constraints.length() > 0 ? " AND " : " WHERE ") + gCustom_WHERE_STMT;
        if (gCustom_GROUP_STMT.length() > 0)
            query += " GROUP BY " + gCustom_GROUP_STMT;
        if (gOrderBy.length() > 0)
            query += " ORDER BY " + gOrderBy;
        if (gRowLimit > 0)
            query += " LIMIT " + gCurrRowPos + "," + gRowLimit;
        //----
        if (gJobQueue != null && gJobQueue instanceof iSQLJobQueue)
            ((iSQLJobQueue) gJobQueue).add_SQLJob(this, query);
    }
    //--------------------------------------------------------------------------------
    //Resize the table

    public void resizeTable(final int margin) {
        // Each column's width is the widest preferred width among its header and its cells, plus
        // the margin. For example, a header of 40, cells of 55 and 30, and a margin of 5 give 60.
        System.err.println("Resizing table: " + this.getColumnCount() + "x" + this.getRowCount());
        //For every column
        for (int c = 0; c < this.getColumnCount(); c++) {
            //Declare preferred width
            int width;
            //Get the header renderer of that column
            TableColumnModel tcm = this.getColumnModel();
            TableColumn col = tcm.getColumn(c);
            TableCellRenderer renderer = col.getHeaderRenderer();
            if (renderer == null) {
                renderer = this.getTableHeader().getDefaultRenderer();
            }
            // The header renderer is asked for its component using row 0 and column 0 as dummy
            // coordinates.
            Component comp = renderer.getTableCellRendererComponent(
                    this, col.getHeaderValue(), false, false, 0, 0);
            width = comp.getPreferredSize().width;
            //For each row
            for (int r = 0; r < this.getRowCount(); r++) {
                //Get the table cell renderer
                TableCellRenderer tcr = this.getCellRenderer(r, c);
                //Prepare the table with the current cell contents and specs. Also means that the component is returned
                comp = tcr.getTableCellRendererComponent(this, this.getValueAt(r, c), false, false, r, c);
                //If the current width is bigger than the biggest we found so far, then update the biggest with the current
                int newWidth = comp.getPreferredSize().width;
                if (newWidth > width)
                    width = newWidth;
            }
            width += margin;
            //Finally we set the table column preferred width
            col.setPreferredWidth(width);
        }
    }

    private void throwErrorDialog(String errMessage) {
        Debug.errPrint(this, errMessage);
        // The message is split at each ':' and shown one part per line. For example,
        // "SQLException: bad value" is shown on two lines.
        JOptionPane.showMessageDialog(this,
                Join.joinWith(Split.splitOn(errMessage, ":"), "\n"),
                "Update Error",
                JOptionPane.ERROR_MESSAGE);
    }

    //-------------------------------------------------------------------------------------------
    //Run Klasse

    private class ThreadRun implements Runnable {
        /**
         * REFRESH is the only task this class handles.
         */
        public static final String REFRESH = "REFRESH";
        private String gTask = "";

        //Konstruktor
        public ThreadRun(String what) {
            gTask = what;
            // The constructor hands the object to ThreadUtils.invokeLater, so creating a ThreadRun
            // is enough to start its work.
            ThreadUtils.invokeLater("iDatabaseTable ThreadRun", this);
        }

        public void run() {
            try {
                //REFRESH
                if (gTask.compareTo(REFRESH) == 0) {
                    // Start only if window pane is visible
                    if (System.getProperty("hmireportmanager.prop_usewebservices") == null) {
                        // Polls once per second until the connection is up and the table is
                        // visible. This loop has no timeout.
                        while (!gMySQL.isConnected() || !isVisible()) {
                            sleep(1000);
                        }
                        iDatabaseTableV2.this.refresh_raw();
                    } else {
                        iDatabaseTableV2.this.refreshRawViaNQS();
                    }
                }
                //----
            } catch (Exception err) {
                Debug.errPrint(this, err.toString());
                err.printStackTrace();
                // After a failure, the thread pauses one second before ending.
                sleep(1000);
            }
        }

        //Sleep
        private void sleep(long mils) {
            try {
                // Interruptions are swallowed, so the pause always ends normally.
                Thread.sleep(mils);
            } catch (Exception err) {
            }
        }
    }

    /**
     * Must be set before any NQS operation runs.
     */
    public void setNqsClient(NQSClient nqsClient) {
        this.nqsClient = nqsClient;
    }
}
