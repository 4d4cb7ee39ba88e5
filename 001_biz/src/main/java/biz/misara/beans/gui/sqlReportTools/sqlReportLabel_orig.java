/*
 * A label that shows one value taken from an SQL query result. startObject records the label's
 * colours, loads the shared progress icon, subscribes the label to the preference panel and copies
 * the table and database from a dbEditor. A CONSTRAINT_UPDATE event builds a SELECT, or fills the
 * placeholders of the user query, and hands it to the iSQLJobQueue with the label itself as the
 * job's owner. A DATA_UPDATE event delivered to accept_iData then writes the first cell of the
 * first row, formatted and wrapped in prefix and suffix, as the label text. startObject must run
 * before events arrive, because it sets the hover colours and subscribes the label.
 */
package biz.misara.beans.gui.sqlReportTools;

import biz.misara.beans.gui.dbEdit.dbEditor;
import biz.misara.interfaces.Descriptive;
import biz.misara.interfaces.PopupEnabled;
import biz.misara.interfaces.Startable;
import biz.misara.interfaces.iDataListener;
import biz.misara.interfaces.iDataProducer;
import biz.misara.interfaces.iSQLJobQueue;
import biz.misara.lang.MisaraException;
import biz.misara.lang.iDataEvent;
import biz.misara.util.Debug;
import biz.misara.util.NamedList;
import biz.misara.util.Split;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.Beans;
import java.beans.DesignMode;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;

public class sqlReportLabel_orig extends JLabel
        implements DesignMode, Startable, iDataListener, Descriptive, PopupEnabled {

    /**
     * Starting value for the query-part strings; set_UserQuery later sets these fields to null.
     */
    private static final String EMPTY = "";
    /**
     * Static, so all labels share one icon. The first startObject that finds it null loads it.
     */
    private static Icon sProgressIcon = null;
    /**
     * Created lazily by set_Precision. dataUpdateReceived calls set_Precision if this is still
     * null when a value arrives.
     */
    private NumberFormat gNumFormat = null;
    /**
     * Defaults to one fraction digit, so 3.14159 is shown as "3.1".
     */
    private int gNumPrecision = 1;
    /**
     * Used only when it implements iSQLJobQueue. Otherwise a constraint update builds the
     * statement but submits nothing.
     */
    private Component gSQLQueue = null;
    /**
     * Must implement iDataProducer. startObject subscribes this label to it and shows an error
     * dialog for any other type.
     */
    private Component gPrefPanel = null;
    /**
     * If this is a dbEditor, startObject overwrites gTable and gDatabase with the editor's values.
     */
    private Component gTablePanel = null;
    private Component gPrintManager = null;                 // Defunct field
    private boolean gDesignTime = false;
    private String gSQLFunction = EMPTY;
    private String gOptConstraint = EMPTY;
    private String gDatabase = EMPTY;
    private String gTable = EMPTY;
    private String gPrefix = EMPTY;
    private String gSuffix = EMPTY;
    /**
     * Error from the last data event, or null. getDescriptionVector shows it.
     */
    private Exception gCurrentErr = null;
    /**
     * When this is non-null, it is submitted instead of the built SELECT once its placeholders are
     * filled.
     */
    private String gUserQuery = null;
    /**
     * Replaced by the event's constraint string, or by nothing if that string is null.
     */
    private static String REPLACE_STR = "__TIME_RANGE_CONSTRAINT__";
    /**
     * Replaced by START_COND followed by SQL_START from the event payload. The stop placeholder
     * works the same way with STOP_COND and SQL_STOP.
     */
    private static String SQLSTART_REPLACE_STR = "__START_CONSTRAINT__";
    private static String SQLSTOP_REPLACE_STR = "__STOP_CONSTRAINT__";
    /**
     * Replaced by SQL_START alone. STOP_DATE is replaced by SQL_STOP alone.
     */
    private static String START_REPLACE_STR = "__START_DATE__";
    private static String STOP_REPLACE_STR = "__STOP_DATE__";
    /**
     * Hover colours. startObject overwrites both with the label's actual colours.
     */
    private Color fgColor = Color.DARK_GRAY;
    private Color bgColor = Color.WHITE;
    // <editor-fold defaultstate="collapsed" desc="Storage Values">  
    private Object value = null;
    /**
     * Whole row vector of the last successful update. It is null after an error.
     */
    private Vector queryResult = null;
    /**
     * When false, startObject returns at once, so nothing is subscribed and no colours or icon are
     * set up.
     */
    private boolean _SQLEnabled = true;
    //</editor-fold>  

  // <editor-fold defaultstate="collapsed" desc="Constructors">  
    public sqlReportLabel_orig() {
        // Hover handling is attached only at run time, not in a GUI builder.
        if (!Beans.isDesignTime()) {
            this.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent evt) {
                    if (evt.getButton() == MouseEvent.BUTTON1) {
                    }                    
                }

                @Override
                public void mouseExited(MouseEvent evt) {
                    // Colours change only for an opaque label, because a non-opaque JLabel does
                    // not paint its background.
                    if (sqlReportLabel_orig.this.isOpaque()) {
                        sqlReportLabel_orig.this.setBackground(bgColor);
                        sqlReportLabel_orig.this.setForeground(fgColor);
                    }
                }

                @Override
                public void mouseEntered(MouseEvent evt) {
                    if (sqlReportLabel_orig.this.isOpaque()) {
                        // Swaps background and foreground while the pointer is over the label.
                        // mouseExited restores them.
                        sqlReportLabel_orig.this.setBackground(fgColor);
                        sqlReportLabel_orig.this.setForeground(bgColor);
                    }
                }

                @Override
                public void mousePressed(MouseEvent evt) {
                }

                @Override
                public void mouseReleased(MouseEvent evt) {
                }
            });
        }
    }
  //</editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="set/get Fields">  
    public void set_PrintManager(Component comp) {
        gPrintManager = comp;
        System.err.println("DEFUNCT CALL TO set_PrintManager");
    }

    public Component get_PrintManager() {
        return gPrintManager;
    }

    /**
     * Sets the Database Function to use in the SQL query
     *
     * @param data String The function to use when querying the database
     */
    public void set_SQLFunction(String data) {
        this.gSQLFunction = data;
    }

    /**
     * Returns the Database Function being used in the SQL query
     *
     * @return String The function being used when querying the database
     */
    public String get_SQLFunction() {
        return gSQLFunction;
    }

    public void set_OptConstraint(String constraint) {
        this.gOptConstraint = constraint;
    }

    /**
     * Returns the optional constraint being used in the SQL query
     *
     * @return String The constraint being used when querying the database
     */
    public String get_OptConstraint() {
        return gOptConstraint;
    }

    public void set_SQLQueueObject(Component comp) {
        gSQLQueue = comp;
    }

    public Component get_SQLQueueObject() {
        return gSQLQueue;
    }

    public void set_PreferenceObject(Component comp) {
        gPrefPanel = comp;
    }

    public Component get_PreferenceObject() {
        return gPrefPanel;
    }

    public void set_TableObject(Component comp) {
        gTablePanel = comp;
    }

    public Component get_TableObject() {
        return gTablePanel;
    }

    public void set_Table(String table) {
        this.gTable = table;
    }

    public String get_Table() {
        return gTable;
    }

    public void set_Database(String db) {
        this.gDatabase = db;
    }

    public String get_Database() {
        return gDatabase;
    }

    public void set_Prefix(String prefix) {
        this.gPrefix = prefix;
    }

    public String get_Prefix() {
        return gPrefix;
    }

    public void set_Suffix(String suffix) {
        this.gSuffix = suffix;
    }

    public String get_Suffix() {
        return gSuffix;
    }

    /**
     * Precision = 0 for no digits Precision = 1 for one decimal point
     *
     * @param precision int The number of digits past the decimal point
     */
    public void set_Precision(int precision) {
        // Minimum and maximum fraction digits are set to the same value, giving a fixed number of
        // decimals: precision 2 shows 3.14159 as "3.14" and 3 as "3.00". The instance comes from
        // NumberFormat.getInstance, so it uses the default locale's grouping and decimal signs.
        gNumPrecision = precision;
        if (gNumFormat == null) {
            gNumFormat = NumberFormat.getInstance();
        }
        gNumFormat.setMaximumFractionDigits(gNumPrecision);
        gNumFormat.setMinimumFractionDigits(gNumPrecision);
    }

    public int get_Precision() {
        return gNumPrecision;
    }

    //</editor-fold>  
    // <editor-fold defaultstate="collapsed" desc="Private Methods ">       
    private void throwErrorDialog(String message) {
        Debug.errPrint(this, message);
        Debug.throwErrorDialog(this.getClass().getName() + "\n" + message);
    }
    //</editor-fold> 
    
    @Override
    public boolean isDesignTime() {
        return gDesignTime;
    }

    @Override
    public void setDesignTime(boolean designTime) {
        this.gDesignTime = designTime;
    }

    @Override
    public void startObject() throws MisaraException {
        if (!_SQLEnabled) {
            return;
        }
        // The current colours become the hover base, so colour changes made after startObject are
        // undone on the next mouse exit.
        bgColor = this.getBackground();
        fgColor = this.getForeground();
        if (sProgressIcon == null) {
            try {
                // If loading fails, sProgressIcon stays null and every later startObject tries
                // again. Until then setIcon shows no spinner.
                sProgressIcon = new ImageIcon(this.getClass().getResource("/biz/misara/beans/gui/sqlReportTools/loader.gif"));
            } catch (Exception err) {
                Debug.errPrint(this, "failed to find progress icon!");
            }
        }
        if (gPrefPanel != null) {
            if (gPrefPanel instanceof iDataProducer) {
                ((iDataProducer) gPrefPanel).add_iDataListener(this);
            } else {
                throwErrorDialog("Not a proper dbPref object!");
            }
        }
        if (gTablePanel != null) {
            // Table and database are copied once. Later changes in the editor are not followed.
            if (gTablePanel instanceof dbEditor) {
                dbEditor anEditor = (dbEditor) gTablePanel;
                gTable = anEditor.get_Table();
                gDatabase = anEditor.get_Database();
            } else {
                Debug.throwErrorDialog("Not a proper dbTable object!");
            }
        }
    }

    @Override
    public void stopObject() throws MisaraException {
    }
    
    /**
     * Event types other than DATA_UPDATE and CONSTRAINT_UPDATE are ignored.
     */
    @Override
    public void accept_iData(iDataEvent evt) {
        if (evt.getType() == iDataEvent.DATA_UPDATE) {
            dataUpdateReceived(evt);
        } else if (evt.getType() == iDataEvent.CONSTRAINT_UPDATE) {
            constraintUpdateReceived(evt);
        }
    }

    private void dataUpdateReceived(iDataEvent evt) {
        // Both are cleared first, so an error, a null event or an empty result leaves value and
        // queryResult null (queryResult keeps an empty vector).
        setQueryResult(null);
        setValue(null);
        if (evt != null) {
            gCurrentErr = evt.getError();
            if (gCurrentErr == null) {
                Vector data = (Vector) evt.getData();
                setQueryResult(data);
                if (data != null && data.size() > 0) {
                    Vector row = (Vector) data.get(0);
                    if (row != null && row.size() > 0) {
                        final Object data_element = row.get(0);
                        final String result;
                        // An SQL null is shown as "NULL", and value holds that string rather than
                        // null.
                        if (data_element == null) {
                            result = "NULL";
                            this.setValue(result);
                        } else {
                            this.setValue(data_element);
                            if (gNumFormat == null) {
                                set_Precision(get_Precision());
                            }
                            // Only Double and BigDecimal go through the formatter. Other types,
                            // such as Long or String, use toString and are logged to stderr. For
                            // example, BigDecimal 12.34 at precision 1 shows "12.3".
                            if (data_element instanceof Double) {                                
                                result = gNumFormat.format(data_element);
                            }
                            else if (data_element instanceof java.math.BigDecimal){
                                final BigDecimal bd = (BigDecimal) data_element;
                                result = gNumFormat.format(bd.doubleValue());
                            }
                            else {
                                System.err.println(data_element + " of type " + data_element.getClass().getName());
                                result = data_element.toString();

                            }
                        }
                        // With prefix "$", suffix " k" and value 2.5 at precision 1, the text
                        // becomes "$2.5 k".
                        this.setText(gPrefix + result + gSuffix);
                    } else {
                        // "verr" here means the first row had no columns; the else below means the
                        // result had no rows.
                        this.setText("verr");
                    }
                } else {
                    this.setText("verr");
                }
                // The progress icon is removed here and on the "excp" path.
                this.setIcon(null);
            } else {
                // The progress icon is cleared and the error is logged. getDescriptionVector keeps
                // gCurrentErr for display.
                this.setText("excp");
                this.setIcon(null);
                Debug.errPrint(this, gCurrentErr.toString());
                gCurrentErr.printStackTrace();
            }
        } else {
            this.setText("null");
            Debug.errPrint(this, "Event received was null !!!");
        }
    }

    private void constraintUpdateReceived(iDataEvent evt) {
        // The event data must be a String or null.
        String constraints = (String) evt.getData();
        // For function "AVG(x)", database "s", table "t", optional constraint "a=1 AND" and event
        // constraint "b>2", this yields "SELECT AVG(x) FROM s.t WHERE a=1 AND b>2". No connector
        // is added between the two parts, so the optional constraint must carry its own.
        String sqlStmt = "SELECT " + gSQLFunction + " FROM " + gDatabase + "." + gTable;
        // The spinner is shown before the job is queued. dataUpdateReceived removes it on both the
        // result path and the exception path.
        this.setIcon(sProgressIcon);
        if (((gOptConstraint != null) && (gOptConstraint.length() > 0))
                || ((constraints != null) && (constraints.length() > 0))) {
            sqlStmt += " WHERE ";
        }
        if ((gOptConstraint != null) && (gOptConstraint.length() > 0)) {
            sqlStmt += gOptConstraint + " ";
        }
        if ((constraints != null) && (constraints.length() > 0)) {
            sqlStmt += constraints;
        }
        // When a user query is set, the built sqlStmt is not used.
        if ((gSQLQueue != null) && (gSQLQueue instanceof iSQLJobQueue)) {            
            if ((get_UserQuery() != null)) {
                // Each placeholder is replaced at its first occurrence only. quoteReplacement
                // makes any "$" or "\" in the inserted text literal. The placeholder patterns hold
                // only letters and underscores, so they match literally.
                String userStmt = get_UserQuery().replaceFirst(REPLACE_STR, Matcher.quoteReplacement(constraints == null ? EMPTY : constraints));
                // The payload must contain SQL_START, SQL_STOP, START_COND and STOP_COND whenever
                // a user query is set.
                String startStr = evt.extractPayloadItem("SQL_START").toString();
                String stopStr = evt.extractPayloadItem("SQL_STOP").toString();
                String startCond = evt.extractPayloadItem("START_COND").toString();
                String stopCond = evt.extractPayloadItem("STOP_COND").toString();
                // With START_COND ">= " and SQL_START "X", the placeholder __START_CONSTRAINT__
                // becomes ">= X".
                userStmt = userStmt.replaceFirst(SQLSTART_REPLACE_STR, Matcher.quoteReplacement(startCond + startStr));
                userStmt = userStmt.replaceFirst(SQLSTOP_REPLACE_STR, Matcher.quoteReplacement(stopCond + stopStr));
                userStmt = userStmt.replaceFirst(START_REPLACE_STR, Matcher.quoteReplacement(startStr));
                userStmt = userStmt.replaceFirst(STOP_REPLACE_STR, Matcher.quoteReplacement(stopStr));
                ((iSQLJobQueue) gSQLQueue).add_SQLJob(this, userStmt);
            } 
            else {
                ((iSQLJobQueue) gSQLQueue).add_SQLJob(this, sqlStmt);
            }
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Descriptive Methods">      
    @Override
    public JPopupMenu getContextMenu() {
        return null;
    }

    @Override
    public List getDescriptionVector() {
        // The font goes in as the first element, ahead of the text lines.
        final Font mainFont = new Font("Verdana", Font.PLAIN, 11);
        final NamedList mainList = new NamedList();
        mainList.add(mainFont);
        mainList.add("Value      : " + getText());

        if (gCurrentErr != null) {
            mainList.add("Error      : " + gCurrentErr.toString());
        }
        // With a user query, each line of the query is listed in place of the function,
        // constraint, database and table.
        if (gUserQuery == null) {
            mainList.add("Function   : " + get_SQLFunction());
            mainList.add("Constraint :" + get_OptConstraint());
            mainList.add("Database   : " + get_Database());
            mainList.add("Table      : " + get_Table());
        } else {
            final List queryParts = Split.splitOn(get_UserQuery(), "\n");
            for (int i=0; i < queryParts.size(); i++) {
                mainList.add(queryParts.get(i).toString());
            }
        }
        return mainList;
    }

    @Override
    public Object getPrintString() {
        return "NOT IMPLEMENTED";
    }
    
    @Override
    public void setPopupServer(MouseAdapter aMenu) {
        // Adds the given adapter beside the hover listener. It does not replace it.
        super.addMouseListener(aMenu);                
    }
    //</editor-fold> 

    /**=== get_UserQuery ==========================================================
     *  @return String
     *===========================================================================*/
    public String get_UserQuery() {
        return gUserQuery;
    }

    /**=== set_UserQuery ==========================================================
     *  @param gUserQuery String
     *===========================================================================*/
    public void set_UserQuery(String gUserQuery) {
        this.gUserQuery = gUserQuery;        
        // warn when the query contains none of the replacement placeholders
        if (   !gUserQuery.contains(REPLACE_STR) 
            && !gUserQuery.contains(SQLSTART_REPLACE_STR)
            && !gUserQuery.contains(SQLSTOP_REPLACE_STR)
            && !gUserQuery.contains(START_REPLACE_STR) 
            && !gUserQuery.contains(STOP_REPLACE_STR) 
           )
        {
            throwErrorDialog("set_UserQuery() \nMissing " + REPLACE_STR + "\n"
                      + SQLSTART_REPLACE_STR + " OR " + SQLSTOP_REPLACE_STR + "\n"
                      + START_REPLACE_STR + " OR " + STOP_REPLACE_STR);
        }
        // After these are cleared, getDescriptionVector lists the user query lines, and only the
        // user query is submitted.
        set_Database(null);
        set_Table(null);
        set_SQLFunction(null);
        set_OptConstraint(null);
    }  
    
     public Object getValue() {
        return value;
    }

    /**
     * Private. Only dataUpdateReceived sets it.
     */
    private void setValue(Object value) {
        this.value = value;
    }

    public Vector getQueryResult() {
        return queryResult;
    }

    private void setQueryResult(Vector queryResult) {
        this.queryResult = queryResult;
    }

    /**
     * @return The _SQLEnabled
     */
    public boolean get_SQLEnabled() {
        return _SQLEnabled;
    }

    /**
     * @param SQLEnabled The _SQLEnabled to set
     */
    public void set_SQLEnabled(boolean SQLEnabled) {
        // Read only by startObject, so changing it after start neither subscribes nor unsubscribes
        // the label.
        this._SQLEnabled = SQLEnabled;
    }
}
