/*
 * Shows rows from a MySQL event table (formatted time, category, message) in a Swing panel and
 * filters them by category check boxes, by a "last N hours" span or a start/end date range, and by
 * a simple or regex match on the message. startObject hands initEventViewer to
 * ThreadUtils.invokeLater. That runnable connects, adds one selected check box per distinct
 * category, loads the font names and sets gEventViewerStarted. It then loads the table once and
 * starts TableWatcher, which polls the table's row count and asks for a refresh when it changes.
 * Button, combo, check-box and watcher requests pass through updateEvents, which uses syncObject,
 * gEventThreadUpdating and gRefreshPending to queue RefreshEvents. RefreshEvents calls
 * refreshEvents, which builds the SQL, applies gPattern, keeps gLastGoodQuery and pushes the rows
 * into the table through updateTableData.
 */
package biz.misara.beans.gui.OPCEventHistorianViewer30;

import biz.misara.beans.gui.iTableHandler.iTableBean;
import biz.misara.data_containers.DatabaseGlobals;
import biz.misara.hmiutils.CommonMisaraGUI;
import biz.misara.hmiutils.ObjectBookie.ObjectBookie;
import biz.misara.interfaces.Startable;
import biz.misara.io.file.FileSaver;
import biz.misara.io.mysql.tools.mysqlTools;
import biz.misara.lang.MisaraException;
import biz.misara.util.DateFormatter;
import biz.misara.util.Debug;
import biz.misara.util.Join;
import biz.misara.util.StringTo;
import biz.misara.util.ThreadUtils;
import biz.misara.util.WindowUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Panel showing logged events from a MySQL event history table,
 * filterable by category, time range and regular expression.
 */
public class GeneralEventViewer3 extends JPanel implements Startable
{
    /**
     * Runs once, when the class is initialized, and writes the canonical class name to standard
     * error.
     */
    static
    {
        System.err.println("CLASS_USAGE : " + GeneralEventViewer3.class.getCanonicalName());
    }

    /**
     * A single connection object shared by initDB, refreshEvents, ExtractDistinctCategories and
     * the TableWatcher loop. stopObject disconnects it.
     */
    mysqlTools dbHandle = new mysqlTools();
    /**
     * Holds the user and password, which the constructor copies from the static defaults. Host and
     * database are not taken from here; initDB reads them from _LogDB_Host and _LogDatabase.
     */
    DatabaseGlobals dbConnectParams = new DatabaseGlobals();

    /**
     * Hours used when the hours combo has no text. refreshEvents then also writes this value back
     * into the combo. Text that does not parse as a number is handled separately, by the 4.0
     * default in makeCurrentEventQuery.
     */
    private final String gCurrentTimeSpan = "4";
    /**
     * Keys are the names of the categories that are checked now; the values are just the marker
     * "1". Both query builders add one OR term per key, and refreshEvents shows an empty table
     * without querying when no key is left.
     */
    private Hashtable gSelectedCategories = new Hashtable();
    /**
     * Maps the month abbreviations shown in the month combos to two-digit text for
     * makeHistoricEventQuery. For example, "Mar" gives "03".
     */
    private Hashtable monthLookup = new Hashtable(24);
    /**
     * Every category that already has a check box, checked or not. ExtractDistinctCategories tests
     * it so that repeated runs do not add a second box with the same name.
     */
    private Hashtable gCurrentCategories = new Hashtable();
    /**
     * Keyed by "Timestamp", "Category" and "Event", the same strings that gFontID lists, so
     * updateObjectDisplayFeatures can store a font under the selected item. updateTableData reads
     * these fonts to size the columns and rows.
     */
    private Hashtable fontLookup = new Hashtable();
    /**
     * Maps a row index, as text, to that row's category. It is rebuilt on each updateTableData
     * call and passed to the renderer by updateTableRendererSettings.
     */
    private Hashtable rowCategoryLookup = new Hashtable();
    /**
     * Copy of the row list from the last query that returned rows, taken after regex filtering.
     * Save Events writes it, and the font buttons lay it out again. It stays null until a query
     * returns rows, and an empty or null result leaves it unchanged.
     */
    private java.util.List gLastGoodQuery = null;
    /**
     * One renderer is set on all three columns. It gets the selection colours from the setters,
     * and the font and row lookups from updateTableRendererSettings.
     */
    private EventTableRenderer gTableRenderer = new EventTableRenderer();
    /**
     * Sleep between TableWatcher polls. The slider starts at 10 seconds, which matches this
     * default, and updatePollTimeInterval replaces it.
     */
    private long gEventPollSleepTime = 10000; // ms
    /**
     * Replaced in the constructor by the Debug check box state. It decides whether TableWatcher
     * prints its queries and counts.
     */
    private boolean gShowVerboseOutput = true;

    private Color selectFG = new Color(204, 204, 255);
    private Color selectBG = new Color(0, 51, 102);
    /**
     * Refresh button colour saved by changeGUIHistoryRepresentation before it paints the button
     * orange. RefreshEvents puts it back after a past-mode refresh.
     */
    private Color previousLabelBackground = null;


    /**
     * Becomes true in initEventViewer after the connection and category load. Until then
     * updateEvents drops requests, and most combo and button handlers return at once.
     */
    private boolean gEventViewerStarted = false;
    /**
     * EventModeWrap.CurrentMode and PastMode are the only mode codes tested in this class.
     */
    private int gEventMode = EventModeWrap.CurrentMode;
    /**
     * True while a RefreshEvents is queued or running. It is read and written under syncObject.
     */
    private boolean gEventThreadUpdating = false;
    /**
     * Set when a request arrives during a refresh. Just the latest mode is kept in gPendingMode,
     * so several requests in that time give one more refresh.
     */
    private boolean gRefreshPending = false;
    private int gPendingMode = EventModeWrap.CurrentMode;
    /**
     * Compiled message filter used by refreshEvents. Null means every row is shown, which is also
     * the state after a pattern fails to compile.
     */
    private Pattern gPattern = null;
    private Color gDefaultEventTable_BGColor = new Color(0, 0, 0);


    // Category CheckBox Presentation
    private int categoryChkBx_width = 100;
    /**
     * Size that addUserCheckBox gives each category box. The height is also added to the category
     * panel's preferred height for each box, so set these before startObject creates the boxes, as
     * main does.
     */
    private int categoryChkBx_height = 24;
    private Color categoryChkBx_BGCOLOR = Color.WHITE;
    private Color categoryChkBx_FGCOLOR = Color.BLACK;

    /**
     * Host, database and table used to connect and in the SQL text. The table name goes into each
     * query as given. The setters also update the labels on the Settings tab.
     */
    private String _LogDatabase = "Logs";
    private String _LogDB_Host = "localhost";
    private String _LogTable = "EventHistory";
    private static String _LogUser = "EventViewer";
    private static String _LogPasswd = "CHANGE_ME";
    private int _EventLimit = 0;

    private Font _FontTimestamp = null;
    private Font _FontCategory = null;
    private Font _FontEvent = null;
    private Font _SelectedForeground = null;
    /**
     * Lock for gEventThreadUpdating, gRefreshPending and gPendingMode, held in updateEvents and at
     * the end of RefreshEvents.run.
     */
    private Object syncObject = new Object();
    /**
     * Tab colouring state for EventModeTabStateChanged. previousIndex starts at 0, the first tab,
     * which is the one selected when the panel is built.
     */
    private Color previousColor = null;
    private int previousIndex = 0;

    /**
     * Set by stopObject. TableWatcher tests it before each sleep, so its loop ends after the sleep
     * and poll it is already in.
     */
    private boolean gDoDispose = false; // Thread 'done'

    // GUI components
    public JPanel ActionPanel;
    public JPanel ActionPanel1;
    public JButton ApplyFontChanges;
    public JButton ApplyFontChanges1;
    public JTabbedPane EventModeTab;
    public JButton btn_clearSelection;
    public JButton btn_selectAll;
    public ButtonGroup buttonGroup;
    public JScrollPane categoryPanel;
    public JPanel centerMainEvents;
    public JCheckBox chkbx_debug;
    public JButton currentRefreshBtn;
    public JLabel currentResultCountLabel;
    public JPanel currentSettingsPanel;
    public JComboBox dayCombo;
    public JComboBox dayEndCombo;
    public JLabel dbLabel;
    public JButton doFilterBtn;
    public JScrollPane eventScrollPane;
    public JComboBox filterContainsCombo;
    public JProgressBar gEventProgress;
    public iTableBean gEventTable;
    public JComboBox gFontID;
    public JComboBox gFontListBox;
    public JComboBox gFontSizeBox;
    public JComboBox gFontStyleBox;
    public JComboBox gHoursFromNowCombo;
    public JPanel gPresentCategoryPanel;
    public JPanel historicSettingsPanel;
    public JLabel hostLabel;
    public JComboBox hourCombo;
    public JComboBox hourEndCombo;
    public JLabel jLabel1;
    public JLabel jLabel11;
    public JLabel jLabel12;
    public JLabel jLabel13;
    public JLabel jLabel2;
    public JLabel jLabel3;
    public JLabel jLabel4;
    public JLabel jLabel5;
    public JLabel jLabel6;
    public JLabel jLabel7;
    public JLabel jLabel8;
    public JPanel jPanel1;
    public JPanel jPanel10;
    public JPanel jPanel11;
    public JPanel jPanel14;
    public JPanel jPanel15;
    public JPanel jPanel16;
    public JPanel jPanel17;
    public JPanel jPanel2;
    public JPanel jPanel3;
    public JPanel jPanel4;
    public JPanel jPanel5;
    public JPanel jPanel6;
    public JPanel jPanel7;
    public JPanel jPanel8;
    public JPanel jPanel9;
    public JComboBox monthCombo;
    public JComboBox monthEndCombo;
    public JPanel northMainPanel;
    public JLabel rangeLabel;
    public JRadioButton regexMatchButton;
    public JButton saveEventsBtn;
    public JPanel selectionPanel1;
    public JPanel settings_n_Info;
    public JRadioButton simpleMatchButton;
    public JPanel southMainPanel;
    public JLabel srcLabel;
    public JSlider updateSlider;
    public JComboBox yearCombo;
    public JComboBox yearEndCombo;

    /**
     * Builds the panel without touching the database; startObject does that. initComponents must
     * run before initLocalGUIParameters, which uses its components. The debug flag is read last,
     * from the check box that initComponents created.
     */
    public GeneralEventViewer3()
    {
        super();
        // Counts one more instance in the shared ObjectBookie counter.
        ObjectBookie.gOBJECT_COUNTER++;
        this.setName("GeneralEventViewer3");
        dbConnectParams.setDB_User(_LogUser);
        dbConnectParams.setDB_Password(_LogPasswd);
        initComponents();
        initLocalGUIParameters();
        gShowVerboseOutput = chkbx_debug.isSelected();
    }

    /**
     * Initialize Hashtables and GUI components...
     */
    private void initLocalGUIParameters()
    {
        // The three keys must match the gFontID items and the keys that updateTableData reads, or
        // the font buttons and the sizing would use different entries.
        fontLookup.put("Category", new Font("Verdana", Font.PLAIN, 12));
        fontLookup.put("Timestamp", new Font("Verdana", Font.PLAIN, 12));
        fontLookup.put("Event", new Font("Verdana", Font.PLAIN, 12));

        // Replaces the titles given by addTab. Index 0 is the current-mode tab and index 1 is the
        // past-mode tab.
        EventModeTab.setTitleAt(0, "Current Events");
        EventModeTab.setTitleAt(1, "Past Events");

        // Both stay disabled until initDB connects. The Refresh button is also switched by
        // enableComponentsTo during each refresh.
        currentRefreshBtn.setEnabled(false);
        gHoursFromNowCombo.setEnabled(false);

        monthLookup.put("Jan", "01");
        monthLookup.put("Feb", "02");
        monthLookup.put("Mar", "03");
        monthLookup.put("Apr", "04");
        monthLookup.put("May", "05");
        monthLookup.put("Jun", "06");
        monthLookup.put("Jul", "07");
        monthLookup.put("Aug", "08");
        monthLookup.put("Sep", "09");
        monthLookup.put("Oct", "10");
        monthLookup.put("Nov", "11");
        monthLookup.put("Dec", "12");

        // initialize the year #'s
        int size = 3;
        // Builds the current year and the two before it, newest first. This replaces the fixed
        // year list that initComponents set on both year combos.
        String[] years = new String[size];
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < size; i++)
        {
            years[i] = String.valueOf(thisYear - i);
        }
        yearCombo.setModel(new DefaultComboBoxModel(years));
        yearEndCombo.setModel(new DefaultComboBoxModel(years));

        // initialize the current date in the (start) date selector
        DateFormatter df = new DateFormatter();
        // setSelectedItem changes the selection only if the value equals an item in the list.
        // These events come before gEventViewerStarted is set, so the combo handlers ignore them.
        yearCombo.setSelectedItem(DateFormatter.getCurrentYear());
        monthCombo.setSelectedItem(df.getAbbriviatedMonth(DateFormatter.getCurrentMonth()));
        dayCombo.setSelectedItem(DateFormatter.getCurrentDay());

        // initialize the current date in the (end) date selector
        yearEndCombo.setSelectedItem(DateFormatter.getCurrentYear());
        monthEndCombo.setSelectedItem(df.getAbbriviatedMonth(DateFormatter.getCurrentMonth()));
        dayEndCombo.setSelectedItem(DateFormatter.getCurrentDay());

        // setup the progress bar
        gEventProgress.setStringPainted(true); // Render a percentage value
        // The bar stays hidden until enableComponentsTo(false) shows it, in indeterminate mode,
        // while a refresh runs.
        gEventProgress.setVisible(false);

        gEventProgress.setIndeterminate(false);
        // Colours the viewport area below the last row. The colour is read once, here, during
        // construction.
        eventScrollPane.getViewport().setBackground(get_DefaultEventTable_BGColor());
    }

    /**
     * Required by Startable Interface
     */
    public void startObject()
    {
        Debug.errPrint(this, "Starting GeneralEventViewer initDB() Thread");
        try
        {

            // Connecting, loading categories and the first query all run inside initEventViewer,
            // which is passed to ThreadUtils.invokeLater under a label. The catch covers
            // exceptions thrown by that hand-off call.
            ThreadUtils.invokeLater("GeneralEventViewer startObject()", new initEventViewer());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Required by Startable Interface
     * @throws MisaraException
     */
    public void stopObject() throws MisaraException
    {
        // Closes the connection first and then raises the stop flag that ends the TableWatcher
        // loop at its next check.
        dbHandle.Disconnect();
        gDoDispose = true;
    }

    /**
     * The Refresh button and the hours combo stay disabled unless the connection succeeds. When
     * Connect throws, the error is shown in a dialog; dbHandle keeps the connection settings, so a
     * later refresh connects again.
     */
    private void initDB()
    {
        try
        {
            // Host comes from _LogDB_Host, which set_LogDB_Host passes through parseIP. User and
            // password come from dbConnectParams, and the database from _LogDatabase.
            dbHandle.Connect(get_LogDB_Host(), dbConnectParams.getDB_User(), dbConnectParams.getDB_Password(), get_LogDatabase());

            // If Connect returns without throwing but isConnected is false, no message is shown
            // and the controls stay disabled.
            if (dbHandle.isConnected())
            {
                Debug.errPrint(this, "mySQL is up");
                currentRefreshBtn.setEnabled(true);
                gHoursFromNowCombo.setEnabled(true);
            }
        }
        catch (Exception err)
        {
            JOptionPane.showMessageDialog(this, err.toString(), "EventViewer Database Connection Failed", JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Acts only after the slider is released, not during a drag. Seconds become milliseconds, so
     * 15 becomes 15000. TableWatcher reads the value before each sleep, so the new interval starts
     * with the next sleep.
     */
    private void updatePollTimeInterval(ChangeEvent evt)
    {
        if (!updateSlider.getValueIsAdjusting())
        {
            long sleeptime = updateSlider.getValue() * 1000;
            System.out.println("updateSlider.getValue()=" + sleeptime + "ms");
            setEventPollSleepTime(sleeptime);
        }
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        // Builds the component tree. Every listener is added here, and the handlers further down
        // are reached through the one FormListener.
        buttonGroup = new ButtonGroup();
        southMainPanel = new JPanel();
        gEventProgress = new JProgressBar();
        northMainPanel = new JPanel();
        jPanel16 = new JPanel();
        jPanel11 = new JPanel();
        saveEventsBtn = new JButton();
        currentRefreshBtn = new JButton();
        currentResultCountLabel = new JLabel();
        rangeLabel = new JLabel();
        jPanel8 = new JPanel();
        simpleMatchButton = new JRadioButton();
        regexMatchButton = new JRadioButton();
        jLabel3 = new JLabel();
        filterContainsCombo = new JComboBox<Object>();
        doFilterBtn = new JButton();
        EventModeTab = new JTabbedPane();
        currentSettingsPanel = new JPanel();
        jPanel15 = new JPanel();
        jLabel11 = new JLabel();
        gHoursFromNowCombo = new JComboBox<Object>();
        jLabel13 = new JLabel();
        historicSettingsPanel = new JPanel();
        jPanel2 = new JPanel();
        ActionPanel = new JPanel();
        jPanel3 = new JPanel();
        yearCombo = new JComboBox<Object>();
        monthCombo = new JComboBox<Object>();
        dayCombo = new JComboBox<Object>();
        hourCombo = new JComboBox<Object>();
        jLabel1 = new JLabel();
        jPanel9 = new JPanel();
        ActionPanel1 = new JPanel();
        jPanel4 = new JPanel();
        yearEndCombo = new JComboBox<Object>();
        monthEndCombo = new JComboBox<Object>();
        dayEndCombo = new JComboBox<Object>();
        hourEndCombo = new JComboBox<Object>();
        jLabel8 = new JLabel();
        settings_n_Info = new JPanel();
        jPanel14 = new JPanel();
        jPanel1 = new JPanel();
        ApplyFontChanges = new JButton();
        ApplyFontChanges1 = new JButton();
        jPanel5 = new JPanel();
        gFontID = new JComboBox<Object>();
        gFontListBox = new JComboBox<Object>();
        gFontSizeBox = new JComboBox<Object>();
        gFontStyleBox = new JComboBox<Object>();
        jPanel10 = new JPanel();
        jLabel4 = new JLabel();
        updateSlider = new JSlider();
        chkbx_debug = new JCheckBox();
        jPanel17 = new JPanel();
        jLabel2 = new JLabel();
        hostLabel = new JLabel();
        jLabel5 = new JLabel();
        dbLabel = new JLabel();
        jLabel12 = new JLabel();
        srcLabel = new JLabel();
        centerMainEvents = new JPanel();
        jPanel6 = new JPanel();
        eventScrollPane = new JScrollPane();
        gEventTable = new iTableBean();
        selectionPanel1 = new JPanel();
        jPanel7 = new JPanel();
        jLabel6 = new JLabel();
        btn_selectAll = new JButton();
        btn_clearSelection = new JButton();
        jLabel7 = new JLabel();
        categoryPanel = new JScrollPane();
        gPresentCategoryPanel = new JPanel();

        // One listener serves all the buttons, combos, the slider, the tab pane and the table. It
        // sends each event on by comparing its source with the component fields.
        FormListener formListener = new FormListener();

        setMinimumSize(new Dimension(479, 300));
        setPreferredSize(new Dimension(479, 300));
        setLayout(new BorderLayout());

        southMainPanel.setPreferredSize(new Dimension(0, 5));
        southMainPanel.setLayout(new BorderLayout());

        gEventProgress.setBackground(new Color(255, 255, 255));
        gEventProgress.setForeground(new Color(0, 102, 153));
        // No value is ever set on this bar in this class. enableComponentsTo shows it in
        // indeterminate mode during a refresh.
        gEventProgress.setMaximum(1000);
        gEventProgress.setBorder(BorderFactory.createLineBorder(new Color(0, 51, 102)));
        gEventProgress.setFocusable(false);
        gEventProgress.setMaximumSize(new Dimension(200, 0));
        gEventProgress.setMinimumSize(new Dimension(200, 0));
        gEventProgress.setPreferredSize(new Dimension(0, 5));
        gEventProgress.setString("");
        gEventProgress.setStringPainted(true);
        southMainPanel.add(gEventProgress, BorderLayout.CENTER);

        add(southMainPanel, BorderLayout.SOUTH);

        northMainPanel.setPreferredSize(new Dimension(0, 110));
        northMainPanel.setRequestFocusEnabled(false);
        northMainPanel.setLayout(new BorderLayout());

        jPanel16.setBackground(new Color(0, 51, 102));
        jPanel16.setPreferredSize(new Dimension(600, 30));
        jPanel16.setLayout(new GridBagLayout());

        jPanel11.setBackground(Color.white);
        jPanel11.setMinimumSize(new Dimension(150, 30));
        jPanel11.setOpaque(false);
        jPanel11.setPreferredSize(new Dimension(222, 60));
        jPanel11.setRequestFocusEnabled(false);
        saveEventsBtn.setFont(new Font("Verdana", Font.BOLD, 10));
        saveEventsBtn.setText("Save Events");
        saveEventsBtn.setMinimumSize(new Dimension(104, 14));
        saveEventsBtn.setPreferredSize(new Dimension(104, 20));
        // Save Events writes gLastGoodQuery through FileSaver. It does nothing before the first
        // query that returned rows.
        saveEventsBtn.addActionListener(formListener);
        jPanel11.add(saveEventsBtn);

        currentRefreshBtn.setFont(new Font("Verdana", Font.BOLD, 10));
        currentRefreshBtn.setText("    Refresh    ");
        currentRefreshBtn.setPreferredSize(new Dimension(103, 20));
        // Starts with the button disabled, through initLocalGUIParameters, until initDB connects.
        // Pressing it calls updateEvents with the current gEventMode.
        currentRefreshBtn.addActionListener(formListener);
        jPanel11.add(currentRefreshBtn);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 100;
        jPanel16.add(jPanel11, gridBagConstraints);

        currentResultCountLabel.setFont(new Font("Verdana", 0, 10));
        currentResultCountLabel.setForeground(Color.white);
        currentResultCountLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        currentResultCountLabel.setText("Showing 0  Events ");
        currentResultCountLabel.setMaximumSize(new Dimension(200, 0));
        currentResultCountLabel.setMinimumSize(new Dimension(120, 20));
        currentResultCountLabel.setPreferredSize(new Dimension(110, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 4);
        jPanel16.add(currentResultCountLabel, gridBagConstraints);

        rangeLabel.setFont(new Font("Verdana", 0, 10));
        rangeLabel.setForeground(Color.white);
        rangeLabel.setHorizontalAlignment(SwingConstants.LEFT);
        rangeLabel.setText("for the past");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 50;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        jPanel16.add(rangeLabel, gridBagConstraints);

        jPanel8.setBackground(new Color(0, 0, 0));
        jPanel8.setMinimumSize(new Dimension(380, 34));
        jPanel8.setOpaque(false);
        jPanel8.setPreferredSize(new Dimension(300, 30));
        jPanel8.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 5));

        // The button group makes Simple and Regex exclusive, with Simple selected at start.
        // updateFilters wraps Simple text in ".*" on both sides before compiling it.
        buttonGroup.add(simpleMatchButton);
        simpleMatchButton.setFont(new Font("Verdana", 0, 10));
        simpleMatchButton.setForeground(new Color(255, 153, 0));
        simpleMatchButton.setSelected(true);
        simpleMatchButton.setText("Simple");
        jPanel8.add(simpleMatchButton);

        buttonGroup.add(regexMatchButton);
        regexMatchButton.setFont(new Font("Verdana", 0, 10));
        regexMatchButton.setForeground(new Color(255, 153, 0));
        regexMatchButton.setText("Regex");
        jPanel8.add(regexMatchButton);

        jLabel3.setFont(new Font("Verdana", 0, 10));
        jLabel3.setForeground(Color.white);
        jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel3.setText("Match:");
        jPanel8.add(jLabel3);

        filterContainsCombo.setBackground(Color.white);
        filterContainsCombo.setEditable(true);
        filterContainsCombo.setFont(new Font("Verdana", 0, 10));
        // Editable history of filter texts, starting with ".*", which matches any message. Picking
        // an item fires SELECTED, which runs updateFilters just as the Search button does.
        filterContainsCombo.setModel(new DefaultComboBoxModel<Object>(new String[] {".*"}));
        filterContainsCombo.setMinimumSize(new Dimension(100, 24));
        filterContainsCombo.setPreferredSize(new Dimension(138, 20));
        filterContainsCombo.addItemListener(formListener);
        jPanel8.add(filterContainsCombo);

        doFilterBtn.setFont(new Font("Arial", 0, 11));
        doFilterBtn.setText("Search");
        doFilterBtn.setFocusPainted(false);
        doFilterBtn.setMargin(null);
        doFilterBtn.setPreferredSize(new Dimension(70, 20));
        doFilterBtn.addActionListener(formListener);
        jPanel8.add(doFilterBtn);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        jPanel16.add(jPanel8, gridBagConstraints);

        northMainPanel.add(jPanel16, BorderLayout.SOUTH);

        EventModeTab.setBackground(Color.black);
        EventModeTab.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        EventModeTab.setForeground(new Color(255, 255, 255));
        EventModeTab.setFont(new Font("Arial", 0, 11));
        EventModeTab.setOpaque(true);
        EventModeTab.setPreferredSize(new Dimension(0, 30));
        // Changing tabs sets gEventMode. It does not query by itself.
        EventModeTab.addChangeListener(formListener);

        currentSettingsPanel.setBackground(Color.black);
        currentSettingsPanel.setMinimumSize(new Dimension(551, 45));
        currentSettingsPanel.setPreferredSize(new Dimension(297, 27));
        currentSettingsPanel.setLayout(new BorderLayout());

        jPanel15.setBackground(new Color(204, 204, 255));
        jPanel15.setOpaque(false);
        jPanel15.setPreferredSize(new Dimension(180, 18));
        jPanel15.setLayout(new GridBagLayout());

        jLabel11.setBackground(new Color(204, 204, 255));
        jLabel11.setFont(new Font("Arial", 1, 12));
        jLabel11.setForeground(Color.white);
        jLabel11.setText("View the past  ");
        jPanel15.add(jLabel11, new GridBagConstraints());

        gHoursFromNowCombo.setBackground(new Color(204, 204, 204));
        gHoursFromNowCombo.setEditable(true);
        gHoursFromNowCombo.setFont(new Font("Courier New", 1, 14));
        gHoursFromNowCombo.setMaximumRowCount(12);
        // Editable, so any number of hours can be typed, and makeCurrentEventQuery parses it with
        // StringTo.Double. Index 1 ("2.0") is selected before the item listener is added, so this
        // first selection fires no refresh.
        gHoursFromNowCombo.setModel(new DefaultComboBoxModel<Object>(new String[] {"1.0", "2.0", "4.0", "6.0", "8.0", "10.0", "12.0", "24", "48"}));
        gHoursFromNowCombo.setSelectedIndex(1);
        gHoursFromNowCombo.setToolTipText("You can enter any number here. For example (0.5) means last 30min");
        gHoursFromNowCombo.setMinimumSize(new Dimension(60, 22));
        gHoursFromNowCombo.setPreferredSize(new Dimension(70, 25));
        gHoursFromNowCombo.addItemListener(formListener);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        jPanel15.add(gHoursFromNowCombo, gridBagConstraints);

        jLabel13.setFont(new Font("Arial", 1, 12));
        jLabel13.setForeground(Color.white);
        jLabel13.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel13.setText("  Hours");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        jPanel15.add(jLabel13, gridBagConstraints);

        currentSettingsPanel.add(jPanel15, BorderLayout.CENTER);

        EventModeTab.addTab("Current Events", currentSettingsPanel);

        historicSettingsPanel.setBackground(new Color(0, 51, 102));
        historicSettingsPanel.setPreferredSize(new Dimension(320, 36));
        historicSettingsPanel.setLayout(new GridBagLayout());

        jPanel2.setOpaque(false);
        jPanel2.setLayout(new BorderLayout());

        ActionPanel.setOpaque(false);
        ActionPanel.setPreferredSize(new Dimension(320, 18));
        ActionPanel.setLayout(new BorderLayout());

        jPanel3.setOpaque(false);
        // One row of four combos: year, month, day and hour. makeHistoricEventQuery joins their
        // texts into the start timestamp. The year list here is replaced in
        // initLocalGUIParameters.
        jPanel3.setLayout(new GridLayout(1, 4));

        yearCombo.setFont(new Font("Arial", 0, 11));
        yearCombo.setModel(new DefaultComboBoxModel<Object>(new String[] {"2003", "2004", "2005", "2006", "2007"}));
        yearCombo.addItemListener(formListener);
        jPanel3.add(yearCombo);

        monthCombo.setFont(new Font("Arial", 0, 11));
        monthCombo.setModel(new DefaultComboBoxModel<Object>(new String[] {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"}));
        monthCombo.addItemListener(formListener);
        jPanel3.add(monthCombo);

        dayCombo.setFont(new Font("Arial", 0, 11));
        dayCombo.setModel(new DefaultComboBoxModel<Object>(new String[] {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"}));
        dayCombo.addItemListener(formListener);
        jPanel3.add(dayCombo);

        hourCombo.setFont(new Font("Arial", 0, 11));
        // The list runs from 01:00 to 23:00 and then 00:00. makeHistoricEventQuery adds ":00", so
        // "13:00" becomes "13:00:00". Choosing 00:00 means the start of the chosen day.
        hourCombo.setModel(new DefaultComboBoxModel<Object>(new String[] {"01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00", "08:00", "09:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00", "00:00"}));
        hourCombo.addItemListener(formListener);
        jPanel3.add(hourCombo);

        ActionPanel.add(jPanel3, BorderLayout.CENTER);

        jLabel1.setBackground(new Color(204, 204, 255));
        jLabel1.setFont(new Font("Arial", 0, 11));
        jLabel1.setForeground(Color.white);
        jLabel1.setText("Start Date");
        jLabel1.setPreferredSize(new Dimension(70, 14));
        ActionPanel.add(jLabel1, BorderLayout.WEST);

        jPanel2.add(ActionPanel, BorderLayout.EAST);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 20, 0, 0);
        historicSettingsPanel.add(jPanel2, gridBagConstraints);

        jPanel9.setOpaque(false);
        jPanel9.setLayout(new BorderLayout());

        ActionPanel1.setOpaque(false);
        ActionPanel1.setPreferredSize(new Dimension(320, 18));
        ActionPanel1.setLayout(new BorderLayout());

        jPanel4.setOpaque(false);
        jPanel4.setLayout(new GridLayout(1, 4));

        yearEndCombo.setFont(new Font("Arial", 0, 11));
        // End-of-range combos. They mirror the start combos and feed the upper bound of the
        // historic query.
        yearEndCombo.setModel(new DefaultComboBoxModel<Object>(new String[] {"2003", "2004", "2005", "2006", "2007"}));
        yearEndCombo.addItemListener(formListener);
        jPanel4.add(yearEndCombo);

        monthEndCombo.setFont(new Font("Arial", 0, 11));
        monthEndCombo.setModel(new DefaultComboBoxModel<Object>(new String[] {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"}));
        monthEndCombo.addItemListener(formListener);
        jPanel4.add(monthEndCombo);

        dayEndCombo.setFont(new Font("Arial", 0, 11));
        dayEndCombo.setModel(new DefaultComboBoxModel<Object>(new String[] {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"}));
        dayEndCombo.addItemListener(formListener);
        jPanel4.add(dayEndCombo);

        hourEndCombo.setFont(new Font("Arial", 0, 11));
        hourEndCombo.setModel(new DefaultComboBoxModel<Object>(new String[] {"01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00", "08:00", "09:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00", "00:00"}));
        hourEndCombo.addItemListener(formListener);
        jPanel4.add(hourEndCombo);

        ActionPanel1.add(jPanel4, BorderLayout.CENTER);

        jLabel8.setBackground(new Color(204, 204, 255));
        jLabel8.setFont(new Font("Arial", 0, 11));
        jLabel8.setForeground(Color.white);
        jLabel8.setText("End Date");
        jLabel8.setPreferredSize(new Dimension(70, 14));
        ActionPanel1.add(jLabel8, BorderLayout.WEST);

        jPanel9.add(ActionPanel1, BorderLayout.EAST);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(8, 20, 0, 0);
        historicSettingsPanel.add(jPanel9, gridBagConstraints);

        EventModeTab.addTab("Past Events", historicSettingsPanel);

        settings_n_Info.setBackground(Color.black);
        settings_n_Info.setLayout(new BorderLayout());

        jPanel14.setMinimumSize(new Dimension(400, 33));
        jPanel14.setOpaque(false);
        jPanel14.setPreferredSize(new Dimension(400, 38));
        jPanel14.setLayout(new GridBagLayout());

        jPanel1.setOpaque(false);

        ApplyFontChanges.setBackground(new Color(0, 102, 153));
        ApplyFontChanges.setFont(new Font("Arial", 0, 11));
        ApplyFontChanges.setForeground(Color.white);
        ApplyFontChanges.setText("Apply");
        ApplyFontChanges.setMargin(new Insets(1, 1, 1, 1));
        ApplyFontChanges.addActionListener(formListener);
        jPanel1.add(ApplyFontChanges);

        ApplyFontChanges1.setBackground(new Color(0, 102, 153));
        ApplyFontChanges1.setFont(new Font("Arial", 0, 11));
        ApplyFontChanges1.setForeground(Color.white);
        ApplyFontChanges1.setText("Change All");
        ApplyFontChanges1.setMargin(new Insets(1, 1, 1, 1));
        ApplyFontChanges1.addActionListener(formListener);
        jPanel1.add(ApplyFontChanges1);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 1.0;
        jPanel14.add(jPanel1, gridBagConstraints);

        jPanel5.setMinimumSize(new Dimension(300, 33));
        jPanel5.setOpaque(false);
        jPanel5.setPreferredSize(new Dimension(353, 38));
        jPanel5.setLayout(new FlowLayout(FlowLayout.LEFT));

        gFontID.setBackground(Color.white);
        gFontID.setFont(new Font("Arial", 1, 11));
        // These items are also the keys of fontLookup. Apply changes the selected key, and Change
        // All loops over every item.
        gFontID.setModel(new DefaultComboBoxModel<Object>(new String[] {"Timestamp", "Category", "Event"}));
        jPanel5.add(gFontID);

        gFontListBox.setBackground(Color.white);
        gFontListBox.setFont(new Font("Arial", 0, 11));
        gFontListBox.setMinimumSize(new Dimension(120, 23));
        gFontListBox.setPreferredSize(new Dimension(150, 23));
        jPanel5.add(gFontListBox);

        gFontSizeBox.setBackground(Color.white);
        gFontSizeBox.setFont(new Font("Arial", 0, 11));
        // Sizes are parsed with StringTo.Int, and styles are mapped by getFontStyle. The font
        // family list stays empty until ExtractAvailableSystemFonts fills it after start.
        gFontSizeBox.setModel(new DefaultComboBoxModel<Object>(new String[] {"10", "12", "14", "16", "18", "24"}));
        jPanel5.add(gFontSizeBox);

        gFontStyleBox.setBackground(Color.white);
        gFontStyleBox.setFont(new Font("Arial", 0, 11));
        gFontStyleBox.setModel(new DefaultComboBoxModel<Object>(new String[] {"Plain", "Bold", "Italic"}));
        jPanel5.add(gFontStyleBox);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 50;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 0.1;
        jPanel14.add(jPanel5, gridBagConstraints);

        jPanel10.setOpaque(false);
        jPanel10.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel4.setFont(new Font("Arial", 0, 10));
        jLabel4.setForeground(Color.white);
        jLabel4.setText("Update Interval");
        jPanel10.add(jLabel4);

        // Poll interval in seconds, from 2 to 30, starting at 10. updatePollTimeInterval turns the
        // released value into milliseconds.
        updateSlider.setMajorTickSpacing(5);
        updateSlider.setMaximum(30);
        updateSlider.setMinimum(2);
        updateSlider.setSnapToTicks(true);
        updateSlider.setValue(10);
        updateSlider.setPreferredSize(new Dimension(100, 16));
        updateSlider.addChangeListener(formListener);
        jPanel10.add(updateSlider);

        chkbx_debug.setFont(new Font("Arial", 0, 11));
        chkbx_debug.setForeground(new Color(153, 153, 255));
        chkbx_debug.setText("Debug");
        chkbx_debug.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Toggling the box sets gShowVerboseOutput, which TableWatcher checks on its next poll.
        chkbx_debug.addActionListener(formListener);
        jPanel10.add(chkbx_debug);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        jPanel14.add(jPanel10, gridBagConstraints);

        settings_n_Info.add(jPanel14, BorderLayout.CENTER);

        jPanel17.setOpaque(false);
        jPanel17.setPreferredSize(new Dimension(300, 39));
        jPanel17.setLayout(new GridBagLayout());

        jLabel2.setFont(new Font("Arial", 0, 11));
        jLabel2.setForeground(Color.white);
        jLabel2.setText("Host:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 20;
        jPanel17.add(jLabel2, gridBagConstraints);

        hostLabel.setFont(new Font("Arial", 0, 11));
        hostLabel.setForeground(new Color(51, 153, 255));
        // Placeholder text. set_LogDB_Host, set_LogDatabase and set_LogTable replace the host,
        // database and table labels.
        hostLabel.setText("[host]");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel17.add(hostLabel, gridBagConstraints);

        jLabel5.setFont(new Font("Arial", 0, 11));
        jLabel5.setForeground(Color.white);
        jLabel5.setText("Database:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 20;
        jPanel17.add(jLabel5, gridBagConstraints);

        dbLabel.setFont(new Font("Arial", 0, 11));
        dbLabel.setForeground(new Color(51, 153, 255));
        dbLabel.setText("[database]");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel17.add(dbLabel, gridBagConstraints);

        jLabel12.setFont(new Font("Arial", 0, 11));
        jLabel12.setForeground(Color.white);
        jLabel12.setText("Table:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 20;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 1.0;
        jPanel17.add(jLabel12, gridBagConstraints);

        srcLabel.setFont(new Font("Arial", 0, 11));
        srcLabel.setForeground(new Color(51, 153, 255));
        srcLabel.setText("[source]");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel17.add(srcLabel, gridBagConstraints);

        settings_n_Info.add(jPanel17, BorderLayout.EAST);

        EventModeTab.addTab("Settings", settings_n_Info);

        northMainPanel.add(EventModeTab, BorderLayout.CENTER);

        add(northMainPanel, BorderLayout.NORTH);

        centerMainEvents.setLayout(new BorderLayout());

        jPanel6.setBackground(new Color(0, 0, 0));
        jPanel6.setOpaque(false);
        jPanel6.setLayout(new BorderLayout());

        eventScrollPane.setBackground(new Color(0, 0, 0));
        eventScrollPane.setBorder(null);
        eventScrollPane.setDoubleBuffered(true);
        gEventTable.setBackground(Color.black);
        // Three columns, and isCellEditable returns false for each. The rows themselves arrive
        // later through setTableData in updateTableData.
        gEventTable.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "TimeStamp", "Category", "Event Description"
            }
        ) {
            boolean[] canEdit = new boolean [] {
                false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        // With auto resize off, the fixed widths set in updateTableData are kept, and a long event
        // column scrolls sideways in the scroll pane.
        gEventTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        gEventTable.setFont(new Font("Verdana", 1, 12));
        gEventTable.setGridColor(new Color(0, 0, 0));
        gEventTable.setOpaque(false);
        gEventTable.setPreferredScrollableViewportSize(new Dimension(0, 0));
        gEventTable.addMouseMotionListener(formListener);
        eventScrollPane.setViewportView(gEventTable);

        jPanel6.add(eventScrollPane, BorderLayout.CENTER);

        selectionPanel1.setBackground(Color.white);
        selectionPanel1.setLayout(new BorderLayout());

        jPanel7.setOpaque(false);
        jPanel7.setPreferredSize(new Dimension(10, 50));
        jPanel7.setLayout(new GridBagLayout());

        jLabel6.setFont(new Font("Verdana", 1, 10));
        jLabel6.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel6.setText("Select ");
        jLabel6.setToolTipText("Select the categories that you wish to see");
        jLabel6.setHorizontalTextPosition(SwingConstants.CENTER);
        jPanel7.add(jLabel6, new GridBagConstraints());

        btn_selectAll.setText("All");
        // All selects every category box and refreshes. None clears every box and empties the
        // table.
        btn_selectAll.addActionListener(formListener);
        jPanel7.add(btn_selectAll, new GridBagConstraints());

        btn_clearSelection.setText("None");
        btn_clearSelection.addActionListener(formListener);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        jPanel7.add(btn_clearSelection, gridBagConstraints);

        jLabel7.setFont(new Font("Verdana", 1, 10));
        jLabel7.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel7.setText("By Category");
        jLabel7.setToolTipText("Select the categories that you wish to see");
        jLabel7.setHorizontalTextPosition(SwingConstants.CENTER);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel7.add(jLabel7, gridBagConstraints);

        selectionPanel1.add(jPanel7, BorderLayout.NORTH);

        categoryPanel.setBorder(null);
        categoryPanel.setMaximumSize(null);
        // The width is fixed. The inner panel's preferred height grows with each box added, so the
        // scroll pane can reach all of them.
        categoryPanel.setMinimumSize(new Dimension(160, 500));
        categoryPanel.setPreferredSize(new Dimension(160, 500));
        gPresentCategoryPanel.setBackground(new Color(0, 51, 102));
        gPresentCategoryPanel.setOpaque(false);
        gPresentCategoryPanel.setPreferredSize(new Dimension(140, 500));
        // With a preferred width of 140 and a gap of 5, two 100-pixel boxes would need
        // 5+100+5+100+5 = 215, so boxes sit one per row. That matches addUserCheckBox adding one
        // box height per box.
        gPresentCategoryPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
        categoryPanel.setViewportView(gPresentCategoryPanel);

        selectionPanel1.add(categoryPanel, BorderLayout.CENTER);

        jPanel6.add(selectionPanel1, BorderLayout.WEST);

        centerMainEvents.add(jPanel6, BorderLayout.CENTER);

        add(centerMainEvents, BorderLayout.CENTER);

    }

    // Code for dispatching events from components to event handlers.

    private class FormListener implements java.awt.event.ActionListener, java.awt.event.ItemListener, java.awt.event.MouseMotionListener, javax.swing.event.ChangeListener
    {
        FormListener() {}
        /**
         * Compares the source by identity with each button field; a source not listed falls
         * through with no effect. The fields must already be set, which initComponents does before
         * adding the listener.
         */
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            if (evt.getSource() == GeneralEventViewer3.this.saveEventsBtn)
            {
                GeneralEventViewer3.this.saveEventsBtnActionPerformed(evt);
            }
            else if (evt.getSource() == GeneralEventViewer3.this.currentRefreshBtn)
            {
                GeneralEventViewer3.this.currentRefreshBtnActionPerformed(evt);
            }
            else if (evt.getSource() == GeneralEventViewer3.this.doFilterBtn)
            {
                GeneralEventViewer3.this.doFilterBtnActionPerformed(evt);
            }
            else if (evt.getSource() == GeneralEventViewer3.this.ApplyFontChanges)
            {
                GeneralEventViewer3.this.ApplyFontChangesActionPerformed(evt);
            }
            else if (evt.getSource() == GeneralEventViewer3.this.ApplyFontChanges1)
            {
                GeneralEventViewer3.this.ApplyFontChanges1ActionPerformed(evt);
            }
            else if (evt.getSource() == GeneralEventViewer3.this.chkbx_debug)
            {
                GeneralEventViewer3.this.chkbx_debugActionPerformed(evt);
            }
            else if (evt.getSource() == GeneralEventViewer3.this.btn_selectAll)
            {
                GeneralEventViewer3.this.btn_selectAllActionPerformed(evt);
            }
            else if (evt.getSource() == GeneralEventViewer3.this.btn_clearSelection)
            {
                GeneralEventViewer3.this.btn_clearSelectionActionPerformed(evt);
            }
        }

        /**
         * A combo change fires DESELECTED for the old item and SELECTED for the new one. Each
         * handler below reacts to SELECTED only.
         */
        public void itemStateChanged(java.awt.event.ItemEvent evt) {
            if (evt.getSource() == GeneralEventViewer3.this.filterContainsCombo)
            {
                GeneralEventViewer3.this.filterContainsComboItemStateChanged(evt);
            }
            else if (evt.getSource() == GeneralEventViewer3.this.gHoursFromNowCombo)
            {
                GeneralEventViewer3.this.gHoursFromNowComboItemStateChanged(evt);
            }
            else if (evt.getSource() == GeneralEventViewer3.this.yearCombo)
            {
                GeneralEventViewer3.this.yearComboItemStateChanged(evt);
            }
            else if (evt.getSource() == GeneralEventViewer3.this.monthCombo)
            {
                GeneralEventViewer3.this.monthComboItemStateChanged(evt);
            }
            else if (evt.getSource() == GeneralEventViewer3.this.dayCombo)
            {
                GeneralEventViewer3.this.dayComboItemStateChanged(evt);
            }
            else if (evt.getSource() == GeneralEventViewer3.this.hourCombo)
            {
                GeneralEventViewer3.this.hourComboItemStateChanged(evt);
            }
            else if (evt.getSource() == GeneralEventViewer3.this.yearEndCombo)
            {
                GeneralEventViewer3.this.yearEndComboItemStateChanged(evt);
            }
            else if (evt.getSource() == GeneralEventViewer3.this.monthEndCombo)
            {
                GeneralEventViewer3.this.monthEndComboItemStateChanged(evt);
            }
            else if (evt.getSource() == GeneralEventViewer3.this.dayEndCombo)
            {
                GeneralEventViewer3.this.dayEndComboItemStateChanged(evt);
            }
            else if (evt.getSource() == GeneralEventViewer3.this.hourEndCombo)
            {
                GeneralEventViewer3.this.hourEndComboItemStateChanged(evt);
            }
        }

        public void mouseDragged(java.awt.event.MouseEvent evt) {
        }

        /**
         * Events from the table are passed to gEventTableMouseMoved.
         */
        public void mouseMoved(java.awt.event.MouseEvent evt) {
            if (evt.getSource() == GeneralEventViewer3.this.gEventTable)
            {
                GeneralEventViewer3.this.gEventTableMouseMoved(evt);
            }
        }

        /**
         * The tab pane and the update slider share this method and are told apart by their source.
         */
        public void stateChanged(javax.swing.event.ChangeEvent evt) {
            if (evt.getSource() == GeneralEventViewer3.this.EventModeTab)
            {
                GeneralEventViewer3.this.EventModeTabStateChanged(evt);
            }
            else if (evt.getSource() == GeneralEventViewer3.this.updateSlider)
            {
                GeneralEventViewer3.this.updateSliderStateChanged(evt);
            }
        }
    }

    private void gEventTableMouseMoved(java.awt.event.MouseEvent evt)
    {
    }

    /**
     * Copies the check state into gShowVerboseOutput. The flag is read on each TableWatcher poll,
     * so the change applies from the next poll.
     */
    private void chkbx_debugActionPerformed(java.awt.event.ActionEvent evt)
    {
        if (chkbx_debug.isSelected())
        {
            gShowVerboseOutput = true;
        }
        else
        {
            gShowVerboseOutput = false;
        }
    }

    private void updateSliderStateChanged(javax.swing.event.ChangeEvent evt)
    {
        updatePollTimeInterval(evt);
    }

    /**
     * Deselecting a box fires its item listener, which removes the name and requests a refresh.
     * Once all are cleared, gSelectedCategories is empty, so the direct refreshEvents call blanks
     * the table without a query.
     */
    private void btn_clearSelectionActionPerformed(java.awt.event.ActionEvent evt)
    {
        enableCategoryComponentsTo(gPresentCategoryPanel.getComponents(), false);
        refreshEvents(gEventMode);
    }

    private void btn_selectAllActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Before startObject has finished there is nothing to select or query.
        if (!gEventViewerStarted)
        {
            return;
        }
        // Selecting each box fires its listener. The busy guard in updateEvents lets the first
        // of those requests through and runs one more refresh after it for the rest.
        enableCategoryComponentsTo(gPresentCategoryPanel.getComponents(), true);
        updateEvents(gEventMode);
    }

    // apply changes globaly
    private void ApplyFontChanges1ActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Stores one font under all three keys, then lays out gLastGoodQuery again. When that is
        // null, updateTableData returns at once.
        updateObjectDisplayFeatures(true);
        updateTableData(gEventTable, gTableRenderer, gLastGoodQuery);
    }

    /**
     * The mode is chosen by matching the tab title text, so the "Past Events" title set in
     * initLocalGUIParameters must stay identical. The Settings tab also sets CurrentMode.
     */
    private void EventModeTabStateChanged(javax.swing.event.ChangeEvent evt)
    {
        if (EventModeTab.getTitleAt(EventModeTab.getSelectedIndex()).compareTo("Past Events") == 0)
        {
            gEventMode = EventModeWrap.PastMode;
            System.err.println("Setting mode to Past Mode");
        }
        else
        {
            gEventMode = EventModeWrap.CurrentMode;
            System.err.println("Setting mode to Current Mode");
        }
        // Paints the chosen tab white on black. It gives the previously selected tab the
        // background the chosen tab had before, plus a light blue foreground, then remembers the
        // chosen index for the next switch.
        int index = EventModeTab.getSelectedIndex();
        previousColor = EventModeTab.getBackgroundAt(index);
        EventModeTab.setForegroundAt(index, Color.WHITE);
        EventModeTab.setBackgroundAt(index, Color.BLACK);
        EventModeTab.setBackgroundAt(previousIndex, previousColor);
        EventModeTab.setForegroundAt(previousIndex, new Color(102, 153, 255));
        previousIndex = index;
    }

    private void ApplyFontChangesActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Update current objects...
        updateObjectDisplayFeatures(false);
        // Changes only the font for the key selected in gFontID, then redraws the last good rows
        // with it.
        updateTableData(gEventTable, gTableRenderer, gLastGoodQuery);
    }

    private void doFilterBtnActionPerformed(java.awt.event.ActionEvent evt)
    {
        // The Search button and a SELECTED event from the filter combo both lead to updateFilters.
        updateFilters();
    }

    private void filterContainsComboItemStateChanged(java.awt.event.ItemEvent evt)
    {
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            updateFilters();
        }
    }

    /**
     * Writes a header and then one line per row, with the fields joined by ",\t". For example, a
     * row [T, C, M] gives "T,\tC,\tM". Rows that are not Lists are skipped. Both catches print the
     * stack trace and nothing else.
     */
    private void saveEventsBtnActionPerformed(java.awt.event.ActionEvent evt)
    {
        try
        {
            if (gLastGoodQuery == null)
            {
                return; // quick out since we can't write null data!
            }
            StringBuffer buffer = new StringBuffer(1000);
            buffer.append("TimeStamp,\tCategory,\tEvent Description\n");
            int timeCol = 0;
            int categoryCol = 1;
            int eventCol = 2;
            for (int i = 0; i < gLastGoodQuery.size(); i++)
            {
                Object rowList = gLastGoodQuery.get(i);
                if (rowList != null && rowList instanceof java.util.List)
                {
                    List thisRow = (List) rowList;
                    buffer.append(thisRow.get(timeCol).toString() + ",\t" + thisRow.get(categoryCol).toString() + ",\t" + thisRow.get(eventCol).toString());
                    buffer.append("\n");
                }
            }
            FileSaver.saveStringBuffer(buffer);
        }
        catch (MisaraException iceExcp)
        {
            iceExcp.printStackTrace();
        }
        catch (Exception otherExcp)
        {
            otherExcp.printStackTrace();
        }
    }

    /**
     * The date and hour combos do not query. They paint the Refresh button orange to show that the
     * range changed, and the query runs when Refresh is pressed.
     */
    private void hourEndComboItemStateChanged(java.awt.event.ItemEvent evt)
    {
        if (!gEventViewerStarted)
        {
            return;
        }
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            changeGUIHistoryRepresentation();
        }
    }

    private void dayEndComboItemStateChanged(java.awt.event.ItemEvent evt)
    {
        if (!gEventViewerStarted)
        {
            return;
        }
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            changeGUIHistoryRepresentation();
        }
    }

    private void monthEndComboItemStateChanged(java.awt.event.ItemEvent evt)
    {
        if (!gEventViewerStarted)
        {
            return;
        }
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            changeGUIHistoryRepresentation();
        }
    }

    private void yearEndComboItemStateChanged(java.awt.event.ItemEvent evt)
    {
        if (!gEventViewerStarted)
        {
            return;
        }
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            changeGUIHistoryRepresentation();
        }
    }

    /**
     * Uses gEventMode, so pressing Refresh on the Settings tab runs a current-mode query.
     */
    private void currentRefreshBtnActionPerformed(java.awt.event.ActionEvent evt)
    {
        if (!gEventViewerStarted)
        {
            return;
        }
        updateEvents(gEventMode);
    }

    /**
     * Selecting a preset or committing a typed value fires SELECTED, and the events are reloaded
     * for the new span at once.
     */
    private void gHoursFromNowComboItemStateChanged(java.awt.event.ItemEvent evt)
    {
        if (!gEventViewerStarted)
        {
            return;
        }
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            updateEvents(gEventMode);
        }
    }

    private void hourComboItemStateChanged(java.awt.event.ItemEvent evt)
    {
        if (!gEventViewerStarted)
        {
            return;
        }
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            changeGUIHistoryRepresentation();
        }
    }

    /**
     * Same rule as the other date combos: mark the range as changed and wait for Refresh.
     */
    private void dayComboItemStateChanged(java.awt.event.ItemEvent evt)
    {
        if (!gEventViewerStarted)
        {
            return;
        }
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            changeGUIHistoryRepresentation();
        }
    }

    private void monthComboItemStateChanged(java.awt.event.ItemEvent evt)
    {
        if (!gEventViewerStarted)
        {
            return;
        }
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            changeGUIHistoryRepresentation();
        }
    }

    private void yearComboItemStateChanged(java.awt.event.ItemEvent evt)
    {
        if (!gEventViewerStarted)
        {
            return;
        }
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            changeGUIHistoryRepresentation();
        }
    }

    /**
     * Builds one Font from the family, style and size combos. For example, "Arial", "Bold", "14"
     * gives new Font("Arial", Font.BOLD, 14). The early return also avoids reading the family
     * combo before ExtractAvailableSystemFonts has filled it.
     */
    private void updateObjectDisplayFeatures(boolean doAll)
    {
        if (!gEventViewerStarted)
        {
            return;
        }
        // The chosen font goes into fontLookup and nowhere else. The caller then runs
        // updateTableData, which reads fontLookup to resize the rows and columns.
        String fontname = gFontListBox.getSelectedItem().toString();
        int style = getFontStyle(gFontStyleBox.getSelectedItem().toString());
        int size = StringTo.Int(gFontSizeBox.getSelectedItem().toString());
        Font newFont = new Font(fontname, style, size);
        if (!doAll)
        {
            String hashKey = gFontID.getSelectedItem().toString();
            Debug.errPrint(this, "key=" + hashKey + " is being set to " + fontname);
            fontLookup.put(hashKey, newFont);
        }
        else // change all fonts
        {
            int count = gFontID.getItemCount();
            for (int i = 0; i < count; i++)
            {
                String hashKey = gFontID.getItemAt(i).toString();
                fontLookup.put(hashKey, newFont);
                Debug.errPrint(this, "key=" + hashKey + " is being set to " + fontname);
            }
        }
    }

    /**
     * Maps a style name (Plain, Bold, Italic) to the Font style constant.
     */
    private int getFontStyle(String styleString)
    {
        // Comparison ignores case. Any other text gives PLAIN, and there is no combined
        // bold-italic value.
        if (styleString.compareToIgnoreCase("PLAIN") == 0)
        {
            return Font.PLAIN;
        }
        if ((styleString.compareToIgnoreCase("BOLD")) == 0)
        {
            return Font.BOLD;
        }
        if ((styleString.compareToIgnoreCase("ITALIC")) == 0)
        {
            return Font.ITALIC;
        }
        return Font.PLAIN;
    }

    // Change view from current to historic mode...
    private void changeGUIHistoryRepresentation()
    {
        // background color used during history mode
        if (!Color.ORANGE.equals(currentRefreshBtn.getBackground()))
        {
            // The colour is saved only while the button is not orange yet. This keeps a second
            // date change from saving orange as the colour to restore.
            previousLabelBackground = currentRefreshBtn.getBackground();
            currentRefreshBtn.setBackground(Color.ORANGE);
        }
    }

    // Add current rule to filter choice box, and then use as filter
    private void updateFilters()
    {
        // Adds the typed text to the history if it is new, turns it into a pattern, and requests a
        // refresh.
        int count = filterContainsCombo.getItemCount();
        boolean exist = false;
        String newExpr = filterContainsCombo.getSelectedItem().toString();
        // With an empty history the text is added and the method returns before compiling or
        // refreshing.
        if (count == 0)
        {
            filterContainsCombo.addItem(newExpr);
            return;
        }
        // The duplicate check is an exact, case-sensitive compare against each stored item.
        for (int i = 0; i < count; i++)
        {
            String compare = filterContainsCombo.getItemAt(i).toString();
            if (newExpr.compareTo(compare) == 0)
            {
                exist = true;
                break;
            }
        }
        if (!exist)
        {
            filterContainsCombo.addItem(newExpr);
        }

        // generate from simple filter here :
        // Example, FAULT ->  .*FAULT.*
        if (simpleMatchButton.isSelected())
        {
            // we need to create a regex....
            newExpr = ".*" + newExpr + ".*";

        }

        // Compile and use regular expression
        try
        {
            // Simple text is not escaped, so regex characters in it keep their meaning. If
            // compiling fails, a dialog is shown and gPattern becomes null, so the refresh below
            // shows every row.
            gPattern = Pattern.compile(newExpr);
        }
        catch (Exception err)
        {
            JOptionPane.showMessageDialog(this, "Error while parsing RegExp (" + newExpr + ")!", "Regex", JOptionPane.ERROR_MESSAGE);
            gPattern = null;
        }

        // The refresh is requested even after a compile error, and then shows unfiltered rows.
        updateEvents(gEventMode);
    }

    /**
     * Check boxes are named by category, so the box text is the key. Each selected or deselected
     * change updates gSelectedCategories and requests a refresh, and updateEvents merges a burst
     * of these.
     */
    private void updateCheckedSelectionHash(ItemEvent evt)
    {
        String item = ((JCheckBox) evt.getItem()).getText();
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            gSelectedCategories.put(item, "1");
            updateEvents(gEventMode);
        }
        else if (evt.getStateChange() == ItemEvent.DESELECTED)
        {
            gSelectedCategories.remove(item);
            updateEvents(gEventMode);
        }
    }

    // Refreshes the events in a background thread; a request made while one runs is queued and runs after it.
    // Filtering is done by category check boxes, time range and regular expression.
    private void updateEvents(int eventMode)
    {
        try
        {
            // Only one refresh runs at a time. A request that arrives while gEventThreadUpdating
            // is set is remembered, and one more refresh runs when the current one ends. Selecting
            // all check boxes fires one item event per box, and this guard collapses those into at
            // most two refreshes. The flag is cleared at the end of RefreshEvents.run.
            synchronized (syncObject)
            {
                // A request that arrives before gEventViewerStarted is set is neither run nor
                // queued; it is dropped.
                if (!gEventThreadUpdating && gEventViewerStarted)
                {
                    gEventThreadUpdating = true;
                    ThreadUtils.invokeLater("GeneralEventViewer updateEvents()", new RefreshEvents(eventMode));
                }
                else if (gEventViewerStarted)
                {
                    // A later request replaces the saved mode, so the refresh that follows uses
                    // the mode asked for last.
                    gRefreshPending = true;
                    gPendingMode = eventMode;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Called from RefreshEvents, from initEventViewer and from the None button. It builds the
     * query for the given mode, runs it, filters by gPattern and hands the rows to the table.
     */
    private void refreshEvents(int eventMode)
    {
        // With no category checked, the table is cleared without a query and gLastGoodQuery is
        // left as it was.
        if (gSelectedCategories.size() <= 0)
        {
            updateTableData(gEventTable, gTableRenderer, new ArrayList());
            return;
        }
        try
        {
            // The combo holds strings, including typed ones, so the cast matches what the editable
            // combo returns.
            String lastHours = (String) gHoursFromNowCombo.getSelectedItem();

            String query = null;
            List subset = new ArrayList();
            List result = null;
            // CurrentMode builds a query relative to now, and PastMode builds one from the start and end
            // selectors. Any other mode leaves the query null.
            if (eventMode == EventModeWrap.CurrentMode)
            {
                // An empty or missing hours text falls back to gCurrentTimeSpan and puts that
                // value in the combo.
                if (lastHours != null && lastHours.compareTo("") != 0)
                    query = makeCurrentEventQuery(lastHours);
                else
                {
                    query = makeCurrentEventQuery(gCurrentTimeSpan);
                    gHoursFromNowCombo.setSelectedItem(gCurrentTimeSpan);
                }


            }
            else if (eventMode == EventModeWrap.PastMode)
            {
                query = makeHistoricEventQuery();

            }
            // Asks dbHandle to start a connection again if it reports none, such as after a failed
            // connect at startup.
            if (dbHandle == null || !dbHandle.isConnected())
            {
                dbHandle.StartConnection();
            }
            // Each result row is a list in SELECT order: formatted time, category, message. The
            // message at index 2 is what the regex tests.
            result = dbHandle.Execute(query);
            if (result != null)
            {
                if (result.size() > 0)
                {
                    // With a pattern, only matching rows go into subset. Without one, all rows do.
                    // A pattern that matches nothing still leaves an empty subset, which becomes
                    // the new gLastGoodQuery.
                    if (gPattern != null)
                    {
                        if (filterContainsCombo.getSelectedItem() != null)
                        {
                            for (int i = 0; i < result.size(); i++)
                            {
                                // run regex on message
                                String message = (String) ((List) result.get(i)).get(2);
                                // matches() tests the whole message, which is why Simple mode
                                // wraps the text. For example, "FAULT" becomes ".*FAULT.*" and
                                // matches "PUMP FAULT 3", while the bare "FAULT" would not.
                                if (gPattern.matcher(message).matches())
                                {
                                    subset.add(result.get(i));
                                }
                            }
                        }
                    }
                    else
                    {
                        subset.clear();
                        subset.addAll(result);
                    }

                    // Since we got and formatted at least one result,
                    // we need to set this as the "last GOOD query".
                    // So we don't lose all previous data after failed
                    // query.
                    gLastGoodQuery = new ArrayList(subset);
                }
                else
                {
                    Debug.infoPrint(this, "dbHandle.Execute(query).size() <= 0 ! Skipping...");
                }
            }
            else
            {
                Debug.infoPrint(this, "dbHandle.Execute(query) returned null ! Skipping...");
            }

            // subset goes to the table even when it is empty, so a result with no rows shows zero
            // events while gLastGoodQuery still holds the earlier rows for Save and the font
            // buttons.
            ThreadUtils.invokeLaterOnEDT(new Runnable()
            {
                public void run()
                {
                    updateTableData(gEventTable, gTableRenderer, subset);
                    updateRowCount(currentResultCountLabel, subset.size());
                }
            });

        }
        catch (Exception err)
        {
            // On an exception the table is left unchanged. RefreshEvents still clears its busy
            // flag after this returns.
            err.printStackTrace();
        }

    }

    /**
     * Creates a query that will extract the events of the last given
     * number of hours before the current system time.
     *
     * @param  lastHours  number of hours to look back
     * @return              String
     */
    private String makeCurrentEventQuery(String lastHours)
    {
        // *** IMPORTANT : I rely on ORDER BY for time ranges selected

        double minutesAgo = StringTo.Double(lastHours, 4.0) * 60; // default to 4 if not cleanly cast
        // Date_Format turns SQLTime into "MM-DD-YYYY HH:MM:SS" text for the first column.
        String currentFields = "Date_Format(SQLTime,'%m-%d-%Y %T'), Category, Message\n";
        String fromStr = "FROM " + get_LogTable() + "\n";
        // The hours are turned into minutes. For example, "2.0" gives 120.0, "0.5" gives 30.0, and
        // text that does not parse gives the default 4.0 × 60 = 240.0, all used in "Now() -
        // Interval ... Minute".
        String whereStr = "WHERE SQLTime >= Now() - Interval " + minutesAgo + " Minute\n";
        String orderStr = "Order by SQLTime desc";

        // Get the rest of the where clause
        java.util.List categoryTerms = new ArrayList();
        Enumeration e = gSelectedCategories.keys();
        while (e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            // Each name is quoted, with backslashes doubled first and single quotes doubled after.
            // For example, O'Neil becomes 'O''Neil'.
            categoryTerms.add("Category = '" + key.replace("\\", "\\\\").replace("'", "''") + "'");
        }
        // The OR terms are grouped in brackets so they do not mix with the time condition. Two
        // categories A and B give "AND (Category = 'A' OR Category = 'B')". refreshEvents returns
        // early on an empty set, so the list has at least one term here.
        String joinClause = "AND (" + Join.joinWith(categoryTerms, " OR ") + ")\n";

        // Set rangeLabel text
        ThreadUtils.updateJLabel(rangeLabel, "for the past " + lastHours + " hours");
        // Gives SELECT … FROM table WHERE time AND categories, newest first. The rows come back
        // with the formatted time, category and message.
        return "SELECT " + currentFields + fromStr + whereStr + joinClause + orderStr;
    }

    /**
     * Builds a query for the fixed range chosen in the start and end combos, with the same
     * category filter and ordering as the current-mode query.
     */
    private String makeHistoricEventQuery()
    {
        String currentFields = "Date_Format(SQLTime,'%m-%d-%Y %T'), Category, Message\n";
        // Where clause requires SQLTime >= start AND SQLTime <= end
        String fromStr = "FROM " + get_LogTable() + "\n";

        // Build the start and end timestamps from the date & time selectors
        String startTimeStamp = yearCombo.getSelectedItem().toString() + "-" + monthLookup.get(monthCombo.getSelectedItem()).toString() + "-" + dayCombo.getSelectedItem().toString() + " " + hourCombo.getSelectedItem().toString() + ":00";
        // Each end becomes "YYYY-MM-DD HH:MM:00". For example, year, "Mar", "07", "13:00" gives
        // "YYYY-03-07 13:00:00", using monthLookup for the month number.
        String endTimeStamp = yearEndCombo.getSelectedItem().toString() + "-" + monthLookup.get(monthEndCombo.getSelectedItem()).toString() + "-" + dayEndCombo.getSelectedItem().toString() + " " + hourEndCombo.getSelectedItem().toString() + ":00";

        // Set rangeLabel text
        rangeLabel.setText("Range is " + startTimeStamp + " to " + endTimeStamp);

        // Get the rest of the where clause
        java.util.List categoryTerms = new ArrayList();
        Enumeration e = gSelectedCategories.keys();
        while (e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            categoryTerms.add("Category = '" + key.replace("\\", "\\\\").replace("'", "''") + "'");
        }
        // No newline here; the WHERE text below adds it after the category group.
        String joinClause = "AND (" + Join.joinWith(categoryTerms, " OR ") + ")";

        // Build final query
        String whereStr = "WHERE SQLTime >= '" + startTimeStamp + "' AND SQLTime <= '" + endTimeStamp + "' " + joinClause + "\n";
        String orderStr = "Order by SQLTime desc";
        String q = "SELECT " + currentFields + fromStr + whereStr + orderStr;
        // Every historic query is written to the debug output before it is returned.
        Debug.errPrint(this, q);
        return q;
    }

    /**
     * Puts the rows into the table and sizes columns and rows from the fonts.
     * Rows without an event text are removed from the list.
     */
    private void updateTableData(iTableBean table, EventTableRenderer tableRenderer, java.util.List result)
    {
        // Fallback sizes, kept when a font is missing. The widths are replaced by font
        // measurements whenever there is at least one row.
        int timeWidth = 30;
        int categoryWidth = 30;
        int eventWidth = 50;
        int timeHeight = 23;
        int categoryHeight = 23;
        int eventHeight = 23;
        // fix message length to be current width & adjust row height based on font

        int maxEventLength = 0;
        int maxIndex = 0;
        // Cleared before the null check, so a null list also empties the category lookup.
        rowCategoryLookup.clear();
        if (result == null)
        {
            return;
        }
        for (int i = 0; i < result.size(); i++)
        {
            java.util.List row = (List) result.get(i);
            // Rows that are null or shorter than 2 are removed from the caller's list in place.
            // Stepping i back keeps the row that moves into slot i from being skipped.
            if (row == null || row.size() < 2)
            {
                result.remove(i);
                i--;
                continue;
            }
            row.get(1).toString();
            String event = row.get(2).toString();
            // Rows whose event text is blank after trimming are removed the same way.
            if (event != null && event.trim().compareTo("") == 0)
            {
                result.remove(i);
                i--;
                continue;
            }
            // Removals happen only at the current index, so the index of each row kept earlier
            // does not change. The stored index therefore matches the row's final position in the
            // table.
            rowCategoryLookup.put(String.valueOf(i), row.get(1).toString());
            // Trimming before adding five spaces keeps the padding at five when the same rows are
            // laid out again by the font buttons.
            row.set(2, "     " + event.trim()); // pad left
            // Find and store longest message for later sizing
            int localLen = row.get(2).toString().length();
            if (localLen > maxEventLength)
            {
                maxEventLength = localLen;
                maxIndex = i;
            }
        }

        // The cleaned list goes to the table before any sizing. With no rows left, the table is
        // emptied and the column widths stay as they were.
        table.setTableData(result);

        // set displayed font
        Font timeFont = (Font) fontLookup.get("Timestamp");
        Font categoryFont = (Font) fontLookup.get("Category");
        Font eventFont = (Font) fontLookup.get("Event");

        if (result.size() < 1)
        {
            return;
        }
        List longestRow = (List) result.get(maxIndex);

        // Column widths from the font metrics; the event column fits the longest message
        timeWidth = table.getFontMetrics(timeFont).stringWidth("XXXX-XX-XX HH:MM:SS ");
        categoryWidth = table.getFontMetrics(categoryFont).stringWidth("XXXXXXXXXXXXXXX");
        eventWidth = table.getFontMetrics(eventFont).stringWidth(longestRow.get(2).toString() + " XXXXXXXX");

        if (timeFont != null)
        {
            timeHeight = table.getFontMetrics(timeFont).getHeight();
        }
        if (categoryFont != null)
        {
            categoryHeight = table.getFontMetrics(categoryFont).getHeight();
        }
        if (eventFont != null)
        {
            eventHeight = table.getFontMetrics(eventFont).getHeight();
        }

        int maxHeight = eventHeight;
        if (timeHeight > maxHeight)
        {
            maxHeight = timeHeight;
        }
        if (categoryHeight > maxHeight)
        {
            maxHeight = categoryHeight;
        }
        if (eventHeight > categoryHeight && eventHeight > timeHeight)
        {
            maxHeight = eventHeight;
        }

        // Set Font row height
        table.setRowHeight(maxHeight + (int) (maxHeight * .25));

        TableColumn column;
        // [Time] Set format and width.
        column = table.getColumnModel().getColumn(0);
        column.setCellRenderer(tableRenderer);
        // Padding is added and min equals max, so the time column cannot be resized. The category
        // column below works the same way with 20 pixels of padding.
        timeWidth += 10;
        column.setMaxWidth(timeWidth);
        column.setMinWidth(timeWidth);

        // [Category] Set format and width.
        column = table.getColumnModel().getColumn(1);
        column.setCellRenderer(tableRenderer);
        categoryWidth += 20;
        column.setMaxWidth(categoryWidth);
        column.setMinWidth(categoryWidth);

        // [Event] Set format and width.
        column = table.getColumnModel().getColumn(2);
        column.setCellRenderer(tableRenderer);
        eventWidth += 10;
        // only resize when/if it makes sense to do so
        int parentWidth = table.getParent().getWidth();
        if (parentWidth > categoryWidth + timeWidth + eventWidth)
        {
            int remainingWidth = parentWidth - timeWidth - categoryWidth;
            column.setMinWidth(remainingWidth);
        }
        else
        {
            column.setMaxWidth(eventWidth);
            column.setMinWidth(eventWidth);
        }

        // revalidate display
        table.validate();
    }

    /**
     * Shows the number of displayed events in the given label.
     */
    private void updateRowCount(JLabel label, int count)
    {
        ThreadUtils.updateJLabel(label, "Showing " + count + " Events");
    }

    /**
     * Gets the LogDatabase attribute of the EventViewer object
     *
     * @return    The LogDatabase value
     */
    public String get_LogDatabase()
    {
        return _LogDatabase;
    }

    /**
     * Sets the LogDatabase attribute of the EventViewer object
     *
     * @param  _LogDatabase  The new LogDatabase value
     */
    public void set_LogDatabase(String _LogDatabase)
    {
        // Takes effect on the next connect. TableWatcher builds its status query once when it
        // starts, so a later change does not reach it.
        this._LogDatabase = _LogDatabase;
        ThreadUtils.updateJLabel(dbLabel, _LogDatabase);
    }

    /**
     * Gets the LogDB_Host attribute of the EventViewer object
     *
     * @return    The LogDB_Host value
     */
    public String get_LogDB_Host()
    {
        return _LogDB_Host;
    }

    /**
     * Sets the LogDB_Host attribute of the EventViewer object
     *
     * @param  _LogDB_Host  The new LogDB_Host value
     */
    public void set_LogDB_Host(String _LogDB_Host)
    {
        // The field keeps the value that parseIP returns, and the label shows the argument as
        // passed in.
        this._LogDB_Host = CommonMisaraGUI.parseIP(this, _LogDB_Host);
        ThreadUtils.updateJLabel(hostLabel, _LogDB_Host);
    }

    /**
     * Gets the LogTable attribute of the EventViewer object
     *
     * @return    The LogTable value
     */
    public String get_LogTable()
    {
        return _LogTable;
    }

    /**
     * Sets the LogTable attribute of the EventViewer object
     *
     * @param  _LogTable  The new LogTable value
     */
    public void set_LogTable(String _LogTable)
    {
        // Used in every later query. TableWatcher keeps the table name from its own start.
        this._LogTable = _LogTable;
        ThreadUtils.updateJLabel(srcLabel, _LogTable);
    }

    /**
     * Gets the EventLimit attribute of the EventViewer object
     *
     * @return    The EventLimit value
     */
    public int get_EventLimit()
    {
        return _EventLimit;
    }

    /**
     * Sets the EventLimit attribute of the EventViewer object
     *
     * @param  _EventLimit  The new EventLimit value
     */
    public void set_EventLimit(int _EventLimit)
    {
        this._EventLimit = _EventLimit;
    }

    /**
     * Gets the FontTimestamp attribute of the EventViewer object
     *
     * @return    The FontTimestamp value
     */
    public Font get_FontTimestamp()
    {
        return (Font) fontLookup.get("Timestamp");
    }

    /**
     * Sets the FontTimestamp attribute of the EventViewer object
     *
     * @param  _TimestampFont  The new FontTimestamp value
     */
    public void set_FontTimestamp(Font _TimestampFont)
    {
        // Replaces the entry that updateTableData and the renderer lookup read. Fonts set this way
        // apply at the next table layout.
        fontLookup.put("Timestamp", _TimestampFont);
    }

    /**
     * Gets the FontCategory attribute of the EventViewer object
     *
     * @return    The FontCategory value
     */
    public Font get_FontCategory()
    {
        return (Font) fontLookup.get("Category");
    }

    /**
     * Sets the FontCategory attribute of the EventViewer object
     *
     * @param  _FontCategory  The new FontCategory value
     */
    public void set_FontCategory(Font _FontCategory)
    {
        fontLookup.put("Category", _FontCategory);
    }

    /**
     * Gets the FontEvent attribute of the EventViewer object
     *
     * @return    The FontEvent value
     */
    public Font get_FontEvent()
    {
        return (Font) fontLookup.get("Event");
    }

    /**
     * Sets the FontEvent attribute of the EventViewer object
     *
     * @param  _FontEvent  The new FontEvent value
     */
    public void set_FontEvent(Font _FontEvent)
    {
        fontLookup.put("Event", _FontEvent);
    }

    /**
     * Gets the SelectedForeground attribute of the EventViewer object
     *
     * @return    The SelectedForeground value
     */
    public Color get_SelectedForeground()
    {
        return selectFG;
    }

    /**
     * Sets the SelectedForeground attribute of the EventViewer object
     *
     * @param  _SelectedForeground  The new SelectedForeground value
     */
    public void set_SelectedForeground(Color _SelectedForeground)
    {
        selectFG = _SelectedForeground;
        // The renderer gets the new colour at once, in addition to the field.
        gTableRenderer.setSelectedFG(selectFG);
    }

    /**
     * Gets the SelectedBackground attribute of the EventViewer object
     *
     * @return    The SelectedBackground value
     */
    public Color get_SelectedBackground()
    {
        return selectBG;
    }

    /**
     * Sets the SelectedBackground attribute of the EventViewer object
     *
     * @param  _SelectedBackground  The new SelectedBackground value
     */
    public void set_SelectedBackground(Color _SelectedBackground)
    {
        selectBG = _SelectedBackground;
        gTableRenderer.setSelectedBG(selectBG);
    }

    /**
     * Update reference in TableRenderer to fontHastable and
     * rowHashTable
     */
    private void updateTableRendererSettings()
    {
        // update my rendered fonts and rows
        gTableRenderer.createFontLookup(fontLookup);
        gTableRenderer.createRowLookup(rowCategoryLookup);
    }

    /**
     * New boxes start selected, so the category is recorded in both maps at once.
     * gSelectedCategories drives the query and gCurrentCategories prevents duplicates. Each added
     * box also grows the category panel's preferred height by one check-box height.
     */
    private void addUserCheckBox(String categoryName)
    {
        JCheckBox currentCheckBox = new JCheckBox(categoryName, true); //selected
        gSelectedCategories.put(categoryName, "1");
        gCurrentCategories.put(categoryName, "");

        // Set display settings
        currentCheckBox.setOpaque(true);
        currentCheckBox.setFont(new Font("Verdana", Font.PLAIN, 11));
        currentCheckBox.setBackground(get_CategoryChkBx_BGCOLOR());
        currentCheckBox.setForeground(get_CategoryChkBx_FGCOLOR());
        currentCheckBox.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        currentCheckBox.setMargin(new Insets(0, 0, 0, 0));

        // Add listeners
        currentCheckBox.addItemListener(new java.awt.event.ItemListener()
        {

            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                updateCheckedSelectionHash(evt);
            }
        });

        // Hover style: on enter the box turns bold and light grey with its border drawn. On exit
        // it gets a plain font and the current BGCOLOR setting.
        currentCheckBox.addMouseListener(new MouseListener()
        {
            public void mouseEntered(MouseEvent e)
            {
                if (e.getSource() instanceof JCheckBox)
                {
                    JCheckBox bx = (JCheckBox) e.getSource();
                    bx.setBorderPainted(true);
                    bx.setFont(new Font("Verdana", Font.BOLD, 11));
                    bx.setBackground(Color.LIGHT_GRAY);
                }
            }

            public void mouseClicked(MouseEvent e)
            {
            }

            public void mouseReleased(MouseEvent e)
            {
            }

            public void mousePressed(MouseEvent e)
            {
            }

            public void mouseExited(MouseEvent e)
            {
                if (e.getSource() instanceof JCheckBox)
                {
                    JCheckBox bx = (JCheckBox) e.getSource();
                    bx.setBorderPainted(false);
                    bx.setFont(new Font("Verdana", Font.PLAIN, 11));
                    bx.setBackground(get_CategoryChkBx_BGCOLOR());
                }
            }
        });

        // automatically increase container size

        Dimension curSize = gPresentCategoryPanel.getPreferredSize();
        // This grows the category panel's preferred size so the scroll pane can reach every box.
        curSize.height = (int) curSize.getHeight() + get_CategoryChkBx_height();

        // Add to GUI
        gPresentCategoryPanel.setPreferredSize(curSize);
        // Each box gets the configured size. The container is revalidated so the new box and the
        // taller panel appear.
        currentCheckBox.setPreferredSize(new Dimension(get_CategoryChkBx_width(), get_CategoryChkBx_height()));
        // add checkbox to JPanel
        gPresentCategoryPanel.add(currentCheckBox);
        gPresentCategoryPanel.revalidate();
    }

    /**
     * Runs at start and at the beginning of each RefreshEvents, so categories new to the table get
     * a box, already checked. Existing boxes and their states are not changed, and boxes stay for
     * categories that no longer appear.
     */
    private void ExtractDistinctCategories()
    {
        // Asks for each category once, sorted ascending, so boxes are added in alphabetical order.
        final String DistinctQuery = "SELECT DISTINCT " + EventTable.Category + " FROM " + get_LogTable() + " ORDER BY " + EventTable.Category + " ASC";
        try
        {
            List result = dbHandle.Execute(DistinctQuery);
            for (int i = 0; i < result.size(); i++)
            {
                java.util.List rowData = (List) result.get(i);
                String thisCategory = rowData.get(0).toString();
                if (!gCurrentCategories.containsKey(thisCategory))
                {
                    addUserCheckBox(thisCategory);
                }
            }
            // Passes the lookups to the renderer again after any new categories.
            updateTableRendererSettings();
        }
        catch (MisaraException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the local graphics environment to extract the names of the local
     * system available fonts.
     */
    private void ExtractAvailableSystemFonts()
    {
        // Fills the family combo with the installed font family names. Before this runs the combo
        // is empty, which is why updateObjectDisplayFeatures waits for gEventViewerStarted.
        String[] fontNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

        // Enters available fonts into gFontListBox
        gFontListBox.setModel(new DefaultComboBoxModel(fontNames));
    }

    public void setPopupServer(MouseAdapter menu)
    {
    }

    /**
     * Casts every child to JCheckBox, since the category panel holds only boxes added by
     * addUserCheckBox. Each setSelected that changes a box fires its item listener.
     */
    private void enableCategoryComponentsTo(java.awt.Component[] components, boolean flag)
    {
        for (int i = 0; i < components.length; i++)
        {
            ((JCheckBox) components[i]).setSelected(flag);
        }
    }

    /**
     * false disables the given components and Refresh, and shows the indeterminate progress bar.
     * true reverses all three. RefreshEvents wraps each query in these two calls.
     */
    public void enableComponentsTo(java.awt.Component[] components, boolean flag)
    {
        for (int i = 0; i < components.length; i++)
        {
            components[i].setEnabled(flag);
        }
        currentRefreshBtn.setEnabled(flag);
        gEventProgress.setVisible(!flag);
        gEventProgress.setIndeterminate(!flag);
    }


    /**
     * Gives the class name with the database and host, for logs.
     */
    public String toString()
    {
        return this.getClass().getName() + " : DB=" + get_LogDatabase() + ", Host=" + get_LogDB_Host();
    }

    /**
     * Start-up sequence queued by startObject.
     */
    class initEventViewer implements Runnable
    {
        /**
         * The order matters. The connection must exist before the category query. The categories
         * fill gSelectedCategories before the first refreshEvents, or it would show an empty
         * table. The flag is set before TableWatcher starts, so its refresh requests get through
         * updateEvents.
         */
        public void run()
        {
            initDB();
            ExtractDistinctCategories();
            ExtractAvailableSystemFonts();
            gEventViewerStarted = true;
            // Called directly rather than through updateEvents, so this first load does not touch
            // the busy flag or disable the controls.
            refreshEvents(gEventMode);
            // start the Thread that watches for events
            ThreadUtils.invokeLater("GeneralEventViewer.TableWatcher", new TableWatcher());
        }
    }

    class TableWatcher implements Runnable
    {
        /**
         * -1 marks that no count has been read yet. The first poll only records the count and does
         * not refresh.
         */
        int currentRowCount = 0;
        int previousRowCount = -1;

        public void run()
        {
            // Built once, with the database name in backticks and the table name as a LIKE
            // pattern.
            String statusQuery = "SHOW TABLE STATUS FROM `" + get_LogDatabase() + "` LIKE '" + get_LogTable() + "'";
            // Poll the table row count until disposed
            while (!gDoDispose)
            {
                try
                {
                    // Sleeps first, so the first poll happens one interval after the watcher
                    // starts.
                    Thread.sleep(getEventPollSleepTime());
                    long st = System.currentTimeMillis();

                    // extract current row count
                    if (gShowVerboseOutput)
                    {
                        System.out.println("statusQuery = " + statusQuery);
                    }

                    java.util.List statusData = dbHandle.Execute(statusQuery);
                    // Reads the column names of the status result. A row count is taken from
                    // whichever column is named TABLE_ROWS or Rows. The list index i is 0-based
                    // while JDBC columns are 1-based, so column i + 1 matches list entry i.
                    java.sql.ResultSetMetaData meta = dbHandle.getMetaData();

                    // iterate until you find matching field
                    java.util.List tableStatus = (List) statusData.get(0);
                    for (int i = 0; i < meta.getColumnCount(); i++)
                    {
                        if (meta.getColumnName(i + 1).compareToIgnoreCase("TABLE_ROWS") == 0)
                        {
                            if (gShowVerboseOutput)
                            {
                                System.out.println("tableStatus.get(i).toString = " + tableStatus.get(i).toString());
                            }
                            currentRowCount = Integer.parseInt(tableStatus.get(i).toString());
                        }
                        if (meta.getColumnName(i + 1).compareToIgnoreCase("Rows") == 0)
                        {
                            if (gShowVerboseOutput)
                            {
                                System.out.println("tableStatus.get(i).toString = " + tableStatus.get(i).toString());
                            }
                            currentRowCount = Integer.parseInt(tableStatus.get(i).toString());
                        }
                    }

                    if (gShowVerboseOutput)
                    {
                        System.out.println("cur = " + currentRowCount);
                        System.out.println("prev = " + previousRowCount);
                    }

                    // In past mode the new count is still recorded but no refresh is asked for, so
                    // switching back to current mode does not trigger a refresh for changes that
                    // happened earlier.
                    if (currentRowCount != previousRowCount) // we need to act on this
                    {
                        if (gEventMode != EventModeWrap.PastMode && previousRowCount != -1)
                        {
                            // Always asks for a current-mode query, which is also what the
                            // Settings tab uses.
                            updateEvents(EventModeWrap.CurrentMode);
                        }
                        previousRowCount = currentRowCount;
                    }

                    if (gShowVerboseOutput)
                    {
                        System.out.println("[" + DateFormatter.getDateString(DateFormatter.SQLFORMAT) + "] Status querytime = " + (System.currentTimeMillis() - st) + " ms");
                    }
                }
                catch (InterruptedException ex)
                {
                    // These exceptions are printed and the loop goes on to the next sleep.
                    ex.printStackTrace();
                }
                catch (java.sql.SQLException ex)
                {
                    ex.printStackTrace();
                }
                catch (MisaraException ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Queued work item for one refresh. It holds the mode it was asked for, and it clears the busy
     * flag when done.
     */
    class RefreshEvents implements Runnable
    {
        private int eventMode;

        RefreshEvents(int mode)
        {
            eventMode = mode;
        }

        public void run()
        {

            try
            {
                // Adds boxes for new categories before the boxes are disabled, so new boxes are
                // disabled too and are included in the query.
                ExtractDistinctCategories();
                enableComponentsTo(gPresentCategoryPanel.getComponents(), false);// disable all checkboxes while refreshing
                refreshEvents(eventMode);
                // After a past-mode query the button loses the orange that marks a changed range.
                if (eventMode == EventModeWrap.PastMode && previousLabelBackground != null)
                {
                    currentRefreshBtn.setBackground(previousLabelBackground);
                }
            }
            catch (Exception err)
            {
                err.printStackTrace();
            }
            // now reverse changes...
            enableComponentsTo(gPresentCategoryPanel.getComponents(), true);// re-enable all checkboxes
            // updateEvents takes the same lock here. Java monitors are reentrant, so calling it
            // while holding syncObject does not block.
            synchronized (syncObject)
            {
                gEventThreadUpdating = false;
                if (gRefreshPending)
                {
                    gRefreshPending = false;
                    updateEvents(gPendingMode);
                }
            }
        }
    }

    // Getter and Setter methods:

    public Color get_DefaultEventTable_BGColor()
    {
        return gDefaultEventTable_BGColor;
    }

    /**
     * Stores the colour. initLocalGUIParameters reads it once during construction to paint the
     * viewport.
     */
    public void set_DefaultEventTable_BGColor(Color gDefaultEventTable_BGColor)
    {
        this.gDefaultEventTable_BGColor = gDefaultEventTable_BGColor;
    }

    /**
     * These delegate to the underscore versions, so both names reach the same field.
     */
    public int getCategoryChkBx_width()
    {
        return get_CategoryChkBx_width();
    }

    public void setCategoryChkBx_width(int categoryChkBx_width)
    {
        set_CategoryChkBx_width(categoryChkBx_width);
    }

    public int getCategoryChkBx_height()
    {
        return get_CategoryChkBx_height();
    }

    public void setCategoryChkBx_height(int categoryChkBx_height)
    {
        set_CategoryChkBx_height(categoryChkBx_height);
    }

    public long getEventPollSleepTime()
    {
        return gEventPollSleepTime;
    }

    /**
     * TableWatcher reads this before each sleep, so a new value applies from the next cycle.
     */
    public void setEventPollSleepTime(long gEventPollSleepTime)
    {
        this.gEventPollSleepTime = gEventPollSleepTime;
    }

    /**
     * Test harness. It sets four system properties named by this class, a category and ".FG", then
     * configures a viewer, starts it, and shows it in a 700 by 400 frame.
     */
    public static void main(String[] args)
    {
        System.setProperty(GeneralEventViewer3.class.getCanonicalName()+".Freezers.FG", "0xFF0000");
        System.setProperty(GeneralEventViewer3.class.getCanonicalName()+".Coolers.FG", "0xFF00FF"); // purple
        System.setProperty(GeneralEventViewer3.class.getCanonicalName()+".PowerMeters.FG", "0xFF0000");   // red looking color
        System.setProperty(GeneralEventViewer3.class.getCanonicalName()+".Users.FG", "0xFF3400");
        WindowUtilities.setJavaLookAndFeel();
        // Host, database, table, colours and box size are all set before startObject, so the
        // connection and the category boxes use them.
        final GeneralEventViewer3 eventViewer = new GeneralEventViewer3();
        eventViewer.set_FontTimestamp(new Font("Arial", Font.BOLD, 12));

        eventViewer.set_LogDB_Host("eventdb.example");
        eventViewer.set_LogDatabase("Logs");
        eventViewer.set_LogTable("EventHistory");

        eventViewer.set_SelectedBackground(new Color(0, 51, 102));
        eventViewer.set_SelectedForeground(new Color(204, 204, 255));
        eventViewer.set_DefaultEventTable_BGColor(Color.black);
        eventViewer.set_CategoryChkBx_BGCOLOR(Color.WHITE);
        eventViewer.set_CategoryChkBx_FGCOLOR(Color.BLACK);
        eventViewer.set_CategoryChkBx_height(22);
        eventViewer.set_CategoryChkBx_width(150);

        try
        {
            // startObject returns once the start-up work is queued, and the frame is built and
            // shown after that.
            eventViewer.startObject();
        }
        catch (Exception e)
        {
            System.err.println("Couldn't Start Object");
        }
        // Embed our software into a JFrame

        JFrame frame = new JFrame("General EventViewer Test Frame");
        frame.addWindowListener(new WindowAdapter()
        {
            // Closing the window stops the viewer, which disconnects and ends the watcher, and
            // then exits the JVM.
            public void windowClosing(WindowEvent evt)
            {
                try
                {
                    eventViewer.stopObject();
                }
                catch (Exception err)
                {
                    err.printStackTrace();
                }
                System.exit(0);
            }
        });
        frame.getContentPane().add(eventViewer);
        frame.setSize(700, 400);

        frame.setVisible(true);
    }

    public int get_CategoryChkBx_width()
    {
        return categoryChkBx_width;
    }

    public void set_CategoryChkBx_width(int categoryChkBx_width)
    {
        this.categoryChkBx_width = categoryChkBx_width;
    }

    public int get_CategoryChkBx_height()
    {
        return categoryChkBx_height;
    }

    public void set_CategoryChkBx_height(int categoryChkBx_height)
    {
        // Read by addUserCheckBox for each new box and for the panel's growth, so changing it
        // later affects only boxes added afterwards.
        this.categoryChkBx_height = categoryChkBx_height;
    }

    public Color get_CategoryChkBx_BGCOLOR()
    {
        return categoryChkBx_BGCOLOR;
    }

    public void set_CategoryChkBx_BGCOLOR(Color categoryChkBx_BGCOLOR)
    {
        // Read when a box is created and again on each mouse exit, so a new value shows on
        // existing boxes the next time the mouse leaves them.
        this.categoryChkBx_BGCOLOR = categoryChkBx_BGCOLOR;
    }

    public Color get_CategoryChkBx_FGCOLOR()
    {
        return categoryChkBx_FGCOLOR;
    }

    public void set_CategoryChkBx_FGCOLOR(Color categoryChkBx_FGCOLOR)
    {
        this.categoryChkBx_FGCOLOR = categoryChkBx_FGCOLOR;
    }
}
