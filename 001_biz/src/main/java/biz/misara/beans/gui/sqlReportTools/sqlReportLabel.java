/*
 * A Swing label that displays one report value. startObject installs a hover colour swap and, when
 * SQL is enabled, registers this label with the preference producer and copies the database and
 * table names from a dbEditor. Data events then reach accept_iData, which takes the first cell of
 * the first row from an SQL or NQS payload, formats floating-point numbers to the set precision
 * and shows the result between prefix and suffix. Text and progress-icon changes are queued on the
 * event dispatch thread. The label can also build a SELECT statement from its function, database,
 * table and constraint fields, and it describes its state for popups and printing.
 */
package biz.misara.beans.gui.sqlReportTools;

import biz.misara.beans.gui.dbEdit.dbEditor;
import biz.misara.interfaces.Descriptive;
import biz.misara.interfaces.PopupEnabled;
import biz.misara.interfaces.SimpleValue;
import biz.misara.interfaces.Startable;
import biz.misara.interfaces.iDataListener;
import biz.misara.interfaces.iDataProducer;
import biz.misara.lang.MisaraException;
import biz.misara.lang.iDataEvent;
import biz.misara.util.Debug;
import biz.misara.util.NamedList;
import biz.misara.util.Split;
import biz.misara.util.ThreadUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.beans.DesignMode;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;

public final class sqlReportLabel extends JLabel implements DesignMode, Startable, iDataListener, SimpleValue, Descriptive, PopupEnabled, sqlReportObject {

  /**
   * Time constraint whose SQL_FULL_RANGE property get_Query appends to the WHERE clause; null
   * means the query has no time restriction.
   */
  private sqlReportConstraint gTimeConstraints = null;
  private static final String EMPTY = "";
  /**
   * Shared by all instances and loaded by the first startObject that runs with SQL enabled; it
   * stays null if the resource cannot be loaded, and setIsUpdating(true) then shows no icon.
   */
  private static Icon sProgressIcon = null;
  /**
   * Created lazily by set_Precision and used for Double, BigDecimal and Float cells; startObject
   * makes sure it exists before any data arrives.
   */
  private NumberFormat gNumFormat = null;
  /**
   * Used as both the minimum and maximum fraction digits, so with the default of 1 the value
   * 3.14159 shows as 3.1 and 2.0 shows as 2.0.
   */
  private int gNumPrecision = 1;
  /*
   * Bean Properties
   */
  private Component gSQLQueue = null;
  private Component gPrefPanel = null;
  private Component gTablePanel = null;
  private Component gPrintManager = null;
  private boolean gDesignTime = false;
  private String gSQLFunction = EMPTY;
  private String gOptConstraint = EMPTY;
  /* startObject updates database/table automatically from the Table object */
  private String gDatabase = EMPTY;
  private String gTable = EMPTY;
  private String gPrefix = EMPTY;
  private String gSuffix = EMPTY;

  /**
   * Error from the most recent data event, overwritten on every update and listed by
   * getDescriptionVector.
   */
  private Exception gCurrentErr = null;
  /**
   * When non-null, get_Query returns this text as it stands and the description lists its lines in
   * place of the function and table fields.
   */
  private String gUserQuery = null;
  /**
   * Hover swaps these two colours; startObject replaces both defaults with the label's actual
   * colours when SQL is enabled.
   */
  private Color fgColor = Color.DARK_GRAY;
  private Color bgColor = Color.WHITE;
  /**
   * Raw first cell of the last result; it is the string "NULL" when that cell was null and null
   * after an error or an empty result.
   */
  private Object value = null;
  private Vector queryResult = null;
  /**
   * When false, startObject returns right after installing the hover listener, so no producer hook
   * or table lookup happens.
   */
  private boolean _SQLEnabled = true;
  /**
   * Static counter that each constructor increments, so labels get the default names #1, #2 and so
   * on, in creation order.
   */
  static int InstanceCount = 1;

  /* attributes for WebService Calls */
  private String gURLServiceManagerID = null;

  /* The NQS query ID of the report */
  private String gNQS_QueryID = "N/A";
  /* Substitution variable keys/values */
  private Map<String, String> gNQS_Subs = new HashMap<>();
  private ComboBoxModel gNQS_SubsList = null;


  /** Creates a new label named after its instance number */
  public sqlReportLabel() {
    // Sets the component name and tooltip and queues the same text for display; the first label
    // created is called "sqlReportLabel #1".
    set_Name("sqlReportLabel #" + InstanceCount++);
  }

  @Deprecated
  public void set_PrintManager(Component comp) {

    gPrintManager = comp;
    System.err.println("DEFUNCT CALL TO set_PrintManager");
  }

  public Component get_PrintManager() {
    return gPrintManager;
  }

  @Deprecated
  public void set_SQLFunction(String data) {
    gSQLFunction = data;
  }

  @Deprecated
  public String get_SQLFunction() {
    return gSQLFunction;
  }

  public void set_OptConstraint(String constraint) {
    gOptConstraint = constraint;
  }

  public String get_OptConstraint() {
    return gOptConstraint;
  }

  @Deprecated
  public void set_SQLQueueObject(Component comp) {

    gSQLQueue = comp;
  }

  @Deprecated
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

  @Deprecated
  public void set_Table(String table) {
    gTable = table;
  }

  @Deprecated
  public String get_Table() {
    return gTable;
  }

  @Deprecated
  public void set_Database(String db) {
    gDatabase = db;
  }

  @Deprecated
  public String get_Database() {
    return gDatabase;
  }

  public void set_Prefix(String prefix) {
    gPrefix = prefix;
  }

  public String get_Prefix() {
    return gPrefix;
  }

  public void set_Suffix(String suffix) {
    gSuffix = suffix;
  }

  public String get_Suffix() {
    return gSuffix;
  }

  public void set_Precision(int precision) {
    gNumPrecision = precision;
    if (gNumFormat == null)
    {
      gNumFormat = NumberFormat.getInstance();
    }
    // Setting the minimum and maximum to the same value gives a fixed number of decimals, padding
    // with zeros where needed.
    gNumFormat.setMaximumFractionDigits(gNumPrecision);
    gNumFormat.setMinimumFractionDigits(gNumPrecision);
  }

  public int get_Precision()
  {
    return gNumPrecision;
  }

  private void throwErrorDialog(String message)
  {
    Debug.errPrint(this, message);
    // The dialog text starts with the class name on its own line, followed by the message.
    Debug.throwErrorDialog(this.getClass().getName() + "\n" + message);
  }

  @Override
  public boolean isDesignTime()
  {
    return gDesignTime;
  }

  @Override
  public void setDesignTime(boolean designTime)
  {
    gDesignTime = designTime;
  }

  /*
   Startable methods
   */
  @Override
  public void startObject() throws MisaraException
  {
    if (gNumFormat == null) {
      // Builds the formatter with the current precision (default 1) if set_Precision was never
      // called, because the numeric branches of the update methods call gNumFormat without a null
      // check.
      set_Precision(get_Precision());
    }
    // Added on every call to startObject, whether or not SQL is enabled, so each call attaches one
    // more listener.
    addMouseListener(new java.awt.event.MouseAdapter() {

      @Override
      public void mouseClicked(java.awt.event.MouseEvent evt) {
      }

      @Override
      public void mouseExited(java.awt.event.MouseEvent evt) {
        // The swap happens only for opaque labels, because a non-opaque label does not paint its
        // background.
        if (isOpaque()) {
          setBackground(bgColor);
          setForeground(fgColor);
        }
      }

      @Override
      public void mouseEntered(java.awt.event.MouseEvent evt) {
        if (isOpaque()) {
          setBackground(fgColor);
          setForeground(bgColor);
        }
      }

      @Override
      public void mousePressed(java.awt.event.MouseEvent evt) {
      }

      @Override
      public void mouseReleased(java.awt.event.MouseEvent evt) {
      }
    });
    // bail out here if SQL is disabled
    if (!_SQLEnabled) {
      return;
    }
    // Captures the colours in effect at start; the hover listener reads these fields when each
    // event fires, so it sees these values.
    bgColor = getBackground();
    fgColor = getForeground();
    /* Startup the progress indicator */
    if (sProgressIcon == null) {
      try {
        // If the resource is missing, the ImageIcon constructor receives null and throws, which
        // the catch below logs, leaving the icon null.
        sProgressIcon = new javax.swing.ImageIcon(this.getClass().getResource("/biz/misara/beans/gui/sqlReportTools/loader.gif"));
      } catch (Exception err) {
        Debug.errPrint(this, "failed to find progress icon!");
      }
    }
    /* make sure that hooks are OK */
    if (gPrefPanel != null) {
      // Registering makes the preference producer deliver its events to accept_iData.
      if (gPrefPanel instanceof iDataProducer) {
        ((iDataProducer) gPrefPanel).add_iDataListener(this);
      } else {
        throwErrorDialog("Not a proper dbPref object!");
      }
    }

    if (gTablePanel != null) {
      if (gTablePanel instanceof dbEditor) {
        dbEditor anEditor = (dbEditor) gTablePanel;
        // Overwrites whatever table and database names were set through the bean setters.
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

  /*
   * iDataListener Methods
   */
  @Override
  public void accept_iData(iDataEvent evt)
  {
    // Only DATA_UPDATE events change the display; CONSTRAINT_UPDATE only prints a notice, and any
    // other type is ignored.
    if (evt.getType() == iDataEvent.DATA_UPDATE)
    {
      try {
        dataUpdateReceived(evt);
      } catch (ReportException ex) {
        // A ReportException shows the text "null" on the label and is logged at SEVERE level.
        _updateLabelText("null");
        Logger.getLogger(sqlReportLabel.class.getName()).log(Level.SEVERE, null, ex);
      }

    } else if (evt.getType() == iDataEvent.CONSTRAINT_UPDATE) {
      System.out.println("\n\n********REMOVED********accept_iData()**"
        + "      evt.getType() == evt.CONSTRAINT_UPDATE)**\n\n");
    }
  }

  private void dataUpdateReceived(iDataEvent evt) throws ReportException {

      if (evt == null)
          throw new ReportException("Event received was null");

      // Picks the handler by payload class; an unknown payload is only logged, so the label, value
      // and result keep their previous contents.
      if ((evt.getData() instanceof sqlReportPayload))
      {
          sqlDataUpdateReceived((sqlReportPayload) evt.getData(), evt);
      }
      else if (evt.getData() instanceof nqsReportPayload) {
          nqsDataUpdateReceived((nqsReportPayload)evt.getData(), evt);
      }
      else
      {
          Debug.errPrint(this, "Unknown report payload type received!");
      }
  }

  private void sqlDataUpdateReceived(sqlReportPayload payload, iDataEvent evt)
  {
      // Cleared first so that an error or an empty result never leaves the previous value in
      // place.
      setQueryResult(null);
      setValue(null);

      String result;
      gCurrentErr = evt.getError();
      if (gCurrentErr == null) {
          Vector data = payload.ResultData;

          // Stored before the size check, so after a "row err" update getQueryResult returns the
          // empty vector rather than null.
          setQueryResult(data);
          if ((data == null) || (data.size() <= 0))
          {
              _updateLabelText("row err");
              return;
          }
          // Each row is expected to be a Vector; a row of another type makes this cast throw.
          java.util.Vector row = (java.util.Vector) data.get(0);
          if ((row == null) || (row.size() <= 0))
          {
              _updateLabelText("column err");
              return;
          }

          Object data_element = row.get(0);

          /* set Label Vals */
          if (data_element == null) {
              result = "NULL";
              setValue(result);
          }
          else {
              setValue(data_element);
              // With precision 2 and a US-style locale, 1234.5 becomes "1,234.50", and with prefix
              // "$" and suffix " avg" the label reads "$1,234.50 avg".
              if (data_element instanceof Double)
              {
                  result = gNumFormat.format(data_element);
              } else if (data_element instanceof java.math.BigDecimal) {
                  java.math.BigDecimal bd = (java.math.BigDecimal) data_element;
                  // BigDecimal is formatted through doubleValue, so digits beyond double precision
                  // are lost in the displayed text, though getValue keeps the exact number.
                  result = gNumFormat.format(bd.doubleValue());
              } else {
                  // Integers, longs, strings and other types use toString and ignore the precision
                  // setting, so 42 shows as 42.
                  result = data_element.toString();
              }
          }
          _updateLabelText(gPrefix + result + gSuffix);
      }
      else
      {
          // On error the label shows "excp", while the value and the result stay null from the
          // reset above.
          _updateLabelText("excp");
          Debug.errPrint(this, gCurrentErr.toString());
          gCurrentErr.printStackTrace();
      }
  }

    private void nqsDataUpdateReceived(nqsReportPayload payload, iDataEvent evt) {
        setQueryResult(null);
        setValue(null);
        String result;
        gCurrentErr = evt.getError();
        if (gCurrentErr == null) {
            // Wraps the processed rows in a new Vector so that getQueryResult returns the same
            // type as it does for SQL payloads.
            setQueryResult(new Vector<List>(payload.getProcessedData()));
            List<List> data = payload.getProcessedData();
            if (data.size() > 0) {
                    java.util.List row = data.get(0);

                    if ((row != null) && (row.size() > 0)) {
                        Object data_element = row.get(0);

                        /* set Label Vals */
                        if (data_element == null) {
                            result = "NULL";
                            setValue(result);
                        }
                        else {
                            setValue(data_element);
                            // This branch formats Float and Double, while BigDecimal falls through
                            // to toString, which differs from the SQL branch.
                            if ((data_element instanceof Float) || (data_element instanceof Double)) {
                                 result = gNumFormat.format(data_element);
                            }
                            else {
                               result = data_element.toString();
                            }
                        }
                        _updateLabelText(gPrefix + result + gSuffix);
                    }
                    else {
                        _updateLabelText("column err");
                    }
            } else {
                   _updateLabelText("row err");
            }
        }
        else {
            _updateLabelText("excp");
            Debug.errPrint(this, gCurrentErr.toString());
            gCurrentErr.printStackTrace();
        }
    }
  /*
   * Update the label in a thread safe manner
   */
  private void _updateLabelText(final String txt) {

    // May be called from any thread, because the change runs later on the event dispatch thread;
    // clearing the icon removes the progress indicator once a result or error is shown.
    ThreadUtils.invokeLaterOnEDT(new Runnable() {

      @Override
      public void run() {
        setIcon(null);
        setText(txt);
      }
    });
  }

  /*
   * Descriptive methods
   */
  @Override
  public JPopupMenu getContextMenu()
  {
    return null;
  }

  @Override
  public List getDescriptionVector()
  {
    // The first list entry is the font, and the text lines follow it.
    Font mainFont = new Font("Verdana", Font.PLAIN, 11);
    NamedList mainList = new NamedList();
    mainList.add(mainFont);
    mainList.add("Value      : " + this.getText());

    // The mere presence of this system property, whatever its value, switches the description to
    // the NQS query ID and substitutions.
    if (System.getProperty("hmireportmanager.prop_usewebservices") != null) {
      if (gCurrentErr != null) {
        mainList.add("Error      : " + gCurrentErr.toString());
      }
      mainList.add("NQS_ID     : " + get_NQS_QueryID());
      // Copying the keys into a TreeSet lists the substitutions in sorted key order.
      SortedSet<String> keys = new TreeSet<>(get_NQS_Subs().keySet());
      for (String repl_key : keys) {
        String repl_value = get_NQS_Subs().get(repl_key);
        mainList.add("  " + repl_key + " -> " + repl_value);
      }
    } else {
      if (gCurrentErr != null) {
        mainList.add("Error      : " + gCurrentErr.toString());
      }

      if (gUserQuery == null) {
        mainList.add("Function   : " + get_SQLFunction());
        mainList.add("Constraint :" + get_OptConstraint());
        mainList.add("Database   : " + get_Database());
        mainList.add("Table      : " + get_Table());
      } else {
        // Each line of the user query becomes a separate description entry.
        List queryParts = Split.splitOn(get_UserQuery(), "\n");
        for (int i = 0; i < queryParts.size(); i++) {
          mainList.add(queryParts.get(i).toString());
        }
      }
    }

    return mainList;
  }

  @Override
  public void setPopupServer(MouseAdapter aMenu)
  {
    super.addMouseListener(aMenu);
  }

  /*
   SimpleValue methods
   */
  @Deprecated
  public String get_UserQuery()
  {
    return gUserQuery;
  }

  @Deprecated
  public void set_UserQuery(String gUserQuery)
  {
    this.gUserQuery = gUserQuery;
    // The query must contain at least one of these placeholders; without one an error dialog is
    // shown, but the query is still stored and the fields below are still cleared.
    if (!gUserQuery.contains("__TIME_RANGE_CONSTRAINT__")
      && //Test for new-style constraints
      !gUserQuery.contains("__START_CONSTRAINT__")
      && //Test for alternative style constraints
      !gUserQuery.contains("__STOP_CONSTRAINT__")
      && //Test for alternative style constraints
      !gUserQuery.contains("__START_DATE__")
      && //Test for old-style constraints
      !gUserQuery.contains("__STOP_DATE__"))//Test for old-style constraints
    {
      throwErrorDialog(
        "set_UserQuery() \n"
        + "Missing "
        + "__TIME_RANGE_CONSTRAINT__"
        + "\n"
        + "__START_CONSTRAINT__"
        + " OR "
        + "__STOP_CONSTRAINT__"
        + "\n"
        + "__START_DATE__"
        + " OR "
        + "__STOP_DATE__");
    }

    /* alleviate the ambiguity,
     * if we want to use this call,
     * we are going to use the Query.
     * Null 'em
     */
    set_Database(null);
    // With these fields null, the description shows the query lines, and get_Query returns the
    // user query before it reads any of these fields.
    set_Table(null);
    set_SQLFunction(null);
    set_OptConstraint(null);
  }

  @Override
  public Object getValue()
  {
    return value;
  }

  private void setValue(Object value)
  {
    this.value = value;
  }

  @Override
  public Vector getQueryResult()
  {
    return queryResult;
  }

  private void setQueryResult(Vector queryResult)
  {
    this.queryResult = queryResult;
  }

  @Override
  public boolean get_SQLEnabled()
  {
    return _SQLEnabled;
  }

  @Override
  public void set_SQLEnabled(boolean SQLEnabled)
  {
    this._SQLEnabled = SQLEnabled;
  }

  @Override
  @Deprecated
  public void set_Query(String query)
  {
    this.gUserQuery = query;
  }

  @Override
  @Deprecated
  public String get_Query()
  {
    if (get_UserQuery() != null) {
      return get_UserQuery();
    }
    // Example: function "AVG(x)", database "d", table "t", constraint "a=1" and a time constraint
    // give "SELECT AVG(x) FROM d.t WHERE a=1 AND " followed by the SQL_FULL_RANGE text.
    String sqlStmt = "SELECT "
      + gSQLFunction
      + " FROM "
      + gDatabase
      + "."
      + gTable;
    // WHERE is added when either an optional constraint or a time constraint exists; with neither,
    // the statement ends after the table name.
    if (((gOptConstraint != null) && (gOptConstraint.length() > 0)) || (gTimeConstraints != null)) {
      sqlStmt += " WHERE ";
    }

    if ((gOptConstraint != null) && (gOptConstraint.length() > 0)) {
      // With no time constraint the clause ends in a single space, as in "... WHERE a=1 ".
      sqlStmt += gOptConstraint + (gTimeConstraints != null ? " AND " : " ");
    }
    if (gTimeConstraints != null) {
      // The constraint object must provide SQL_FULL_RANGE, because this line calls toString on the
      // value returned.
      sqlStmt += gTimeConstraints.getProperty("SQL_FULL_RANGE").toString();
    }

    return sqlStmt;
  }

  @Override
  public void set_Name(String name) {
    setName(name);
    setToolTipText(name);
    _updateLabelText(name);
  }

  @Override
  public String get_Name() {
    return getName();
  }

  @Override
  public void setConstraints(sqlReportConstraint constraints) {
    gTimeConstraints = constraints;
  }

  @Override
  public sqlReportConstraint getConstraints() {
    return gTimeConstraints;
  }

  @Override
  public void setIsUpdating(final boolean b) {
    ThreadUtils.invokeLaterOnEDT(new Runnable() {
      @Override
      public void run() {
        if (b) {
          // Shows nothing if the progress icon failed to load.
          setIcon(sProgressIcon);
        } else {
          setIcon(null);
        }
      }
    });
  }

  @Override
  public boolean getIsUpdating() {
    // Always throws, so callers cannot read back the updating state.
    throw new UnsupportedOperationException("Not supported yet.");
  }

  /**
   * A CSV line of the name and the value shown, as PrintManager exports it.
   */
  @Override
  public Object getPrintString() {
    // Uses the raw value rather than the label text, so the prefix, suffix and number formatting
    // do not appear here; the label "Sales" holding 12.5 gives "Sales", the separator, then 12.5.
    return get_Name() + Descriptive.seperator + getValue();
  }

/**
 * @return the gURLServiceManagerID
 */
@Override
public String get_URLServiceManagerID() {
return gURLServiceManagerID;
}

/**
 * @param gURLServiceManagerID the gURLServiceManagerID to set
*/
@Override
public void set_URLServiceManagerID(String gURLServiceManagerID) {
this.gURLServiceManagerID = gURLServiceManagerID;
}

    /**
     * @return the gNQS_QueryID
     */
    @Override
    public String get_NQS_QueryID() {
        return gNQS_QueryID;
    }

    /**
     * @param gNQS_QueryID the gNQS_QueryID to set
     */
    @Override
    public void set_NQS_QueryID(String gNQS_QueryID) {
        this.gNQS_QueryID = gNQS_QueryID;
    }

    /**
     * @return the gNQS_Subs
     */
    @Override
    public Map<String, String> get_NQS_Subs() {
        return gNQS_Subs;
    }
    /**
     * @param gNQS_Subs the Map<String, String> to set
     */
    @Override
    public void set_NQS_Subs(Map<String, String> gNQS_Subs) {
        // Copies the map, so later changes to the caller's map do not affect this label.
        this.gNQS_Subs = new HashMap<>(gNQS_Subs);
    }


    @Override
    public ComboBoxModel get_NQS_SubsList()
    {
        return gNQS_SubsList;
    }

    @Override
    public void set_NQS_SubsList(ComboBoxModel NQS_SubsList)
    {
        gNQS_SubsList = NQS_SubsList;
        // Each element's text is split on '=' by Split.NVSplitOn, with the first part used as the
        // key and the second as the value, so "REGION=West" maps REGION to West. Entries are added
        // to the existing map without clearing it first, so a repeated key keeps the value from
        // the last entry.
        int size = NQS_SubsList.getSize();
        for (int i = 0; i < size; i++)
        {
            List pair = Split.NVSplitOn(NQS_SubsList.getElementAt(i).toString(), '=');
            gNQS_Subs.put(pair.get(0).toString(), pair.get(1).toString());
        }
    }
}
