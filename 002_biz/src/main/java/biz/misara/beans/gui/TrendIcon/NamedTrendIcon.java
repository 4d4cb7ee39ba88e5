/*
 * A Swing panel that shows a server-rendered trend image, rebuilding the image URL from its own
 * size, colours and a user-chosen hour offset and re-fetching it on clicks, resizes, menu actions
 * and a shared periodic timer. Startup runs startObject, then startInitialImageDelay, then
 * Delayer, which waits until the panel is showing, performs the first TrendImageURLUpdate and only
 * then sets gIsStarted; before that, startImageUpdateThread ignores every request.
 * gResizeInProgress is raised before each update is queued and lowered when TrendImageURLUpdate
 * finishes, and the resize handler uses it to merge bursts of resizes into one redraw. Popup
 * labels from getDescriptionVector come back through actionPerformed and either shift the time
 * offset or start a TrendActionThread for spawning, saving or data views.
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
import biz.misara.io.file.GeneralFileIO;
import biz.misara.io.mysql.mySQLHMI;
import biz.misara.io.web.URLHelper;
import biz.misara.io.web.URLOpener;
import biz.misara.util.Debug;
import biz.misara.util.NamedList;
import biz.misara.util.StringTo;
import biz.misara.util.ThreadUtils;
import biz.misara.util.iTimer;

import com.misara.app.support.IconifiedJFrame;
import com.misara.logging.Trace;
import com.misara.upg.UPGConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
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
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class NamedTrendIcon extends URLIcon_2 implements Runnable, Startable, ActionListener, Descriptive, PopupEnabled, iCommandable {
	/**
	 * Static, so one timer is shared by every instance; it is created lazily under the class lock
	 * in both TrendImageURLUpdate and dispose.
	 */
	private static         iTimer         gLocalTimer				= null; /** Local timer to count down refreshes */
	private                MouseAdapter   gSharedMenu;				/** Shared popup menu from the application frame */

	/**
	 * Popup labels; getDescriptionVector offers these exact strings and actionPerformed matches on
	 * them, so a label must be changed in both uses at once.
	 */
	private final static String DECREMENT_24HR		= "Sub 1 Day from Trend";
	private final static String INCREMENT_24HR		= "Add 1 Day to Trend";
	private final static String DECREMENT_12HR		= "Sub 12 Hrs from Trend";
	private final static String INCREMENT_12HR		= "Add 12 Hrs to Trend";
	private final static String RANGE_NORMAL		= "Reset";
	private final static String OPEN_IN_NEW_FRAME	= "View Image in New Window";
	private final static String NEW_TABLE_FRAME		= "View Data of this trend";
	private final static String NEW_STATIC_TREND	= "View Printer Friendly Trend";
	private final static String INCREMENT_ONE_WEEK	= "Add 7 Days to Trend";
	private final static String INCREMENT_ONE_MONTH = "Add 1 Month to Trend";
	private final static String SAVE_IMAGE			= "Save Image (PNG)";
	private final static String SAVE_TREND_DATA		= "Save Data (CSV)";

	/**
	 * Action codes for TrendActionThread; _NORMAL_ matches none of its branches, so a thread built
	 * with it does nothing.
	 */
	private final static int _NORMAL_ = 11;
	private final static int _SAVE_IMAGE_ = 22;
	private final static int _SAVE_TREND_DATA_ = 33;
	private final static int _NEW_TABLE_FRAME_ = 44;
	private final static int _NEW_IMAGE_FRAME_ = 55;
	private final static int _NEW_STATIC_TREND_ = 66;

	/**
	 * Floors for the size sent to the server; a smaller or not-yet-laid-out panel still requests
	 * an image of at least this size.
	 */
	private final static int MINIMUM_WIDTH  = 250;
	private final static int MINIMUM_HEIGHT = 160;

	/**
	 * Offset in hours added to the URL's time value; menu actions accumulate it (12, 24, 168 or
	 * 672 at a time, or minus 12 or 24), so it may go negative, and Reset returns it to 0.
	 */
	private double 	 gAlteredRange		= 0;
	/**
	 * Time value read from the trend URL on each update, before the offset is added.
	 */
	private double 	 gCurrentTimeRange;

	private String	 customTrendName	= null;

	private String   trendURL			= null; // Current trend URL

	private String	gTrendUsername		= null;

	private mySQLHMI 	g_HMIDB  		= null; 	/** If HMIData is set, our Database worker */
	private JFrame		gImageFrame		= null;		/** If spawned, this is the frame **/
	private JFrame		gTableFrame		= null;		/** Child Window Holding Table Data */

	private LocalTableRenderer gTableRender;

	private JFrame		gStaticTrendFrame	= null;
	private NamedTrendIcon		gImageFrameImage	= null; 	/** If spawned, this is the URLIcon used by the frame **/

	/**
	 * Interval handed to the shared timer when this icon is first queued; later calls to
	 * set_RefreshRate do not re-queue it.
	 */
	private int gRefreshRate = 300;

	private boolean		gIsStarted 				= false;	/** Set to true once the initial image update has run **/
	/**
	 * Guards against adding this icon to the shared timer more than once; it is set inside
	 * gImageUpdateMutex.
	 */
	private boolean 	gAddedToTheTimerQueue   = false;
	private boolean 	gResizeInProgress		= false; 	/** Indicates that we are waiting to resize **/
	private boolean 	gWaitingToRedraw		= false; 	/** Set if a thread is waiting to redraw the image **/

	/**
	 * When true, resize events never trigger a redraw.
	 */
	private boolean		gDisableImageResizeEvents = false;

	/**
	 * Volatile because it is set by stopObject on one thread and polled by the Delayer loops on
	 * another.
	 */
	private volatile boolean DIE            	= false;
	/**
	 * Marks the copy shown in a spawned window; such a copy cannot spawn a window of its own and
	 * hides that menu item.
	 */
	private boolean		CHILD_FRAME				= false;
	private boolean		gIsInvisible			= false; // false is visible.

	/**
	 * Serialises TrendImageURLUpdate, so that timer refreshes, clicks and resizes never rebuild
	 * and fetch the URL concurrently.
	 */
	private final Object gImageUpdateMutex		= new Object();

	/**
	 * Last press or drag position; paintComponent draws the crosshair through it while the show
	 * flags are set.
	 */
	private Point 		 gCrossHairPoint	= new Point(0, 0);

	private boolean showHorizontalHairLine = false;
	private boolean showVerticalHairLine = false;

	private Color gridColor = new Color(255, 255, 255);
	private Color trendBackground = new Color(0, 0, 0);

	public void setDisableImageResizeEvents(boolean flag){
		gDisableImageResizeEvents = flag;
	}

	public void setChildFrame(boolean childFrame){
		CHILD_FRAME = childFrame;
	}

	public NamedTrendIcon() {
		setupObject();
	}
	/**
	 * The constructor that sets the server URL as "ImageURL"
	 * @see #set_ImageURL
	 */
	public NamedTrendIcon(String URL) {
		super(URL);
		setupObject();
	}

	private void setupObject() {
		setupListeners();
		setOpaque(false);
		setName("NamedTrendIcon");
		ObjectBookie.gOBJECT_COUNTER++;
	}

	/**
	 * Listeners are skipped in a GUI builder's design mode, where Beans.isDesignTime is true.
	 */
	private void setupListeners(){
		if (!Beans.isDesignTime()) {
			this.addComponentListener( new ComponentAdapter() {
				public void componentResized( ComponentEvent event ){
					objectResized(event);
				}
			});
			// Only a drag moves the crosshair; plain movement does nothing, so lines show only
			// while a button is held.
			this.addMouseMotionListener( new MouseMotionAdapter(){
				public void mouseMoved( MouseEvent event ){
				}

				public void mouseDragged( MouseEvent event ){
					drawMiscOnPanel( event );
					repaint();
				}
			});

			this.addMouseListener(new MouseAdapter(){
				@Override
				public void mouseClicked( MouseEvent evt ){
					// A left click forces a fresh fetch unless one is already queued or running.
					if (evt.getButton() == MouseEvent.BUTTON1) {
						if ( gResizeInProgress ) return;
						startImageUpdateThread();
					}
				}

				public void mouseExited(MouseEvent e) {
					setCursor(Cursor.getDefaultCursor());
					setShowHorizontalHairLine(false);
					setShowVerticalHairLine(false);
					repaint();
				}

				public void mouseEntered(MouseEvent e) {
					setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
				}

				// Pressing shows both lines at the press point; release or leaving the panel hides
				// them again.
				public void mousePressed(MouseEvent evt){
					setShowHorizontalHairLine(true);
					setShowVerticalHairLine(true);
					drawMiscOnPanel( evt );
					repaint();
				}

				public void mouseReleased(MouseEvent evt){
					setShowHorizontalHairLine(false);
					setShowVerticalHairLine(false);
					repaint();
				}
			});
		}
	}

	public void drawMiscOnPanel( MouseEvent event ){
		gCrossHairPoint = event.getPoint();
	}

	@Override
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		paintCrossHairLine(g, gCrossHairPoint);
	}

	/**
	 * Lines span the whole panel; for example a press at (40, 90) on a 300x200 panel draws x=40
	 * from 0 to 200 and y=90 from 0 to 300.
	 */
	private void paintCrossHairLine( Graphics g, Point p ){
		if (getShowVerticalHairLine()){
			g.setColor(Color.white);
			int x1 = (int)p.getX();
			int h  = getHeight();
			g.drawLine(x1, 0, x1, h);
		}

		if (getShowHorizontalHairLine()){
			g.setColor(Color.white);
			int y1 = (int)p.getY();
			int w  = getWidth();
			g.drawLine(0, y1, w, y1);
		}
	}

	/**
	 * If no update is pending, one starts at once; otherwise a single waiter thread, guarded by
	 * gWaitingToRedraw, sleeps 300 ms, polls every 500 ms until the running update clears
	 * gResizeInProgress, and then requests one more update so the final size is drawn.
	 */
	public void objectResized( ComponentEvent event){
		if (isShowing() && !gDisableImageResizeEvents) {
			if (!gResizeInProgress){
				startImageUpdateThread();
			} else {
				if (!gWaitingToRedraw) {
					gWaitingToRedraw = true;
					ThreadUtils.invokeLater("TrendIconResized Wait Thread", new Runnable(){
						public void run(){
							Random generator  = new Random();
							generator.nextInt();
							try {
								Thread.sleep(300);
								while(gResizeInProgress){
									Thread.sleep(500);
								}
								startImageUpdateThread();
								gWaitingToRedraw = false;
							} catch (Exception err){
								Debug.errPrint(this, "TrendIconResized Wait Thread encountered an error!");
								err.printStackTrace();
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Only one spawned window exists at a time, and a child never spawns another. The child copies
	 * this icon's name, colours, user, offset and shared popup and runs its own update cycle at a
	 * rate near 360.
	 */
	private void createFrameImage() {
		if (gImageFrame != null) return;
		if (CHILD_FRAME) return;

		// Copy us over so it resizes with the panel.
		gImageFrameImage = new NamedTrendIcon();
		gImageFrameImage.setChildFrame( true );

		gImageFrameImage.set_CustomTrendName(customTrendName); /** Set name **/
		gImageFrameImage.set_GridColor(gridColor);
		gImageFrameImage.set_TrendUsername(gTrendUsername);
		gImageFrameImage.set_TrendBackground(trendBackground);
		// 360 still passes through set_RefreshRate, so the child's actual rate is randomly spread
		// around it.
		gImageFrameImage.set_RefreshRate( 360 );
		gImageFrameImage.setAlteredRange( gAlteredRange );
		gImageFrameImage.setPopupServer( gSharedMenu );

		gImageFrameImage.startObject();

		gImageFrame = new IconifiedJFrame("Trend:" + customTrendName);
		gImageFrame.setSize(900, 720);
		gImageFrame.setLocationRelativeTo(null);
		gImageFrame.getContentPane().add(gImageFrameImage);
		gImageFrame.setVisible(true);
		// Closing the window stops the child, which removes it from the shared timer and clears
		// both references so a new window can be spawned.
		gImageFrame.addWindowListener( new WindowAdapter(){
			public void windowClosing( WindowEvent evt ){
				killFrameImage();
			}
		});
		gImageFrame.validate();
	}

	private void killFrameImage() {
		if (gImageFrameImage != null && gImageFrame != null) {
			gImageFrameImage.stopObject();
			gImageFrame.removeAll();
			gImageFrame.dispose();
			gImageFrameImage = null;
			gImageFrame      = null;
		}
	}

	/**
	 * A data view of the current image URL; JSON is chosen when the system property is present
	 * with any value, otherwise CSV.
	 */
	private void createDataFrame(){
		UPGConstants.Format webServiceFormat = UPGConstants.Format.CSV;
		if (System.getProperty("trendicon.prop_webservices_prefer_json") != null) {
			webServiceFormat = UPGConstants.Format.JSON;
		}

		DataFrame.create(getImageURL(), webServiceFormat);
	}

	private void createStaticTrendFrame(){
		// Only one static trend frame is open at a time; it is cleared again when the window
		// closes or building it fails.
		if (gStaticTrendFrame != null) return;
		try {
			gStaticTrendFrame = new IconifiedJFrame(customTrendName);
			gStaticTrendFrame.setSize(800, 520);
			gStaticTrendFrame.setLocationRelativeTo(null);
			gStaticTrendFrame.setVisible(true);

			// An indeterminate bar is shown while the chart is constructed on this worker thread,
			// then removed and replaced by the chart.
			JProgressBar jpb = new JProgressBar(JProgressBar.HORIZONTAL);
				jpb.setStringPainted(true);
				jpb.setString("Retrieving data....");
				jpb.setIndeterminate(true);

			JPanel panel = new JPanel(new BorderLayout());
			panel.add(jpb, BorderLayout.SOUTH);

			gStaticTrendFrame.getContentPane().add(panel);
			gStaticTrendFrame.validate();

			InteractveTimeseriesChart chart = null;
			if (System.getProperty("trendicon.prop_webservices_prefer_json") != null) {
				chart = new InteractveTimeseriesChart(getImageURL(), true, UPGConstants.Format.JSON);
			} else {
				Trace.info("[trendicon.prop_webservices_prefer_json] missing from System.properties, defaulting to  " + UPGConstants.Format.CSV);
				chart = new InteractveTimeseriesChart(getImageURL(), true, UPGConstants.Format.CSV);
			}

			jpb.setIndeterminate(false);
			panel.remove(jpb);
			gStaticTrendFrame.remove(panel);

			gStaticTrendFrame.getContentPane().add(chart);

			// Closing clears gStaticTrendFrame so the menu item can open a new frame; the catch
			// does the same when building fails.
			gStaticTrendFrame.addWindowListener( new WindowAdapter(){
				public void windowClosing( WindowEvent evt ){
					killStaticFrame();
				}
			});
			gStaticTrendFrame.validate();
		} catch ( Exception err ){
			err.printStackTrace();
			killStaticFrame();
		}
	}

	private void killStaticFrame(){
		if (gStaticTrendFrame != null){
			gStaticTrendFrame.removeAll();
			gStaticTrendFrame.dispose();
			gStaticTrendFrame = null;
		}
	}

	/**
	 * Waits until the icon is showing, then draws the first image.
	 */
	public void startInitialImageDelay() {
		// Outside runtime no image is ever drawn and gIsStarted stays false, so clicks and resizes
		// are ignored too.
		if (!HMIInitializer.gIsRuntime) {
			Debug.errPrint(this, " Warning: gIsRuntime = false -> will not show image.");
			return;
		}
		// Raised here so resizes during the startup wait are queued behind the first update
		// instead of starting their own.
		gResizeInProgress = true;
		ThreadUtils.invokeLater("TrendIcon startInitialImageDelay()", new Delayer());
	}

	/**
	 * Starts a thread to update the trend image.
	 */
	public void startImageUpdateThread(){
		// Requests before Delayer has finished its first update are dropped rather than queued.
		if (!gIsStarted) return;
		gResizeInProgress = true;
		ThreadUtils.invokeLater("TrendIcon startImageUpdateThread()", this);
	}

	/** Start a thread to perform a user action like spawn **/
	public void startTrendActionThread(int action){
		ThreadUtils.invokeLater("TrendIcon startTrendActionThread", new TrendActionThread(action));
	}

	public int getImageWidth(){
		return getWidth();
	}

	public void set_NotPartOfVisibleHMI(boolean enable) {
		gIsInvisible = enable;
	}

	public boolean get_NotPartOfVisibleHMI() {
		return gIsInvisible;
	}

	/**
	 * The name is also the tooltip text, which the save actions use as the suggested file name.
	 */
	public void set_CustomTrendName(String name) {
		customTrendName = name;
		setToolTipText(customTrendName);
		setName(customTrendName);
	}

	public String get_CustomTrendName() {
		return customTrendName;
	}

	@Deprecated
	public void set_DatabaseHost(String sHost) {
	}

	@Deprecated
	public void set_GraphingDatabase(String sDatabase) {
	}

	public void set_GridColor(Color sColor){
		gridColor = sColor;
	}

	public void set_TrendBackground(Color sColor){
		trendBackground = sColor;
		setBackground(trendBackground);
	}

	public void set_TrendUsername(String gUsername) {
		gTrendUsername = gUsername;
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
	 * Yields e.g. "GridColor=xffffff&" for the default white; the trailing ampersand lets
	 * fragments be concatenated.
	 */
	public String myGetTrendGridColor(){
		return "GridColor=x"+ getHexColorString(gridColor) +"&";
	}

	public String myGetTrendBGColor(){
		return "BGColor=x"+ getHexColorString(trendBackground) +"&";
	}

	/**
	 * Clamps to MINIMUM_WIDTH; a 200-pixel panel yields "width=250&".
	 */
	public String myGetTrendWidthString() {
		int w = getWidth();
		if (w<MINIMUM_WIDTH) w = MINIMUM_WIDTH;
		return "width="+((w-0))+"&";
	}

	public int myGetTrendWidth() {
		int w = getWidth();
		if (w<MINIMUM_WIDTH) w = MINIMUM_WIDTH;
		return w-0;
	}

	/**
	 * Clamps to MINIMUM_HEIGHT and subtracts 5; a 100-pixel panel yields "height=155&" and a
	 * 400-pixel one "height=395&".
	 */
	public String myGetTrendHeightString() {
		int h = getHeight();
		if (h<MINIMUM_HEIGHT) h = MINIMUM_HEIGHT;
		return "height="+(h-5)+"&";
	}

	public int myGetTrendHeight() {
		int h = getHeight();
		if (h<MINIMUM_HEIGHT) h = MINIMUM_HEIGHT;
		return h-5;
	}

	/**
	 * Two lowercase hex digits per channel, zero-padded; Color(10, 255, 0) gives "0a" + "ff" +
	 * "00" = "0aff00".
	 */
	private String getHexColorString(Color color){
		String r = Integer.toHexString(color.getRed());
		if (r.length()<2) r = "0"+ r;
		String g = Integer.toHexString(color.getGreen());
		if (g.length()<2) g = "0"+ g;
		String b = Integer.toHexString(color.getBlue());
		if (b.length()<2) b = "0"+ b;
		return r + g + b;
	}

	/**
	 * Every path out of this method lowers gResizeInProgress, which is what releases the resize
	 * waiter and re-enables left-click refreshes.
	 */
	private void TrendImageURLUpdate() {
		if (!isReady()) {
				Debug.errPrint(this, "not ready to update, returning");
				gResizeInProgress = false;
				return;
		}
		synchronized( gImageUpdateMutex ) {
			if (! gAddedToTheTimerQueue) {
				// Add to the timer queue so that we are refreshed periodically
				synchronized (NamedTrendIcon.class) {
					if (gLocalTimer == null){
						gLocalTimer = new iTimer(1000);
					}
				}
				gLocalTimer.addTask(this, new Integer(gRefreshRate)); // Refresh the trend once every gRefreshRate interval
				gAddedToTheTimerQueue = true;
			}
			try {
				trendURL = "http://trend-server.example/cgi-bin/UnifiedPlotGenerator.rb?V=NamedSub";

				if (trendURL == null){
					Debug.errPrint(this, "Custom trend name " + get_CustomTrendName() + " does not exist!");
					gResizeInProgress = false;
					return;
				}
				
				// 1.0 is passed as the fallback when the URL has no usable time value.
				gCurrentTimeRange = StringTo.Double(URLHelper.getQueryProperty(trendURL, "time"), 1.0);
				
				// The hour offset is divided by 24; with time=1.0 and an offset of 12 the request
				// uses time=1.5, and "Add 1 Day" adds exactly 1.0.
				String alteredURL = URLHelper.setQueryProperty(trendURL, "time", String.valueOf(gCurrentTimeRange + (gAlteredRange/24.00d)));
				
				// If the URL already carries a size, only height and width are replaced and
				// colours are left as they are; otherwise size and both colours are appended.
				if (alteredURL.indexOf("height=") != -1){
					alteredURL = URLHelper.setQueryProperty(alteredURL, "height", String.valueOf(myGetTrendHeight()));
					alteredURL = URLHelper.setQueryProperty(alteredURL, "width", String.valueOf(myGetTrendWidth()));
				} else {
					if (!alteredURL.endsWith("&")) alteredURL = alteredURL + "&";
					alteredURL = alteredURL + myGetTrendHeightString()
					                        + myGetTrendWidthString()
					                        + myGetTrendBGColor()
					                        + myGetTrendGridColor();
				}
				// Each appended fragment ends in "&", so the last one is trimmed before use.
				if (alteredURL.endsWith("&")){
					alteredURL = alteredURL.substring(0, alteredURL.length()-1);
				}
				set_ImageURL( alteredURL );
				updateImage();
				gResizeInProgress = false;
			} catch(Exception e){
				Debug.errPrint(this, " TrendImageURLUpdate() encountered an error whith trend " + get_CustomTrendName());
				e.printStackTrace();
				gResizeInProgress = false;
			}
		}
	}

	/**
	 * Both the trend name and the user must be set; otherwise updates log and return without
	 * fetching.
	 */
	private boolean isReady(){
		if (get_CustomTrendName() == null){
			Debug.errPrint(this, "Custom Trend Name is null for this TrendIcon!");
			return false;
		}

		if (get_TrendUsername() == null){
			Debug.errPrint(this, "Username is null for this TrendIcon '" + get_CustomTrendName() + "'");
			return false;
		}
		return true;
	}

	/**
	 * An icon flagged as not part of the visible HMI never starts its update cycle.
	 */
	public void startObject() {
		if (!gIsInvisible){
			startInitialImageDelay();
		}
	}

	/**
	 * DIE ends any Delayer still waiting, before dispose unregisters the timer task and closes a
	 * spawned window.
	 */
	public void stopObject(){
		DIE = true;
		dispose();
	}

	/**
	 * The timer is created if absent so that removeTask has an instance to call, even when this
	 * icon was never queued.
	 */
	public void dispose(){
		synchronized (NamedTrendIcon.class) {
			if (gLocalTimer == null){
				gLocalTimer = new iTimer(1000);
			}
		}
		gLocalTimer.removeTask( this );
		killFrameImage();
	}

	/**
	 * Calls the internal commands.
	 * Current commands include:
	 * 	<br>SPAWN - calls createFrameImage() to open a new frame.
	 * @param command - command string
	 * @param arguments - unused
	 *
	 */
	public void executeCommand(String command, String arguments) {
		// The command must not be null; compareTo is called on it directly.
		if (command.compareTo("SPAWN")==0) { // spawn off
			createFrameImage();
		} else {
			Debug.errPrint(this, "Invalid command. Valid entries are 'SPAWN'.");
		}
	}

	/**
	 * Zero or negative sets 360 with no spread. Other values are raised to at least 10 and then
	 * moved up or down by a random amount of up to 35 percent; 300 lands between about 195 and 405
	 * after truncation.
	 */
	public void set_RefreshRate(int refreshRate){
		if (refreshRate <= 0) {
			gRefreshRate = 360;
			return;
		}
		double localRefresh = 0;
		if (refreshRate < 10) {
			refreshRate = 10; // ten minimum
		}
		// Spread the refresh rate randomly by up to 35% either way
		if (Math.random()>0.5){
			localRefresh = refreshRate + (Math.random() * (refreshRate * 0.35));
		} else {
			localRefresh = refreshRate - (Math.random() * (refreshRate * 0.35));
		}
		gRefreshRate = (int)localRefresh;
	}

	/**
	 * Waits for the database worker (if any) and for the icon to be shown before the first update.
	 */
	private class Delayer implements Runnable {
		/**
		 * Polling interval in milliseconds for both wait loops.
		 */
		private   int internalDelay = 300;
		private   boolean doDelay = false;

		Delayer(){ }

		Delayer(boolean delay){
			doDelay = delay;
		}

		public void run () {
			// Only the boolean constructor enables this extra random sleep of 1000 to 10999 ms.
			if (doDelay) {
				long randomMilis = ((long)(Math.random() * 10000)) + 1000;
				try {
					Thread.sleep(randomMilis);
				} catch (Exception e){}
			}
			try {
				// Waits first for the database worker to connect, if one is set, then for the
				// panel to be showing; stopObject breaks either wait.
				while (g_HMIDB != null && ! g_HMIDB.isConnected() && ! DIE) {
					Thread.sleep(internalDelay);
				}
				while (! isShowing() && ! DIE) {
					Thread.sleep(internalDelay);
				}
			} catch (Exception e) {}
			if (DIE) return;
			if (customTrendName != null){
				Debug.errPrint(this, "Starting " + customTrendName);
			} else {
				Debug.errPrint(this, "Starting trend with no trend name!!!");
			}
			TrendImageURLUpdate();
			// Set after the first update, so earlier update requests are ignored rather than run
			// against an unsized panel.
			gIsStarted = true; // set that we are started.
		}
	}

	/**
	 * Entry point for the shared timer and for startImageUpdateThread; each run rebuilds the URL
	 * and fetches the image again.
	 */
	public void run() {
		TrendImageURLUpdate();
	}

	public String toString(){
		return "TrendIcon: " + gTrendUsername + ":" + customTrendName;
	}

	private class TrendActionThread implements Runnable {
		private int trendAction = _NORMAL_;

		TrendActionThread(int action){
			trendAction = action;
		}

		public void run(){
			try {
				// Both save branches suggest the tooltip text with dots replaced by underscores,
				// append the extension if the chosen name lacks it, and do nothing if no file is
				// chosen.
				if (trendAction == _SAVE_IMAGE_){
					ArrayList exts = new ArrayList();
					exts.add("png");
					File file = GeneralFileIO.chooseFile(null, exts, "PNG Image", getToolTipText().replaceAll("\\.", "_"));
					if (file != null){
						if (!file.getName().endsWith(".png")){
							file = new File(file.getCanonicalPath()+".png");
						}
						GeneralFileIO.writeStreamToFile(file, URLOpener.getInputStreamFromURL(getImageURL()));
					}
				} else if (trendAction == _SAVE_TREND_DATA_){
					// The CSV comes from the current image URL with a flag appended, so it matches
					// the time range and offset on screen.
					String csvURL = getImageURL() + "&DoCSVFile=yes";

					ArrayList exts = new ArrayList();
					exts.add("csv");

					File file = GeneralFileIO.chooseFile(null, exts, "Comma Seperated (csv)", getToolTipText().replaceAll("\\.", "_"));
					if (file != null){
						if (!file.getName().endsWith(".csv")){
							file = new File(file.getCanonicalPath()+".csv");
						}
						GeneralFileIO.writeStreamToFile(file, URLOpener.getInputStreamFromURL(csvURL));
					}
				} else if (trendAction == _NEW_IMAGE_FRAME_){
					// The spawned window is built on the event dispatch thread, while the data and
					// static views are built on this worker thread.
					ThreadUtils.invokeLaterOnEDT(new Runnable() {
						public void run() {
							createFrameImage();
						}
					});
				} else if (trendAction == _NEW_TABLE_FRAME_){
					createDataFrame();
				} else if (trendAction == _NEW_STATIC_TREND_){
					createStaticTrendFrame();
				}
			} catch (Exception err){
				err.printStackTrace();
			}
		}
	}

	/**
	 * Commands that match no label are ignored; range changes take effect through a normal update,
	 * which does nothing before startup has finished.
	 */
	public void actionPerformed(ActionEvent actionEvent){
		String command = actionEvent.getActionCommand();

		if (command.compareTo(OPEN_IN_NEW_FRAME) == 0) {
			startTrendActionThread(_NEW_IMAGE_FRAME_);
		} else if (command.compareTo(NEW_TABLE_FRAME) == 0){
			startTrendActionThread(_NEW_TABLE_FRAME_);
		} else if (command.compareTo(NEW_STATIC_TREND) == 0) {
			startTrendActionThread(_NEW_STATIC_TREND_);
		} else if (command.compareTo(INCREMENT_12HR) == 0) {
			gAlteredRange=gAlteredRange+12;
			startImageUpdateThread();
		} else if (command.compareTo(INCREMENT_24HR) == 0) {
			gAlteredRange=gAlteredRange+24;
			startImageUpdateThread();
		} else if (command.compareTo(DECREMENT_12HR) == 0) {
			gAlteredRange=gAlteredRange-12;
			startImageUpdateThread();
		} else if (command.compareTo(DECREMENT_24HR) == 0) {
			gAlteredRange=gAlteredRange-24;
			startImageUpdateThread();
		} else if (command.compareTo(RANGE_NORMAL) == 0) {
			gAlteredRange=0;
			startImageUpdateThread();
		}  else if (command.compareTo(INCREMENT_ONE_WEEK) == 0) {
			gAlteredRange=gAlteredRange+168;
			startImageUpdateThread();
		} else if (command.compareTo(INCREMENT_ONE_MONTH) == 0) {
			// 672 hours is 28 days.
			gAlteredRange=gAlteredRange+672;
			startImageUpdateThread();
		} else if (command.compareTo(SAVE_IMAGE) == 0) {
			startTrendActionThread(_SAVE_IMAGE_);
		} else if (command.compareTo(SAVE_TREND_DATA) == 0){
			startTrendActionThread(_SAVE_TREND_DATA_);
		}
	}

	public Object getPrintString() {
		return this;
	}

	/**
	 * Builds the popup contents in order: the font first, then items, separators and a named
	 * sub-list for the time adjustments.
	 */
	public List getDescriptionVector() {
		Font mainFont = new Font("Verdana", Font.PLAIN, 11);
		NamedList mainList = new NamedList();
		NamedList editList = new NamedList();

		mainList.add(mainFont);
		editList.add(mainFont);

		// A child window's copy omits the spawn item, matching the CHILD_FRAME check in
		// createFrameImage.
		if (! CHILD_FRAME) {
			mainList.add(OPEN_IN_NEW_FRAME);
			mainList.add(new JSeparator(SwingConstants.HORIZONTAL));
		}
		mainList.add(NEW_TABLE_FRAME);
		mainList.add(NEW_STATIC_TREND);
		mainList.add(new JSeparator(SwingConstants.HORIZONTAL));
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

	/**
	 * The shared adapter is added as a mouse listener and also handed on to spawned copies.
	 */
	public void setPopupServer(MouseAdapter aMenu) {
		gSharedMenu = aMenu;
		super.addMouseListener(gSharedMenu);
	}

	public JPopupMenu getContextMenu(){
		return null;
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
}
