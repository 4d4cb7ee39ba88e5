/*
 * Shows a chart image rendered by a server, labeled by a trend name and user. Each refresh looks
 * up the chart's base URL, either through an NQS web-service query or through a MySQL HMI
 * connection. It then rewrites the URL's time, size and color parameters and hands the result to
 * the inherited image loader. Start-up runs through Delayer, which waits for the database and for
 * the component to be showing, does the first update and only then sets gIsStarted; clicks and
 * menu range changes do nothing before that. Updates are serialized on gImageUpdateMutex, and
 * stopObject ends pending waits and leaves the shared timer.
 */
package biz.misara.beans.gui.TrendIcon;

import biz.misara.beans.Charting.DataFrame;
import biz.misara.beans.Charting.InteractveTimeseriesChart;
import biz.misara.hmiutils.HMIInitializer;
import biz.misara.hmiutils.ObjectBookie.ObjectBookie;
import biz.misara.interfaces.Descriptive;
import biz.misara.interfaces.PopupEnabled;
import biz.misara.interfaces.Startable;
import biz.misara.interfaces.iCommandable;
import biz.misara.interfaces.mySQLHMIEnabled;
import biz.misara.io.file.GeneralFileIO;
import biz.misara.io.mysql.mySQLHMI;
import biz.misara.io.web.URLHelper;
import biz.misara.io.web.URLOpener;
import biz.misara.lang.MisaraException;
import biz.misara.util.Debug;
import biz.misara.util.NamedList;
import biz.misara.util.Security;
import biz.misara.util.Split;
import biz.misara.util.StringTo;
import biz.misara.util.ThreadUtils;
import biz.misara.util.iTimer;

import com.misara.app.support.IconifiedJFrame;
import com.misara.charting.MotionPanel;
import com.misara.charting.WindowResizeAdapter;
import com.misara.config.GlobalConfig;
import com.misara.io.nqs.NQSClient;
import com.misara.io.nqs.thrift.ResultSet;
import com.misara.io.nqs.thrift.SingleRow;
import com.misara.io.web.URLServiceManager;
import com.misara.logging.Trace;
import com.misara.upg.UPGConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

import org.apache.thrift.TException;
import org.json.simple.JSONObject;

/**
 * Extends URLIcon, which supplies set_ImageURL, getImageURL, updateImage and the credential
 * accessors used throughout this class.
 */
public class TrendIcon extends URLIcon
        implements Runnable, Startable, mySQLHMIEnabled, ActionListener, Descriptive, PopupEnabled, iCommandable {

    /**
     * Only the presence of these system properties is tested, never their value.
     * PROP_USEWEBSERVICES switches URL lookup to NQS, and PROP_WEBSERVICES_PREFER_JSON switches
     * the data and chart windows from CSV to JSON.
     */
    public static final String PROP_USEWEBSERVICES = "trendicon.prop_usewebservices";
    public static final String PROP_WEBSERVICES_PREFER_JSON = "trendicon.prop_webservices_prefer_json";

    /**
     * Substitution keys kept in gNQS_Subs. GRAPH_ID is filled by set_CustomTrendName and USER_ID
     * by set_TrendUsername. The default query id is joined to GlobalConfig's NQS prefix before it
     * is sent.
     */
    private static final String NQS_GRAPH_ID = "GRAPH_ID";
    private static final String NQS_USER_ID = "USER_ID";
    private static final String NQS_DEFAULT_QUERY = "PREDEFINED_GRAPH";

    /**
     * One timer is shared by every TrendIcon. It is created lazily under the TrendIcon.class lock
     * in both TrendImageURLUpdate and dispose, so either path may be the first to create it.
     */
    private static iTimer gLocalTimer = null;

    /**
     * Popup mouse handler installed by setPopupServer; createFrameImage passes it on, so the child
     * window's icon serves the same popup.
     */
    private MouseAdapter gMouseAdapter;

    /**
     * These labels are both the popup entries built in getDescriptionVector and the action
     * commands compared in actionPerformed, so editing one text changes both.
     */
    private static final String DECREMENT_24HR = "Sub 1 Day";
    private static final String INCREMENT_24HR = "Add 1 Day";
    private static final String DECREMENT_12HR = "Sub 12 Hours";
    private static final String INCREMENT_12HR = "Add 12 Hours";
    private static final String RANGE_NORMAL = "Reset Ranges";

    private static final String OPEN_IN_NEW_FRAME = "See chart in a new window";
    private static final String COPY_URL = "Copy URL";
    private static final String DIAGNOSE_URL = "Dianose URL";

    private static final String NEW_TABLE_FRAME = "View the data";
    private static final String NEW_STATIC_TREND = "View interactive chart";
    private static final String INCREMENT_ONE_WEEK = "Add 7 Days";
    private static final String INCREMENT_ONE_MONTH = "Add 1 Month";

    private static final String SAVE_IMAGE = "Save Image (PNG)";
    private static final String SAVE_TREND_DATA = "Save Data (CSV)";

    /**
     * Action codes for TrendActionThread; they only need to be distinct. _NORMAL_ is the default
     * and matches no branch.
     */
    private static final int _NORMAL_ = 11;
    private static final int _SAVE_IMAGE_ = 22;
    private static final int _SAVE_TREND_DATA_ = 33;
    private static final int _NEW_TABLE_FRAME_ = 44;
    private static final int _NEW_IMAGE_FRAME_ = 55;
    private static final int _NEW_STATIC_TREND_ = 66;

    //width and height should never be less than these values
    private static final int MINIMUM_WIDTH = 20;
    private static final int MINIMUM_HEIGHT = 20;

    /**
     * Time shift in hours. It is divided by 24 before being added to the URL's time value, so +24
     * raises time by exactly 1, in line with the "Add 1 Day" label.
     */
    private double gAlteredRange = 0;
    /**
     * Time value read from the looked-up URL on each update, before the shift is applied.
     */
    private double gCurrentTimeRange;

    private String gConnectionName = "mySQLCommDefault";

    private String customTrendName = null;
    /**
     * Unaltered URL from the last lookup; the displayed URL is the rewritten copy passed to
     * set_ImageURL.
     */
    private String trendURL = null;
    private String gTrendUsername = null;
    private mySQLHMI g_HMIDB = null;
    /**
     * At most one chart window per icon; null means none is open, and killFrameImage resets it.
     */
    private JFrame gImageFrame = null;
    private JFrame gTableFrame = null;
    private LocalTableRenderer gTableRender;
    /**
     * Data window, reused while open and set back to null when it is closed.
     */
    private JFrame sDataFrame = null;
    private TrendIcon duplicateTrendIcon = null;

    /**
     * Handed to the timer only on the first registration in TrendImageURLUpdate, so
     * set_RefreshRate must run before the first update to take effect.
     */
    private int gRefreshRate = 300;
    /**
     * Set at the end of Delayer.run; until then startImageUpdateThread returns at once.
     */
    private boolean gIsStarted = false;
    /**
     * Guards the timer registration so each instance is added only once.
     */
    private boolean gAddedToTheTimerQueue = false;
    /**
     * True while an update is queued or running. Left clicks do not start another one, and every
     * exit path of TrendImageURLUpdate clears it.
     */
    private boolean gResizeInProgress = false;
    /**
     * True while a resize wait thread is pending; further resize events only refresh the stored
     * time stamp.
     */
    private boolean gWaitingToRedraw = false;
    private boolean gDisableImageResizeEvents = false;
    /**
     * Volatile because Delayer's polling loops on a worker thread read it after stopObject sets
     * it.
     */
    private volatile boolean DIE = false;
    /**
     * Marks the copy shown in a spawned window. It cannot spawn a further window and omits that
     * popup entry.
     */
    private boolean CHILD_FRAME = false;
    /**
     * When true, startObject never begins loading an image.
     */
    private boolean gIsInvisible = false;

    /**
     * Held for the whole lookup and reload, so timer, click and resize updates run one after
     * another rather than overlapping.
     */
    private final Object gImageUpdateMutex = new Object();

    private Point gCrossHairPoint = new Point(0, 0);
    private boolean showHorizontalHairLine = false;
    private boolean showVerticalHairLine = false;

    /**
     * Default white grid on black background. Both go into the URL as hex strings, and the
     * background also paints the component.
     */
    private Color gridColor = new Color(255, 255, 255);
    private Color trendBackground = new Color(0, 0, 0);

    /**
     * Id passed to NQSClient and URLServiceManager to pick the service connection.
     */
    private String gURLServiceManagerID = null;

    private String gNQS_QueryID = NQS_DEFAULT_QUERY;
    private Map<String, String> gNQS_Subs = new HashMap<>();
    /**
     * Last model given to set_NQS_SubsList; its pairs are already merged into gNQS_Subs.
     */
    private ComboBoxModel gNQS_SubsList = null;

    public void setDisableImageResizeEvents(boolean flag) {
        gDisableImageResizeEvents = flag;
    }

    public void setChildFrame(boolean flag) {
        CHILD_FRAME = flag;
    }

    /**
     * At design time the constructor returns before adding any listener, so a designer-built
     * instance has no mouse or resize handling.
     */
    public TrendIcon() {

        if (Beans.isDesignTime()) {
            return;
        }

        addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evt) {
                objectResized(evt);
            }
        });

        addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent evt) {
                handleCrossLines(evt);
            }
        });

        addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                // Shift is tested first, so Shift+Ctrl opens the chart window. The mask tests
                // require only that bit and allow other modifiers alongside it. A double click
                // always returns here, but its first click arrived with count 1 and already
                // requested a refresh.
                if (evt.getClickCount() >= DOUBLE_CLICK) {
                    int offmask = 0;
                    int new_window_mask = MouseEvent.SHIFT_DOWN_MASK;
                    int data_mask = MouseEvent.CTRL_DOWN_MASK;
                    int detailed_mask = MouseEvent.ALT_DOWN_MASK;

                    /*
                     *  shift, ctrl or alt with a double click opens the chart frame,
                     *  the data frame or the interactive chart
                     */
                    if ((evt.getModifiersEx() & (new_window_mask | offmask)) == new_window_mask) {
                        createFrameImage();
                    } else if ((evt.getModifiersEx() & (data_mask | offmask)) == data_mask) {
                        createDataFrame();
                    } else if ((evt.getModifiersEx() & (detailed_mask | offmask)) == detailed_mask) {
                        createStaticTrendFrame();
                    }
                    return;
                }

                // A plain left click asks for a refresh, unless an update is already in progress.
                if (evt.getButton() == MouseEvent.BUTTON1) {
                    if (gResizeInProgress == false) {
                        startImageUpdateThread();
                    }

                }
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                setCursor(Cursor.getDefaultCursor());
                setShowHorizontalHairLine(false);
                setShowVerticalHairLine(false);
                repaint();
            }

            @Override
            public void mouseEntered(MouseEvent evt) {
                setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
                handleCrossLines(evt);
            }
        });

        setOpaque(false);
        setName("TrendIcon");

        // Only this constructor increments the counter; the three-argument one does not.
        ObjectBookie.gOBJECT_COUNTER++;
    }

    /**
     * Adds no listeners and leaves the name and opacity as the superclass sets them, so this
     * instance has no crosshair, click or resize handling.
     */
    public TrendIcon(String URL, String username, String password) {
        super(URL, username, password);
    }

    private void handleCrossLines(MouseEvent evt) {

        // A popup-trigger move hides both lines so they do not draw under the menu.
        if (!evt.isPopupTrigger()) {
            setShowHorizontalHairLine(true);
            setShowVerticalHairLine(true);
            drawMiscOnPanel(evt);
            repaint();
        } else {
            setShowHorizontalHairLine(false);
            setShowVerticalHairLine(false);
            repaint();
        }
    }

    /**
     * Only stores the point; the lines are drawn on the next paint.
     */
    public void drawMiscOnPanel(MouseEvent evt) {
        gCrossHairPoint = evt.getPoint();
    }

    @Override
    public void paintComponent(Graphics g) {
        // The superclass paints the image first, so the crosshair lines end up on top of it.
        super.paintComponent(g);

        paintCrossHairLine(g, gCrossHairPoint);
    }

    /**
     * Each line spans the full component, through the stored point.
     */
    private void paintCrossHairLine(Graphics g, Point p) {
        if (getShowVerticalHairLine()) {
            g.setColor(Color.white);
            int x1 = (int) p.getX();
            int h = getHeight();
            g.drawLine(x1, 0, x1, h);
        }

        if (getShowHorizontalHairLine()) {
            g.setColor(Color.white);
            int y1 = (int) p.getY();
            int w = getWidth();
            g.drawLine(0, y1, w, y1);
        }
    }

    /**
     * Click count at or above which mouseClicked treats a click as a double click.
     */
    private static int DOUBLE_CLICK = 2;
    /**
     * Holds only the "RESIZE" key. It is written on the event thread and read by the resize wait
     * thread.
     */
    private Map<String, Long> gEventTimes = new HashMap<>();

    public void objectResized(ComponentEvent evt) {

        // Resizes are ignored while hidden or while image resize events are disabled.
        if (isShowing() && !gDisableImageResizeEvents) {
            handleResizeEvent();
        }
    }

    /**
     * Debounces resizes so only the last one triggers a reload. For events at 0, 100 and 200 ms
     * the thread wakes at 250 ms (50 ms since the last event) and sleeps 100 ms twice. At about
     * 450 ms the quiet gap reaches 250 ms, so it updates once.
     */
    private void handleResizeEvent() {
        gEventTimes.put("RESIZE", System.currentTimeMillis());
        if (!gWaitingToRedraw) {
            gWaitingToRedraw = true;
            //Start a thread to make sure that we get the last
            //resize event
            ThreadUtils.invokeLater("TrendIconResized Wait Thread", new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(250);
                        while (true) {
                            if (System.currentTimeMillis() - gEventTimes.get("RESIZE") < 250) {
                                Thread.sleep(100);
                                continue;
                            }
                            break;
                        }
                        TrendImageURLUpdate();

                    } catch (InterruptedException err) {
                        Debug.errPrint(this, "TrendIconResized Wait Thread encountered an error!");
                        err.printStackTrace();
                    } finally {
                        // Cleared even after an interrupt, so a later resize can start a new wait
                        // thread.
                        gWaitingToRedraw = false;
                    }
                }
            });
        }
    }

    /**
     * Builds a second TrendIcon that copies this one's name, user, credentials, colors, database,
     * time shift and NQS settings. Because it is marked as a child, it cannot open a window of its
     * own. The requested rate of 360 is jittered by set_RefreshRate. The frame is made visible
     * before the start call because Delayer waits until the icon is showing. Nothing happens while
     * a window is already open.
     */
    private void createFrameImage() {
        if (gImageFrame == null && !CHILD_FRAME) {
            duplicateTrendIcon = new TrendIcon();
            duplicateTrendIcon.setChildFrame(true);

            duplicateTrendIcon.set_CustomTrendName(this.customTrendName);
            duplicateTrendIcon.set_GridColor(gridColor);
            duplicateTrendIcon.set_TrendUsername(gTrendUsername);
            duplicateTrendIcon.set_Username(get_Username());
            duplicateTrendIcon.set_Password(get_Password());
            duplicateTrendIcon.set_TrendBackground(trendBackground);
            duplicateTrendIcon.set_RefreshRate(360);
            duplicateTrendIcon.setMysqlHMI(g_HMIDB);
            duplicateTrendIcon.setAlteredRange(gAlteredRange);
            duplicateTrendIcon.setPopupServer(gMouseAdapter);
            duplicateTrendIcon.set_NQS_QueryID(this.get_NQS_QueryID());
            // The map is copied, so later edits to this icon's substitutions do not reach the
            // child.
            duplicateTrendIcon.set_NQS_Subs(this.get_NQS_Subs());
            gImageFrame = new IconifiedJFrame("Trend:" + this.customTrendName);
            gImageFrame.setSize(1280, 900);
            gImageFrame.setLocationRelativeTo(null);
            gImageFrame.setResizable(true);
            gImageFrame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent evt) {
                    killFrameImage();
                }
            });

            WindowResizeAdapter.install(gImageFrame, 10);

            MotionPanel trendParent = new MotionPanel(gImageFrame);
            trendParent.setLayout(new BorderLayout());
            trendParent.add(duplicateTrendIcon, BorderLayout.CENTER);
            trendParent.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                    BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1), this.customTrendName)));
            gImageFrame.getContentPane().add(trendParent);
            gImageFrame.validate();
            gImageFrame.setVisible(true);
            Trace.info("Starting ImageFrameImage..");
            duplicateTrendIcon.startInitialImageNoDelay();
        }
    }

    /**
     * Stops the child's timer task and pending waits, then disposes the window. Clearing both
     * fields lets a new window be opened. dispose also calls this, so stopping the parent closes
     * its child window.
     */
    private void killFrameImage() {
        if (duplicateTrendIcon != null && gImageFrame != null) {
            duplicateTrendIcon.stopObject();
            gImageFrame.removeAll();
            gImageFrame.dispose();

            duplicateTrendIcon = null;
            gImageFrame = null;
        }
    }

    /**
     * Runs on a TrendActionThread. The suggested file name is the tooltip with dots turned into
     * underscores; after an update the tooltip includes the last-updated time. The system property
     * URLIcon.useURLServiceManager selects the service manager; otherwise the image is fetched
     * directly with this icon's credentials.
     */
    private void saveImage() throws Exception {
        //Get user supplied file name
        ArrayList exts = new ArrayList();
        exts.add("png");

        File file = GeneralFileIO.chooseFile(null, exts, "PNG Image", this.getToolTipText().replaceAll("\\.", "_"));
        if (file != null) {
            if (!file.getName().endsWith(".png")) {
                file = new File(file.getCanonicalPath() + ".png");
            }
            if (System.getProperties().containsKey("URLIcon.useURLServiceManager")) {
                //write the file to the disk
                GeneralFileIO.writeStreamToFile(file, new ByteArrayInputStream(URLServiceManager.getManager(get_URLServiceManagerID()).runGet(getImageURL()).getData()));
            } else {
                GeneralFileIO.writeStreamToFile(file, URLOpener.getInputStreamFromURL(getImageURL(), null, get_Username(), get_Password()));
            }
        }
    }

    /**
     * Derives the CSV URL from the displayed image URL. In legacy mode it appends DoCSVFile=yes;
     * otherwise "g.png?time=1" becomes "g.csv?time=1". Failing that, format=png becomes
     * format=csv. If neither pattern is present, the URL is left unchanged.
     */
    private void saveData() throws Exception {
        String baseURL = getImageURL();
        String csvURL;
        if (UPGConstants.isLegacyCSVFormat()) {
            csvURL = baseURL + "&" + "DoCSVFile=yes";
        } else {
            // all other cases
            if (baseURL.contains(".png?")) {
                csvURL = baseURL.replaceFirst("\\.png\\?", ".csv?");
            } else {
                csvURL = baseURL.replaceFirst("format=png", "format=csv");
            }
        }

        //get user supplied file name
        ArrayList exts = new ArrayList();
        exts.add("csv");

        File file = GeneralFileIO.chooseFile(null, exts, "Comma Seperated (csv)", this.getToolTipText().replaceAll("\\.", "_"));
        if (file != null) {
            // Timing starts after the file is chosen, so the reported duration covers only the
            // download and write.
            long starttime = System.currentTimeMillis();

            if (!file.getName().endsWith(".csv")) {
                file = new File(file.getCanonicalPath() + ".csv");
            }

            String type;
            if (System.getProperties().containsKey("URLIcon.useURLServiceManager")) {
                type = "[USM]";
                Trace.info("[SAVE_TREND_DATA] " + csvURL);
                String data = new String(URLServiceManager.getManager(get_URLServiceManagerID()).runGet(csvURL).getData());
                // Through the service manager, a reply under 20 characters is treated as no data
                // and no file is written.
                if (data.length() < 20) {
                    Trace.infoMsg("Bad Response", "No Data returned for query ....." + data);
                    return;
                }
                Trace.info("[SAVE_TREND_DATA] Saving " + data.length() + " bytes  to " + file.getCanonicalPath());
                GeneralFileIO.writeStringToFile(file.getCanonicalPath(), data);
            } else {
                type = "[UO]";
                GeneralFileIO.writeStreamToFile(file, URLOpener.getInputStreamFromURL(csvURL, null, get_Username(), get_Password()));
            }

            String legacy = UPGConstants.isLegacyCSVFormat() ? "LegacyCSV - " : "";
            type = legacy + type;
            int option = JOptionPane.showConfirmDialog(null, "Download completed in " + (System.currentTimeMillis() - starttime) + "ms\n\nWould you like view the contents of \n\n" + file.getCanonicalPath(), type + "  File: " + file.getName(), JOptionPane.YES_NO_OPTION);

            // On Yes the saved file is opened with the desktop's default application.
            if (option == JOptionPane.YES_OPTION) {
                Desktop.getDesktop().open(file);
            }
        }
    }

    /**
     * The data window is built from the image URL current at creation. While it exists, later
     * calls only make it visible again.
     */
    private void createDataFrame() {
        UPGConstants.Format webServiceFormat = UPGConstants.Format.CSV;
        if (System.getProperties().containsKey(PROP_WEBSERVICES_PREFER_JSON)) {
            webServiceFormat = UPGConstants.Format.JSON;
        }

        if (sDataFrame == null) {
            sDataFrame = DataFrame.create(getImageURL(), webServiceFormat);
            sDataFrame.setTitle("[" + webServiceFormat + "] " + this.customTrendName);
            sDataFrame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent evt) {
                    disposeDataFrame();
                }
            });
        }

        sDataFrame.setVisible(true);
    }

    private void disposeDataFrame() {
        if (sDataFrame != null) {
            sDataFrame.removeAll();
            sDataFrame.dispose();
            sDataFrame = null;
        }
    }

    /**
     * Creates a new interactive chart from the current image URL on every call; no earlier chart
     * is reused.
     */
    private void createStaticTrendFrame() {

        UPGConstants.Format webserviceFormat = UPGConstants.Format.CSV;
        if (System.getProperties().containsKey(PROP_WEBSERVICES_PREFER_JSON)) {
            webserviceFormat = UPGConstants.Format.JSON;
        } else {
            Trace.info("[" + PROP_WEBSERVICES_PREFER_JSON + "] missing from System.properties, defaulting to  " + UPGConstants.Format.CSV);
        }
        final UPGConstants.Format webserviceFormat_final = webserviceFormat;

        // the chart has to be built on the event dispatch thread
        if (SwingUtilities.isEventDispatchThread()) {
            InteractveTimeseriesChart.addAndShowThisChart(this.customTrendName, new InteractveTimeseriesChart(getImageURL(), false, webserviceFormat_final));
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    InteractveTimeseriesChart.addAndShowThisChart(customTrendName, new InteractveTimeseriesChart(getImageURL(), false, webserviceFormat_final));
                }
            });
        }

    }

    /**
     * Needs HMIInitializer.gIsRuntime. Setting gResizeInProgress makes left clicks ignored until
     * the first update finishes. Delayer then sleeps a random 1 to 2 seconds, so icons started
     * together do not all load at once.
     */
    public void startInitialImageDelay() {
        if (HMIInitializer.gIsRuntime == false) {
            Debug.errPrint(this, " Warning: gIsRuntime = false -> will not show image.");
            return;
        }
        gResizeInProgress = true;

        ThreadUtils.invokeLater("TrendIcon startInitialImageDelay()", new Delayer());
    }

    /**
     * Same as the delayed start but skips the random sleep; used for spawned windows.
     */
    public void startInitialImageNoDelay() {
        if (HMIInitializer.gIsRuntime == false) {
            Debug.errPrint(this, " Warning: gIsRuntime = false -> will not show image.");
            return;
        }
        gResizeInProgress = true;

        ThreadUtils.invokeLater("TrendIcon startInitialImageDelay()", new Delayer(false));
    }

    /**
     * Runs run(), and so TrendImageURLUpdate, on a worker thread, but only once Delayer has set
     * gIsStarted.
     */
    public void startImageUpdateThread() {
        if (gIsStarted == false) {
            return;
        }
        gResizeInProgress = true;
        ThreadUtils.invokeLater("TrendIcon startImageUpdateThread()", this);
    }

    public void startTrendActionThread(int action) {
        ThreadUtils.invokeLater("TrendIcon startTrendActionThread", new TrendActionThread(action));
    }

    /**
     * Raw component width, without the 20-pixel floor used in the URL.
     */
    public int getImageWidth() {
        return getWidth();
    }

    public void set_NotPartOfVisibleHMI(boolean flag) {
        gIsInvisible = flag;
    }

    public boolean get_NotPartOfVisibleHMI() {
        return gIsInvisible;
    }

    /**
     * Also sets the tooltip, the component name and the GRAPH_ID substitution used by the NQS
     * lookup.
     */
    public void set_CustomTrendName(String customTrendName) {
        this.customTrendName = customTrendName;
        setToolTipText(customTrendName);
        setName(customTrendName);

        gNQS_Subs.put(NQS_GRAPH_ID, customTrendName);
    }

    public String get_CustomTrendName() {
        return customTrendName;
    }

    public void set_DatabaseHost(String databaseHost) {
    }

    public void set_GraphingDatabase(String graphingDatabase) {
    }

    public void set_GridColor(Color gridColor) {
        this.gridColor = gridColor;
    }

    /**
     * Also sets the component's own background to match.
     */
    public void set_TrendBackground(Color trendBackground) {
        this.trendBackground = trendBackground;
        setBackground(trendBackground);
    }

    /**
     * Also sets the USER_ID substitution used by the NQS lookup.
     */
    public void set_TrendUsername(String user) {
        gTrendUsername = user;
        gNQS_Subs.put(NQS_USER_ID, user);
    }

    public String get_TrendUsername() {
        return gTrendUsername;
    }

    public void setAlteredRange(double range) {
        gAlteredRange = range;
    }

    public double getAlteredRange() {
        return gAlteredRange;
    }

    /**
     * Query fragment with a trailing "&" for concatenation; a white grid gives
     * "GridColor=xffffff&".
     */
    public String myGetTrendGridColor() {
        return ("GridColor=x" + getHexColorString(gridColor) + "&");
    }

    public String myGetTrendBGColor() {
        return ("BGColor=x" + getHexColorString(trendBackground) + "&");
    }

    /**
     * Widths under 20 are raised to 20, so a width of 5 gives "width=20&".
     */
    public String myGetTrendWidthString() {
        int w = getWidth();
        if (w < MINIMUM_WIDTH) {
            w = MINIMUM_WIDTH;
        }
        return ("width=" + (w - 0) + "&");
    }

    public int myGetTrendWidth() {
        int w = getWidth();
        if (w < MINIMUM_WIDTH) {
            w = MINIMUM_WIDTH;
        }
        return (w - 0);
    }

    public String myGetTrendHeightString() {
        int h = myGetTrendHeight();
        return ("height=" + h + "&");
    }

    /**
     * The offset is subtracted after the floor is applied, so height 10 with offset 5 gives 20 - 5
     * = 15.
     */
    public int myGetTrendHeight() {
        int h = getHeight();
        if (h < MINIMUM_HEIGHT) {
            h = MINIMUM_HEIGHT;
        }
        return (h - heightOffset);
    }

    private int heightOffset = 0;

    /**
     * Two lowercase hex digits per channel, with alpha dropped; Color(10, 200, 255) gives
     * "0ac8ff".
     */
    private String getHexColorString(Color color) {
        String r = Integer.toHexString(color.getRed());
        if (r.length() < 2) {
            r = "0" + r;
        }
        String g = Integer.toHexString(color.getGreen());
        if (g.length() < 2) {
            g = "0" + g;
        }
        String b = Integer.toHexString(color.getBlue());
        if (b.length() < 2) {
            b = "0" + b;
        }
            return r + g + b;
    }

    /**
     * Main refresh path. It checks readiness, registers with the shared timer on the first pass,
     * and looks up the base URL. It then shifts the time value, writes size and colors, and
     * reloads the image. Readiness is checked outside the mutex, and a failing instance still
     * clears gResizeInProgress so clicks work again.
     */
    private void TrendImageURLUpdate() {
        if (isReady() == false) {
            Debug.errPrint(this, "not ready to update, returning");
            gResizeInProgress = false;
            return;
        }

        synchronized (gImageUpdateMutex) {
            if (gAddedToTheTimerQueue == false) {
                // The class lock guards creation of the one timer shared by all instances; the
                // mutex only covers this instance.
                synchronized (TrendIcon.class) {
                    if (gLocalTimer == null) {
                        gLocalTimer = new iTimer(1000);
                    }
                }

                gLocalTimer.addTask(this, new Integer(gRefreshRate));
                gAddedToTheTimerQueue = true;
            }

            try {
                trendURL = getDBTrendURL();

                // With time=2 and a shift of 12 hours the new value is 2 + 12/24 = 2.5.
                gCurrentTimeRange = StringTo.Double(URLHelper.getQueryProperty(trendURL, "time"), 1);
                String alteredURL = URLHelper.setQueryProperty(trendURL, "time", String.valueOf(gCurrentTimeRange + (gAlteredRange / 24)));

                // If the URL already carries height, the four values are overwritten in place;
                // otherwise they are appended. For "...?time=2" that gives
                // "...?time=2.5&height=280&width=400&BGColor=x000000&GridColor=xffffff", after the
                // trailing "&" is trimmed.
                if (alteredURL.indexOf("height=") != -1) {
                    alteredURL = URLHelper.setQueryProperty(alteredURL, "height", String.valueOf(myGetTrendHeight()));
                    alteredURL = URLHelper.setQueryProperty(alteredURL, "width", String.valueOf(myGetTrendWidth()));
                    alteredURL = URLHelper.setQueryProperty(alteredURL, "BGColor", ("x" + getHexColorString(trendBackground)));
                    alteredURL = URLHelper.setQueryProperty(alteredURL, "GridColor", ("x" + getHexColorString(gridColor)));
                } else {
                    //Handle if no * parameters are set in the initial query
                    if (alteredURL.endsWith("&") == false) {
                        alteredURL = alteredURL + "&";
                    }

                    alteredURL = alteredURL + myGetTrendHeightString() + myGetTrendWidthString() + myGetTrendBGColor() + myGetTrendGridColor();
                }

                if (alteredURL.endsWith("&")) {
                    // trim the trailing &
                    alteredURL = alteredURL.substring(0, alteredURL.length() - 1);
                }
                // from URLIcon
                set_ImageURL(alteredURL);

                // Inherited reload from the URL set just above.
                updateImage();

                setToolTipText(customTrendName + " : Last Updated at " + new Date());
                gResizeInProgress = false;
            } catch (Exception e) {
                // On any failure the previous image stays, and the flag is cleared so later
                // updates can run.
                Trace.err(" TrendImageURLUpdate() encountered an error whith trend " + get_CustomTrendName());
                Trace.err(e);
                gResizeInProgress = false;
            }
        }
    }

    /**
     * An empty result also throws, which covers the NQS path turning a non-URL reply into "".
     * TrendImageURLUpdate catches and logs the exception.
     */
    private String getDBTrendURL() throws Exception {
        String result;
        if (System.getProperty(PROP_USEWEBSERVICES) != null) {
            result = getResultViaWS();
        } else {
            result = getResultViaMySQL();
        }

        if (result == null || result.length() < 1) {
            throw new Exception("Error while attempting to locate " + get_CustomTrendName());
        }
        
        return result;
    }    
   
    private String getResultViaMySQL()
    {
           // A MisaraException is logged and becomes null, so getDBTrendURL reports the trend as
           // not found.
           String result; 

            try {
                result = g_HMIDB.getPredefinedGraphQuery(get_TrendUsername(), get_CustomTrendName());
            } catch (MisaraException ex) {
                Logger.getLogger(TrendIcon.class.getName()).log(Level.WARNING, null, ex);
                result = null;
            }
        return result;
    }

    private String getResultViaWS()
    {
        String result = null; 
        NQSClient c = new NQSClient(get_URLServiceManagerID());
        ResultSet r = null; 
        try {
            // The query id is the NQS prefix, or nothing when it is null, followed by the
            // configured id.
            String nqs_query_id = (GlobalConfig.getNQSPrefix() == null ? "" : GlobalConfig.getNQSPrefix()) + get_NQS_QueryID();
            Trace.info(nqs_query_id + " :: " + get_NQS_Subs());
            r =  c.runSelect(nqs_query_id, get_NQS_Subs());
        } catch (TException ex) {
            Logger.getLogger(TrendIcon.class.getName()).log(Level.WARNING, null, ex);
        }

        if (r != null && r.getNum_rows() > 0) // if the result set has one row and it is the message then the column list will only be one
        {
            // A one-column reply is taken as a message rather than data, so it is skipped and null
            // is returned.
            if (r.getColumnsSize() > 1) {
                SingleRow row = r.getRows().get(0);

                // The URL is read from the second column of the first row.
                result = row.getData().get(1);
                // The check is case-insensitive and also accepts "https"; any other value becomes
                // "".
                if (!result.toUpperCase().startsWith("HTTP")) {
                    Logger.getLogger(TrendIcon.class.getName()).log(Level.WARNING, "Junk was returned instead of URL! data={0}",
                            result);
                    result = "";
                }
            }
        }
        return result;
    }

    /**
     * retrieves string values from a node
     *
     * @param node - the parent node JSONObject
     * @param key - the attribute name
     * @return the attribute value or null if not found
     */
    public static String getString(JSONObject node, String key) {
        Object o = node.get(key);
        return ((o == null) ? null : o.toString());
    }

    /**
     * Both the trend name and the trend user are required, since the lookups and the NQS
     * substitutions depend on them.
     */
    private boolean isReady() {

        if (get_CustomTrendName() == null) {
            Debug.errPrint(this, "Custom Trend Name is null for this TrendIcon!");
            return false;
        }

        if (get_TrendUsername() == null) {
            Debug.errPrint(this, "Username is null for this TrendIcon '" + get_CustomTrendName() + "'");
            return false;
        }
        return true;
    }

    /**
     * Start-up task that sleeps a random 1000 to 1999 ms unless told not to, then polls every 300
     * ms. It first waits for the database connection, only when web services are off and a
     * connection is set. It then waits until the component is showing. Either loop ends when DIE
     * is set, and an interrupt ends the waiting early.
     */
    private class Delayer implements Runnable {

        private final int internalDelay = 300;
        private boolean doDelay = true;

        Delayer() {
        }

        Delayer(boolean delay) {
            doDelay = delay;
        }

        @Override
        public void run() {
            if (doDelay) {
                long randomMilis = (long) (Math.random() * 1000);
                //add on a second
                randomMilis = randomMilis + 1000;
                try {
                    Thread.sleep(randomMilis);
                } catch (InterruptedException e) {
                }
            }

            try {
                if (System.getProperty(PROP_USEWEBSERVICES) == null) //if not using webservices to get trend results
                {
                    while ((g_HMIDB != null) && (g_HMIDB.isConnected() == false) && (DIE == false)) {
                        Thread.sleep(internalDelay);
                    }
                }

                while ((isShowing() == false) && (DIE == false)) {
                    Thread.sleep(internalDelay);
                }
            } catch (InterruptedException e) {
            }

            if (DIE) {
                return;
            }
            if (customTrendName != null) {
                Debug.errPrint(this, "Starting " + customTrendName);
            } else {
                Debug.errPrint(this, "Starting trend with no trend name!!!");
            }

            // If a resize wait thread is pending, it will do the update, so this one is skipped.
            if (gWaitingToRedraw == false) {
                TrendImageURLUpdate();
            }

            // Set even when the update failed, so clicks and range changes can retry later.
            gIsStarted = true;
        }
    }

    /**
     * Runs save and window actions on a worker thread started by the menu handler; the image and
     * data windows are built on the EDT. Failures are only printed, and unknown codes such as
     * _NORMAL_ do nothing.
     */
    private class TrendActionThread implements Runnable {

        /**
         * Starts as _NORMAL_ and is replaced by the constructor argument.
         */
        private int trendAction = _NORMAL_;

        TrendActionThread(int action) {
            trendAction = action;
        }

        @Override
        public void run() {
            try {
                if (trendAction == _SAVE_IMAGE_) {
                    saveImage();
                } else if (trendAction == _SAVE_TREND_DATA_) {
                    saveData();
                } else if (trendAction == _NEW_IMAGE_FRAME_) {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            createFrameImage();
                        }
                    });
                } else if (trendAction == _NEW_TABLE_FRAME_) {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            createDataFrame();
                        }
                    });
                } else if (trendAction == _NEW_STATIC_TREND_) {
                    // Not wrapped in invokeLater, because createStaticTrendFrame posts its chart
                    // to the event thread itself when called from elsewhere.
                    createStaticTrendFrame();
                }

            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    public void startObject() {
        // Icons marked as not part of the visible HMI never begin loading.
        if (gIsInvisible == false) {
            startInitialImageDelay();
        }
    }

    @Override
    public void stopObject() {
        // Setting DIE first stops any pending Delayer before its first update, so it never
        // registers with the timer.
        DIE = true;
        dispose();
    }

    /**
     * Makes sure the shared timer exists so removeTask has a target, then closes any spawned chart
     * window.
     */
    public void dispose() {
        synchronized (TrendIcon.class) {
            if (gLocalTimer == null) {
                gLocalTimer = new iTimer(1000);
            }
        }
        gLocalTimer.removeTask(this);

        killFrameImage();
    }

    @Deprecated
    public String get_mySQLCommName() {
        return gConnectionName;
    }

    @Deprecated
    public void set_mySQLCommName(String mysqlcomm) {
        gConnectionName = mysqlcomm;
    }

    @Deprecated
    @Override
    public void setMysqlHMI(mySQLHMI mysqlHMI) {
        g_HMIDB = mysqlHMI;
    }

    @Deprecated
    public mySQLHMI getMysqlHMI() {
        return g_HMIDB;
    }

    @Override
    public void executeCommand(String command, String arguments) {
        if (command.compareTo("SPAWN") == 0) {
            createFrameImage();
        } else {
            Debug.errPrint(this, "Invalid command. Valid entries are 'SPAWN'.");
        }
    }

    /**
     * Adds up to 35% random jitter so icons with the same rate refresh at different moments. A
     * rate of 100 becomes 65 to 134 after truncation, and 10 becomes 6 to 13. Values below 10 are
     * raised to 10 first. A rate of 0 or less sets 360 with no jitter.
     */
    public void set_RefreshRate(int refreshRate) {

        if (refreshRate <= 0) {
            gRefreshRate = 360;
            return;
        }

        //Jumble the local refresh rates
        if (refreshRate < 10) {
            refreshRate = 10;
        }

        double localRefresh;
        if (Math.random() > 0.5) {
            //positive randomness
            localRefresh = refreshRate + (Math.random() * (refreshRate * 0.35));
        } else {
            //negative randomness
            localRefresh = refreshRate - (Math.random() * (refreshRate * 0.35));
        }

        gRefreshRate = (int) localRefresh;
    }

    @Override
    public void run() {
        TrendImageURLUpdate();
    }

    @Override
    public String toString() {
        return "TrendIcon: " + gTrendUsername + ":" + customTrendName;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        String command = actionEvent.getActionCommand();

        if (command.compareTo(OPEN_IN_NEW_FRAME) == 0) {
            startTrendActionThread(_NEW_IMAGE_FRAME_);
        } else if (command.compareTo(NEW_TABLE_FRAME) == 0) {
            startTrendActionThread(_NEW_TABLE_FRAME_);
        } else if (command.compareTo(NEW_STATIC_TREND) == 0) {
            startTrendActionThread(_NEW_STATIC_TREND_);
        } else if (command.compareTo(INCREMENT_12HR) == 0) {
            gAlteredRange += 12;
            startImageUpdateThread();
        } else if (command.compareTo(INCREMENT_24HR) == 0) {
            gAlteredRange += 24;
            startImageUpdateThread();
        } else if (command.compareTo(DECREMENT_12HR) == 0) {
            gAlteredRange -= 12;
            startImageUpdateThread();
        } else if (command.compareTo(DECREMENT_24HR) == 0) {
            gAlteredRange -= 24;
            startImageUpdateThread();
        } else if (command.compareTo(RANGE_NORMAL) == 0) {
            gAlteredRange = 0;
            startImageUpdateThread();
        } else if (command.compareTo(INCREMENT_ONE_WEEK) == 0) {
            gAlteredRange += 168;
            startImageUpdateThread();
        } else if (command.compareTo(INCREMENT_ONE_MONTH) == 0) {
            gAlteredRange += 672;
            startImageUpdateThread();
        } else if (command.compareTo(SAVE_IMAGE) == 0) {
            startTrendActionThread(_SAVE_IMAGE_);
        } else if (command.compareTo(SAVE_TREND_DATA) == 0) {
            startTrendActionThread(_SAVE_TREND_DATA_);
        } else if (command.compareTo(COPY_URL) == 0) {
            try {
                // Copies the displayed URL, which already holds the time shift, size and colors.
                StringSelection selection = new StringSelection(this.getImageURL());
                Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                clipboard.setContents(selection, selection);
            } catch (Exception ex) {
                Trace.err(ex);
            }
        }
    }

    public Object getPrintString() {
        return this;
    }

    /**
     * Builds the popup description: the font comes first, then plain labels, separators and a
     * nested list named "Adjust Time Interval". Copy URL appears only for an admin, and the
     * new-window entry only on a non-child icon. Labels must match the strings compared in
     * actionPerformed.
     */
    public List getDescriptionVector() {
        Font mainFont = new Font("Verdana", Font.PLAIN, 11);

        NamedList mainList = new NamedList();
        NamedList editList = new NamedList();

        mainList.add(mainFont);
        editList.add(mainFont);

        if (Security.isAdminLoggedIn()) {
            mainList.add(COPY_URL);
            mainList.add(new JSeparator(SwingConstants.HORIZONTAL));
        }

        if (CHILD_FRAME == false) {
            mainList.add(OPEN_IN_NEW_FRAME);
            mainList.add(new JSeparator(SwingConstants.HORIZONTAL));
        }

        mainList.add(NEW_TABLE_FRAME);
        mainList.add(NEW_STATIC_TREND);
        mainList.add(new JSeparator(SwingConstants.HORIZONTAL));
        // The nested list is added before it is filled; the same object is later filled with its
        // name and entries.
        mainList.add(editList);
        editList.setName("Adjust Time Interval");
        editList.add(INCREMENT_12HR);
        editList.add(DECREMENT_12HR);
        editList.add(INCREMENT_24HR);
        editList.add(DECREMENT_24HR);
        editList.add(new JSeparator());
        editList.add(INCREMENT_ONE_WEEK);
        editList.add(INCREMENT_ONE_MONTH);
        editList.add(new JSeparator());
        editList.add(RANGE_NORMAL);
        mainList.add(new JSeparator());
        mainList.add(SAVE_IMAGE);
        mainList.add(SAVE_TREND_DATA);
        
        return mainList;
    }

    @Override
    public void setPopupServer(MouseAdapter adapter) {
        gMouseAdapter = adapter;
        super.addMouseListener(gMouseAdapter);
    }

    @Override
    public JPopupMenu getContextMenu() {
        return null;
    }

    public int getHeightOffset() {
        return heightOffset;
    }

    public void setHeightOffset(int heightOffset) {
        this.heightOffset = heightOffset;
    }

    public boolean getShowHorizontalHairLine() {
        return showHorizontalHairLine;
    }

    public void setShowHorizontalHairLine(boolean showHorizontalHairLine) {
        this.showHorizontalHairLine = showHorizontalHairLine;
    }

    public boolean getShowVerticalHairLine() {
        return showVerticalHairLine;
    }

    public void setShowVerticalHairLine(boolean showVerticalHairLine) {
        this.showVerticalHairLine = showVerticalHairLine;
    }

    public String get_URLServiceManagerID() {
        return (gURLServiceManagerID);
    }

    public void set_URLServiceManagerID(String gURLServiceManagerID) {
        this.gURLServiceManagerID = gURLServiceManagerID;
    }

    public String get_NQS_QueryID() {
        return (gNQS_QueryID);
    }

    public void set_NQS_QueryID(String gNQS_QueryID) {
        this.gNQS_QueryID = gNQS_QueryID;
    }

    /**
     * Returns the live map, so changes by the caller affect the next NQS lookup.
     */
    public Map<String, String> get_NQS_Subs() {
        return (gNQS_Subs);
    }

    /**
     * Replaces the whole map with a copy, which drops any GRAPH_ID or USER_ID entries set earlier
     * unless the supplied map has them.
     */
    public void set_NQS_Subs(Map<String, String> gNQS_Subs) {
        this.gNQS_Subs = new HashMap<>(gNQS_Subs); //duplicate it
    }

    public ComboBoxModel get_NQS_SubsList() {
        return gNQS_SubsList;
    }

    // each entry is a name=value pair added to the NQS substitutions
    public void set_NQS_SubsList(ComboBoxModel NQS_SubsList) {
        // Pairs are merged into the current map without clearing it; "SITE=north" maps SITE to
        // north, and a repeated name keeps its last value.
        this.gNQS_SubsList = NQS_SubsList;
        int size = NQS_SubsList.getSize();
        for (int i = 0; i < size; i++) {
            List pair = Split.NVSplitOn(NQS_SubsList.getElementAt(i).toString(), '=');
            gNQS_Subs.put(pair.get(0).toString(), pair.get(1).toString());
        }
    }
}
