/*
 * Builds and runs an HMI window from the components it contains: after setup binds a frame or
 * panel, a recursive walk of its component tree collects beans that implement the API interfaces.
 * OPC beans are then wired to a comm manager chosen by their "name.alias" spec, popup and color
 * services are handed out, and startable objects are started, all under one mutex with per-run
 * lists that are rebuilt and then dropped. Static registries map each frame or panel to its
 * initializer and each launched HMI class name to its frame. launchHMI loads another HMI on a
 * worker thread, creates it on the event thread, polls until it reports completion, then shows it.
 * Ctrl+S saves a screen capture and Ctrl+W opens a dialog of preset frame sizes.
 */
package biz.misara.hmiutils;

import biz.misara.beans.gui.ColorCodingManager.ColorCodingManager;
import biz.misara.beans.hmi.HMICommManager.HMICommManager;
import biz.misara.beans.hmi.mysqlCommManager;
import biz.misara.defines.iConstants;
import biz.misara.hmiutils.SimplePopupServer.SharedPopup;
import biz.misara.interfaces.ColorManagerEnabled;
import biz.misara.interfaces.OPCEnabled;
import biz.misara.interfaces.PopupEnabled;
import biz.misara.interfaces.Startable;
import biz.misara.interfaces.iMain;
import biz.misara.interfaces.mySQLHMIEnabled;
import biz.misara.io.file.GeneralFileIO;
import biz.misara.io.opc.OPC_IO_Bridge;
import biz.misara.lang.MisaraException;
import biz.misara.util.ScreenCaptureUtils;
import biz.misara.util.Split;
import biz.misara.util.ThreadUtils;

import com.misara.app.support.HMIBasePanel;
import com.misara.app.support.IconifiedJFrame;
import com.misara.gui.dialogs.EscapableDialog;
import com.misara.io.log.scalyr.ScalyrLogDelegator;
import com.misara.logging.Trace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.border.SoftBevelBorder;

/**
 * Utility class used to initialize the HMI components.<br>
 * The main purpose is to centralize all the routine work of locating
 * and extracting the various classes which implement interfaces from
 * the Misara API.
 */
public class HMIInitializer extends IconifiedJFrame implements Runnable {

  /**
   * Static, so a setup call on any instance sets it for all of them.
   */
  public static boolean gIsRuntime = false;

  /**
   * Volatile because run() may set it on one thread while isInitializationCompleted is polled from
   * another.
   */
  public volatile boolean gIsCompleted = false;

  /**
   * Static and only ever set to true here, by setup(JFrame...) when the first argument is PERSIST,
   * LINK or EVENTS.
   */
  public static boolean gForceGUIBuild = false;

  /**
   * Maps a registration key (the HMI frame, or its panel when there is no frame) to its
   * initializer; Hashtable rejects null keys and values.
   */
  public static Hashtable gInstances = new Hashtable();

  /**
   * One popup server shared by every PopupEnabled bean or startable found in any run.
   */
  private final SharedPopup gPopupServer = new SharedPopup();

  /**
   * Set by setup; run() logs the time elapsed since then.
   */
  private long gTime = 0;

  /**
   * Root of the component tree that run() and die() scan: the frame's content pane or the given
   * panel.
   */
  private Container gHMIContainer = null;

  /**
   * Stays null when setup was given a panel, so setFrameSize does nothing and registrationKey
   * falls back to the container.
   */
  private JFrame gHMIFrame = null;

  /**
   * IP address of a comm manager's current server mapped to the OPC beans connected through it;
   * entries are only appended, on every run.
   */
  private final Hashtable gAllOPCEnabledByIP = new Hashtable();

  /**
   * Per-run list, replaced at the start of runInitialization and set to null at its end.
   */
  private List gHMIBeans = new ArrayList();

  /**
   * Keyed by each manager's component name, which is the first part of a bean's OPC spec; a later
   * manager with the same name replaces the earlier one.
   */
  private final Map<String, HMICommManager> opcCommObjects = new Hashtable<String, HMICommManager>();

  /**
   * Keyed by get_mysqlCommName(); mySQLHMIEnabled beans look their manager up here by that name.
   */
  private final Hashtable mysqlCommObjects = new Hashtable();

  /**
   * Per-run list in tree order, replaced and nulled exactly like gHMIBeans.
   */
  private List startableObjects = new ArrayList();

  /**
   * Launched HMI class name mapped to its frame, so launchHMI can bring an open one to the front
   * instead of creating it again.
   */
  private static final Hashtable gLaunchedFrames = new Hashtable();

  /**
   * The last ColorCodingManager met in the tree walk; given to ColorManagerEnabled beans.
   */
  private ColorCodingManager gColorCodingManager = null;

  /**
   * Set only by startHMI for a master-control launch; exitHMI then disposes windows instead of
   * calling System.exit.
   */
  private boolean gDisposeOnExit = false;

  /**
   * startHMI reads element 0, so setup must have run with a non-null array first.
   */
  private String[] gArgs = null;
  
  /**
   * Serializes runInitialization, so an initial run and lazy runs never share the per-run lists at
   * once.
   */
  private final Object gPanelInitMutex = new Object();

  /**
   * Time of the latest OPC dump request; the delayed dump thread waits until 300 ms have passed
   * since it.
   */
  private long gLastDumpRequestTime = System.currentTimeMillis();

  /**
   * Pending dump thread; a new one is started only when none is alive.
   */
  private Thread gDumpDelayThread = null;

  /**
   * System property key naming the look and feel.
   */
  static final String PROPERTY_LAF = "com.misara.startup.LAF";


  /**
   * SWING GUI code starts here
   */
  private JDialog frameResizeDialog;

  /**
   * Preset buttons of the resize dialog; FormListener matches them by object identity, not by
   * text.
   */
  private JButton jButton1;

  private JButton jButton2;

  private JButton jButton3;

  private JButton jButton4;

  private JButton jButton5;

  private JButton jButton6;

  private JButton jButton7;

  private JLabel jLabel1;

  private JPanel jPanel1;

  private JPanel jPanel2;

  private JPanel panel;

  // End of variables declaration


  /**
   * Creates a new instance of HMIInitializer
   */
  public HMIInitializer() {

    // Builds the resize dialog and this window; nothing is bound to an HMI until setup is called.
    initComponents();
  }


  /**
   * Creates a new instance of HMIInitializer
   * @param topFrame
   * @param numObjects
   * @param args
   */
  public HMIInitializer(JFrame topFrame, int numObjects, String[] args) {

    this(); //Call constructor

    // Runs after initComponents so the dialog and buttons exist before key bindings refer to them.
    _setup(topFrame, numObjects, args);
  }


  private void _setup(JFrame topFrame, int numObjects, String[] args) {

    setup(topFrame, numObjects, args);
  }


  /**
   * Sets up the initializer for a panel; no frame is associated.
   * @param container
   * @param numObjects
   * @param args
   */
  public void setup(HMIBasePanel container, int numObjects, String[] args) {

    // The panel variant binds no key strokes and leaves gForceGUIBuild unchanged.
    gArgs = args;

    gIsRuntime = true;

    gIsCompleted = false;

    // Clearing the frame makes registrationKey return the panel, so initialize and die register
    // and remove under the panel.
    gHMIFrame = null;

    gHMIContainer = container;

    gTime = System.currentTimeMillis();
  }


  /**
   * When this method is called, the frame is considered the top hierarchical frame in the project.
   * @param topFrame
   * @param numObjects
   * @param args
   */
  public void setup(JFrame topFrame, int numObjects, String[] args) {

    gArgs = args;

    //Check if the first argument (which refers to this particular HMI), is either PERSIST or LINK or EVENTS
    //if yes, GUI is forced to be built
    if ((gArgs.length > 0)
          && ((gArgs[0].compareTo("PERSIST") == 0) || (gArgs[0].compareTo("LINK") == 0) || (gArgs[0].compareTo("EVENTS") == 0))) {
      // The match is exact and case-sensitive: {"LINK"} sets the flag, {"link"} does not.
      gForceGUIBuild = true;
    }

    gIsRuntime = true;

    gIsCompleted = false;

    gHMIFrame = topFrame;

    // Only components under the content pane are scanned.
    gHMIContainer = topFrame.getContentPane();

    gTime = System.currentTimeMillis();

    // Must follow the assignment of gHMIFrame, because the bindings are placed on its root pane.
    associateGlobalKeyEvents();
  }


  @Override
  public void setVisible(boolean b) {

    super.setVisible(b);
  }


  /**
   * Associates key events with relevant work, such as being able to produce
   * the current screen capture of the HMI if a certain key combination is pressed.
   */
  private void associateGlobalKeyEvents() {

    // Ctrl+S action; the capture itself is queued onto the event thread through ThreadUtils.
    AbstractAction keyAction = new AbstractAction() {

      public void actionPerformed(ActionEvent evt) {
        ThreadUtils.invokeLaterOnEDT(new Runnable() {

          public void run() {

            saveScreenToFile();
          }
        });
      }

    };

    // Associate the key strokes we're interested to act upon, by name.
    KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK, true);
    // The stroke was built with onKeyRelease true, so it fires when S is released with Ctrl held,
    // from any focused component in the frame.
    gHMIFrame
        .getRootPane()
        .getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
        .put(ks, "SAVE_SCREEN_TO_FILE");
    // The action-map name must equal the input-map name for the stroke to reach this action.
    gHMIFrame.getRootPane().getActionMap().put("SAVE_SCREEN_TO_FILE", keyAction);


    // Ctrl+W action that shows the preset-size dialog.
    AbstractAction screenAction = new AbstractAction() {

      public void actionPerformed(ActionEvent evt) {

        // initComponents already creates the dialog, so this branch only runs if it was set to
        // null; it then rebuilds an EscapableDialog around jPanel1.
        if (frameResizeDialog == null) {

          frameResizeDialog = new EscapableDialog();
          if (jPanel1 != null) {

            frameResizeDialog.getContentPane().add(jPanel1, BorderLayout.CENTER);

          }

        }
        try {

          // Packed, then positioned relative to the HMI frame before showing.
          frameResizeDialog.pack();
          frameResizeDialog.setLocationRelativeTo(gHMIFrame);

          frameResizeDialog.setVisible(true);

        } catch (Exception e) {
          // Failures are only logged, so the binding stays usable.
          Trace.err(e);
        }
      }


    };

    // Associate the key stroke we're interested to act upon, by name.
    KeyStroke ks_resize = KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK, true);
    gHMIFrame
          .getRootPane()
            .getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
            .put(ks_resize, "RESIZE_SCREEN");
    // Same name as in the input map above, which links Ctrl+W to this action.
    gHMIFrame.getRootPane().getActionMap().put("RESIZE_SCREEN", screenAction);

  }


  /**
   * Performs the actual work of taking the screen capture.
   */
  public void saveScreenToFile() {

    try {
      List exts = new ArrayList();
      exts.add("png");
      exts.add("PNG");
      File file;
      // A null file means the chooser was cancelled, so nothing is captured.
      if ((file = GeneralFileIO.chooseSaveFile(gHMIFrame, exts, "PNG IMAGES",
          "Save Screen Capture")) == null) {
        return;
      }
      // The check is case-sensitive: "shot.PNG" becomes "shot.PNG.png", while "shot" becomes
      // "shot.png".
      if (!file.getAbsolutePath().endsWith(".png")) {
        file = new File(file.getAbsolutePath() + ".png");
      }
      System.out.println("saveScreenToFile " + file.getAbsolutePath());
      ScreenCaptureUtils.captureObject(gHMIFrame, file.getAbsolutePath());

      // Shows the saved path to the user once the capture returned without an exception.
      JOptionPane.showMessageDialog(null, file.getAbsolutePath());

    } catch (Exception ex) {
      // Any failure is logged at SEVERE and not rethrown to the key action.
      Logger.getLogger("global").log(Level.SEVERE, null, ex);
    }

  }


  /**
   * SWING GUI code start here
   */
  private void initComponents() {

    // Builds two windows: the resize dialog holding jPanel1, and this undecorated frame holding a
    // single label.
    frameResizeDialog = new JDialog();
    jPanel1 = new JPanel();
    jPanel2 = new JPanel();
    jButton1 = new JButton();
    jButton7 = new JButton();
    jButton5 = new JButton();
    jButton3 = new JButton();
    jButton2 = new JButton();
    jButton6 = new JButton();
    jButton4 = new JButton();
    panel = new JPanel();
    jLabel1 = new JLabel();

    FormListener formListener = new FormListener();

    jPanel1.setLayout(new BorderLayout());

    jPanel2.setBackground(new Color(153, 153, 153));
    // GridLayout(0, 1) gives one column with a row per button, so the six presets stack in the
    // order they are added.
    jPanel2.setLayout(new GridLayout(0, 1));

    jButton1.setFont(new Font("Arial", Font.BOLD, 12));
    jButton1.setText("FULL SCREEN");
    jButton1.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
    jButton1.setPreferredSize(new Dimension(120, 20));
    jButton1.addActionListener(formListener);
    jPanel2.add(jButton1);

    jButton7.setFont(new Font("Arial", Font.BOLD, 12));
    jButton7.setText("1920 X 1080");
    jButton7.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
    jButton7.setPreferredSize(new Dimension(120, 20));
    jButton7.addActionListener(formListener);
    jPanel2.add(jButton7);

    jButton5.setFont(new Font("Arial", Font.BOLD, 12));
    jButton5.setText("1440 x 900");
    jButton5.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
    jButton5.setPreferredSize(new Dimension(120, 20));
    jButton5.addActionListener(formListener);
    jPanel2.add(jButton5);

    jButton3.setFont(new Font("Arial", Font.BOLD, 12));
    jButton3.setText("1280 x 800");
    jButton3.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
    jButton3.setPreferredSize(new Dimension(120, 20));
    jButton3.addActionListener(formListener);
    jPanel2.add(jButton3);

    jButton2.setFont(new Font("Arial", Font.BOLD, 12));
    jButton2.setText("1600 x 900");
    jButton2.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
    jButton2.setPreferredSize(new Dimension(120, 20));
    jButton2.addActionListener(formListener);
    jPanel2.add(jButton2);

    jButton6.setFont(new Font("Arial", Font.BOLD, 12));
    jButton6.setText("1376 X 768");
    jButton6.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
    jButton6.setPreferredSize(new Dimension(120, 20));
    jButton6.addActionListener(formListener);
    jPanel2.add(jButton6);

    jPanel1.add(jPanel2, BorderLayout.CENTER);

    jButton4.setBackground(new Color(204, 255, 204));
    jButton4.setFont(new Font("Arial", Font.BOLD, 12));
    jButton4.setText("Close");
    jButton4.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
    jButton4.setPreferredSize(new Dimension(120, 20));
    jButton4.addActionListener(formListener);
    // Close sits below the preset grid and only hides the dialog.
    jPanel1.add(jButton4, BorderLayout.PAGE_END);

    frameResizeDialog.getContentPane().add(jPanel1, BorderLayout.CENTER);

    setBackground(new Color(0, 0, 0));
    setUndecorated(true);
    // Listens for this frame's closing; the dialog's buttons share the same listener.
    addWindowListener(formListener);

    panel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    panel.setLayout(new BorderLayout());

    jLabel1.setBackground(new Color(255, 255, 255));
    jLabel1.setHorizontalAlignment(JLabel.CENTER);
    jLabel1.setOpaque(true);
    panel.add(jLabel1, BorderLayout.CENTER);

    getContentPane().add(panel, BorderLayout.CENTER);

    // Packs this frame and centers it on the screen, since the location reference is null.
    pack();
    setLocationRelativeTo(null);
  }

  /**
   * Routes button clicks by comparing the event source with each button field, and closes this
   * frame on its own windowClosing.
   */
  private class FormListener implements ActionListener, WindowListener {

    FormListener() {
    }

    public void actionPerformed(ActionEvent evt) {

      if (evt.getSource() == jButton1) {
        HMIInitializer.this.jButton1ActionPerformed(evt);
      } else if (evt.getSource() == jButton7) {
        HMIInitializer.this.jButton7ActionPerformed(evt);
      } else if (evt.getSource() == jButton5) {
        HMIInitializer.this.jButton5ActionPerformed(evt);
      } else if (evt.getSource() == jButton3) {
        HMIInitializer.this.jButton3ActionPerformed(evt);
      } else if (evt.getSource() == jButton2) {
        HMIInitializer.this.jButton2ActionPerformed(evt);
      } else if (evt.getSource() == jButton6) {
        HMIInitializer.this.jButton6ActionPerformed(evt);
      } else if (evt.getSource() == jButton4) {
        HMIInitializer.this.jButton4ActionPerformed(evt);
      }
    }


    public void windowActivated(WindowEvent evt) {
    }


    public void windowClosed(WindowEvent evt) {
    }


    public void windowClosing(WindowEvent evt) {

      // Only this frame's closing is handled; other windows reporting to this listener are
      // ignored.
      if (evt.getSource() == HMIInitializer.this) {
        HMIInitializer.this.closeDialog(evt);
      }
    }


    public void windowDeactivated(WindowEvent evt) {
    }


    public void windowDeiconified(WindowEvent evt) {
    }


    public void windowIconified(WindowEvent evt) {
    }


    public void windowOpened(WindowEvent evt) {
    }
  }


  @SuppressWarnings("unused")
  private void jButton4ActionPerformed(ActionEvent evt) {

    // Hides rather than disposes, so Ctrl+W can show the same dialog again.
    frameResizeDialog.setVisible(false);
  }


  /**
   * If we have linked to a jframe, set size of it.
   */
  public void setFrameSize(int w, int h) {

    // Without a bound frame the call does nothing; with one, e.g. 1920 x 1080, it resizes and then
    // re-centers on the screen.
    if (gHMIFrame != null) {
      gHMIFrame.setSize(w, h);

      // Re-center the resized frame
      centerFrame();
    }

  }


  @SuppressWarnings("unused")
  private void closeDialog(WindowEvent evt) {

    // Hides and disposes this initializer's own frame, not the HMI frame.
    setVisible(false);

    dispose();
  }


  private void jButton1ActionPerformed(ActionEvent evt) {

    // Maximizes the HMI frame in both directions instead of giving it a fixed size.
    maximizeFrame();
  }


  private void jButton7ActionPerformed(ActionEvent evt) {

    setFrameSize(1920, 1080);
  }


  @SuppressWarnings("unused")
  private void jButton2ActionPerformed(ActionEvent evt) {

    setFrameSize(1600, 900);
  }


  private void jButton5ActionPerformed(ActionEvent evt) {

    setFrameSize(1440, 900);
  }


  private void jButton3ActionPerformed(ActionEvent evt) {

    setFrameSize(1280, 800);
  }


  private void jButton6ActionPerformed(ActionEvent evt) {

    setFrameSize(1376, 768);
  }


  /**
   *  Does the actual initialization of all the OPCEnabled and Startable objects.
   */
  public void initialize() {

    // Registers before running, so getInitializer can find this instance while initialization is
    // under way.
    HMIInitializer.addInitializer(registrationKey(), this);

    try {

      // Runs on the calling thread; no new thread is started although the class is Runnable.
      this.run();

    } catch (java.lang.Exception err) {
      Trace.err(" Error while initializing: " + err.toString());
      err.printStackTrace();
    }
  }


  /**
   * Returns the initializer registered for the container, or any registered one if none is.
   * @param topContainer
   * @return
   */
  public static HMIInitializer getInitializer(Object topContainer) {

    // Exact match first; otherwise the first value in Hashtable iteration order, which need not be
    // the first registered; null when nothing is registered.
    HMIInitializer initializer = null;

    if ((initializer = (HMIInitializer) gInstances.get(topContainer)) == null) {
      if (!gInstances.isEmpty()) {
        initializer = (HMIInitializer) gInstances.values().toArray()[0];
      }
    }

    return initializer;
  }


  /**
   *
   * @param topContainer
   * @param initializer
   */
  public static void addInitializer(Object topContainer, HMIInitializer initializer) {

    // Replaces any initializer already registered for the same key.
    gInstances.put(topContainer, initializer);
  }


  /**
   *
   * @param topContainer
   */
  public static void removeInitializer(Object topContainer) {

    if (gInstances.containsKey(topContainer)) {
      // An unknown key only logs a warning.
      gInstances.remove(topContainer);
    } else {
      Trace.info("HMIInitializer Warning: removing nonexistant Initializer for object "
          + topContainer.toString());
    }
  }


  /**
   * Runs the component initialization on the HMI container.
   */
  @Override
  public void run() {

    try {

      // Measures the time from setup to this call, not the component initialization that follows.
      Trace.info(" GUI Initialized in  " + (System.currentTimeMillis() - gTime) + "ms");
      // The initial run passes false, so no OPC dump is requested here.
      runInitialization(gHMIContainer, false);

      // Only reached when runInitialization threw nothing, so a failed run leaves the HMI reported
      // as incomplete.
      gIsCompleted = true;

    } catch (Exception e) {

      Trace.err(e);

    }
  }


  /**
   * Start those objects which require initialization.
   */
  private void startStartableObjects() {

    // MySQL Communication objects
    Enumeration e = mysqlCommObjects.keys();

    // First pass: starts the MySQL managers found in this run's tree before any bean asks them for
    // a connection in the second pass; managers kept from earlier runs are not in startableObjects
    // and are skipped.
    while (e.hasMoreElements()) {

      mysqlCommManager mngr = (mysqlCommManager) mysqlCommObjects.get(e.nextElement());

      try {
        if (startableObjects.contains(mngr)) {
          mngr.startObject();
        }

      } catch (MisaraException err) {
        // A failing manager is logged and the rest are still started.
        Trace.err(" Error starting an object! " + err.toString());
        err.printStackTrace();
      }
    }

    // Second pass in tree order: wires MySQL connection and popup server, then starts each object.
    for (int i = 0; i < startableObjects.size(); i++) {
      try {
        Object obj = startableObjects.get(i);

        if ((obj instanceof mySQLHMIEnabled)) {
          String key = ((mySQLHMIEnabled) obj).get_mySQLCommName();

          mysqlCommManager comm = (mysqlCommManager) mysqlCommObjects.get(key);

          // An unknown MySQL name is logged, but the object is still given the popup server and
          // started.
          if (comm == null) {
            Trace.err("HMI mysql key failed! key = '" + key + "'");
            Trace.err("For object " + obj.toString());
          } else {
            ((mySQLHMIEnabled) obj).setMysqlHMI(comm.getmySQLHMIConnection());
          }

        }

        if ((obj instanceof PopupEnabled)) {
          ((PopupEnabled) obj).setPopupServer(gPopupServer);
        }

        // don't start second time
        if(!(obj instanceof mysqlCommManager)){
          ((Startable) obj).startObject();
        }
      }
      catch (MisaraException err)
      {
        // One object's failure does not stop the remaining ones.
        Trace.err(" Error starting an object! " + err.toString());
        err.printStackTrace();
      }
    }

  }


  /**
   * Connects every OPCEnabled bean to the comm manager named in its OPC spec.
   */
  private void initializeHmiObjects() {

    // Logged through Trace.err although it reports progress.
    Trace.err(" initializeHmiObjects()");

    for (int i = 0; i < gHMIBeans.size(); i++)
    {
      Object obj = gHMIBeans.get(i);
      // The cast holds because extractAllMisaraObjects adds only OPCEnabled components to
      // gHMIBeans.
      OPCEnabled aBean = (OPCEnabled) gHMIBeans.get(i);

      if ((obj instanceof PopupEnabled)) {
        ((PopupEnabled) obj).setPopupServer(gPopupServer);
      }

      String serverSpec = aBean.getOPCCommSpec();
      // A bean without a spec is logged and skipped: no comm manager and no color manager are set.
      if (serverSpec == null)
        Trace.err(" Error adding opc object, no opc server name for ("
            + aBean.toString() + ")");
      else
      { List pair = Split.splitOn_fast(serverSpec, '.');
        // Only a spec that splits on '.' into exactly two parts is used: the first part names a
        // comm manager by component name, the second is an alias that manager resolves to a real
        // server name.
        if (pair.size() != 2)
        { Trace.err(" Error adding opc object, specification malformed(spec=" + serverSpec + ", bean="
              + aBean.toString() + ")");
        }
        else
        { String serverKey = (String) pair.get(0);
          // With exactly two parts, size() - 1 is index 1.
          String serverAlias = (String) pair.get(pair.size() - 1);
          HMICommManager commManager = opcCommObjects.get(serverKey);
          if (commManager != null) {
            String realServerName = commManager.getServerNameByAlias(serverAlias);
            if (realServerName != null)
            {
              OPC_IO_Bridge opcBridge = commManager.getLocalServer();

              // Gives the bean its manager, resolved server name and the manager's local OPC
              // bridge.
              aBean.setCommManager(commManager);
              aBean.setDefaultOPCServerName(realServerName);
              aBean.setOPCServer(opcBridge);

              List beans;

              // Creates the IP's list on first use, then appends the bean to it.
              if ((beans = (List) gAllOPCEnabledByIP.get(commManager.getCurrentServerIPAddress())) == null) {
                gAllOPCEnabledByIP.put(commManager.getCurrentServerIPAddress(), (beans = new ArrayList()));
              }
              beans.add(aBean);

            }
            else {
              Trace.err(" Error adding opc object, bad server alias(" + serverAlias + ") !");

              Trace.err(" Occured with object of this path: " + aBean.toString());

              // Lists the manager's server names to help correct the alias.
              Trace.err(" Available Servers: " + commManager.get_ServerNames().toString());
            }

          }
          else
          { Trace.err(" Error adding opc object, bad opc server name (" + serverKey + ") !");

            Trace.err(" Occured with object of this path: " + aBean.toString());
          }

          // Reached for every well-formed spec, even when the manager or alias lookup failed, so
          // such beans still get the color manager.
          if ((obj instanceof ColorManagerEnabled)) {

            ((ColorManagerEnabled) obj).setColorManager(gColorCodingManager);
          }
        }
      }
    }
  }


  /**
   * Extract all objects that are of interest (implementing any interface in the Misara API).<br>
   * Extracted means both identification and eventual interactions.
   * @param container
   */
  private void extractAllMisaraObjects(Container container) {

    Component aComponent = null;

    int count = container.getComponentCount();

    Component[] objectList = container.getComponents();

    // A mismatch only shows a modal warning; the walk continues with the array.
    if (count != objectList.length) {
      Trace.info("extractMisaraObjects(): C.getComponentCount() != C.getComponents().length   !!!");

      Trace.info("extractMisaraObjects(): C.getComponentCount() = " + count);

      Trace.info("extractMisaraObjects(): C.getComponents().length = " + objectList.length);

      JOptionPane.showOptionDialog(null,
          "Warning: Component count consistency check failed! \nIt would be wise to reload the application.",
          "NamedJPanel Assert failure!",
          JOptionPane.DEFAULT_OPTION,
          JOptionPane.ERROR_MESSAGE,
          null,
          null,
          null);
    }

    // Depth-first in component order; one component may be recorded as OPC bean, startable and
    // manager at the same time.
    for (int i = 0; i < objectList.length; i++) {

      if ((aComponent = objectList[i]) instanceof OPCEnabled) {

        gHMIBeans.add(aComponent);

      }

      // Managers are recorded only when they are also Startable, and are then both started and
      // looked up by name.
      if ((aComponent instanceof Startable)) {

        startableObjects.add(aComponent);

        if ((aComponent instanceof HMICommManager)) {

          HMICommManager aServerGUI = (HMICommManager) aComponent;

          Trace.info(" Found OPC Server object: " + aServerGUI.getName());

          opcCommObjects.put(aServerGUI.getName(), aServerGUI);

        }

        if ((aComponent instanceof mysqlCommManager)) {
          mysqlCommManager mysqlComm = (mysqlCommManager) aComponent;
          mysqlCommObjects.put(mysqlComm.get_mysqlCommName(), mysqlComm);
        }

        if ((aComponent instanceof ColorCodingManager)) {

          // A later ColorCodingManager replaces any earlier one, so the last one in tree order
          // wins.
          gColorCodingManager = (ColorCodingManager) aComponent;

        }

      }

      // Recurses into every Container, including beans already recorded, so nested beans are found
      // as well.
      if ((aComponent instanceof Container)) {

        extractAllMisaraObjects((Container) aComponent);

      }
    }
  }


  /**
   * Asks every OPC comm manager to log out.
   */
  public void requestHMILogout() {

    // Iterates over a copy of the keys, so the map may change while managers log out.
    for (String name : new ArrayList<String>(opcCommObjects.keySet())) {

      HMICommManager opcComm = opcCommObjects.get(name);

      Trace.err(" Requesting Logout for HMICommManager : " + name);

      opcComm.logoutRequested();
    }

  }


  /**
   * Disposes the mysql comm managers and stops all startable objects.
   */
  public void die(){

    long t = System.currentTimeMillis(); //For performance evaluation.

    // The per-run lists were nulled after the last run, so the tree is scanned again to find what
    // to stop.
    gHMIBeans = new ArrayList(1000);

    startableObjects = new ArrayList(100);

    extractAllMisaraObjects(gHMIContainer);

    Trace.err(" Searching done in " + (System.currentTimeMillis() - t) + "ms");

    if (mysqlCommObjects != null) {

      Enumeration e = mysqlCommObjects.keys();

      while (e.hasMoreElements()) {

        Object key = e.nextElement();
        Object mysqlComm = mysqlCommObjects.get(key);

        // Disposes every MySQL manager ever registered, including those from lazy runs that are no
        // longer in the tree.
        if ((mysqlComm instanceof mysqlCommManager)) {
          Trace.err(" Disposing mysqlCommManager : " + key);

          ((mysqlCommManager) mysqlComm).dispose();
        }
      }
    }

    if (startableObjects != null)
    {
      // MySQL managers are Startable too, so besides being disposed above they also get stopObject
      // here.
      for (int i = 0; i < startableObjects.size(); i++) {

        Object startable = startableObjects.get(i);

        if ((startable instanceof Startable)) {
          Trace.err(" Disposing Startable : " + startable.toString());
          try {
            ((Startable) startable).stopObject();
          } catch (MisaraException err) {
            Trace.err(" Error while disposing Startable: " + err.toString());
            err.printStackTrace();
          }
        }
      }
    }

    // Removes the same key initialize registered under.
    removeInitializer(registrationKey());

  }


  /**
   * The HMI's frame (what its beans find as their top-level ancestor), or its panel.
   */
  private Object registrationKey() {

    // Frame when there is one, so initialize and die use the same key.
    return gHMIFrame != null ? gHMIFrame : gHMIContainer;
  }


  /**
   * @return
   */
  public List<HMICommManager> getHMICommManagers() {

    // A copy, so callers may iterate it while managers are added.
    return new ArrayList(opcCommObjects.values());
  }


  /**
   *
   * @return
   */
  public List getMySQLCommManagers() {

    // Snapshot of every registered MySQL manager, in Hashtable order.
    List elements = new ArrayList();

    Enumeration e = mysqlCommObjects.keys();

    while (e.hasMoreElements()) {
      elements.add(mysqlCommObjects.get(e.nextElement()));
    }

    return elements;
  }


  /**
   *
   * @param name
   * @return
   */
  public mysqlCommManager getMySQLCommManager(String name) {

    // Null when no manager has that name.
    return (mysqlCommManager) mysqlCommObjects.get(name);
  }


  private void requestOPCDump() {

    // Every request pushes the dump deadline back.
    gLastDumpRequestTime = System.currentTimeMillis();

    // Coalesce repeated requests into a single delayed dump thread.
    if ((gDumpDelayThread == null) || (!gDumpDelayThread.isAlive())) {

      // Example: requests at 0, 100 and 250 ms share one thread; it wakes at 300 (only 50 ms since
      // the last request) and at 600 (350 ms), then dumps once.
      gDumpDelayThread = ThreadUtils.invokeLater("requestOPCDump()", new Runnable() {

        public void run() {

          while ((System.currentTimeMillis() - gLastDumpRequestTime) < 300)
          {
            try {
              Thread.sleep(300);
            } catch (java.lang.InterruptedException Ignore) {
            }
          }

          // Dumps through every comm manager known, not only those of the panel that asked.
          for (HMICommManager mngr : getHMICommManagers()) {
            mngr.forceOPCDump();
          }
        }

      });
    }

  }


  /**
   * Lazily initializes the components of the given panel and requests an OPC cache dump
   * upon completion.
   * @param panel to work on
   */
  public void initializeComponent(Container panel) {

    // Used for panels initialized after startup; the true flag requests a dump once beans were
    // wired.
    Trace.err(" Lazy initialization starting...");

    runInitialization(panel, true);

    Trace.err(" Lazy initialization done.");
  }


  /**
   * Worker + util method for initialization.
   */
  private void runInitialization(Container panel, boolean forceDump){

    synchronized(gPanelInitMutex){

      // Fresh lists each run, so objects from earlier runs are neither wired nor started again.
      gHMIBeans = new ArrayList(1000);
      startableObjects = new ArrayList(1000);

      Trace.err("Searching for initializable components...");
      long t = System.currentTimeMillis(); //For performance evaluation.
      extractAllMisaraObjects(panel);
      Trace.err(" Searching done in " + (System.currentTimeMillis() - t) + "ms");
      //
      Trace.err("Initializing Misara Components...");
      t = System.currentTimeMillis(); //For performance evaluation.
      initializeHmiObjects();
      Trace.err(" Initialized Misara Components in " + (System.currentTimeMillis() - t) + "ms");
      //
      Trace.err("Initializing Network Components...");
      t = System.currentTimeMillis(); //For performance evaluation.
      startStartableObjects();
      Trace.err(" Initialized Network Components in " + (System.currentTimeMillis() - t) + "ms");

      Trace.err(" Worked on " + gHMIBeans.size() + " OPCEnabled Components.");
      Trace.err(" Worked on " + startableObjects.size() + " StartableObjects Misara Components.");

      // No dump when the panel held no OPC beans.
      if((forceDump) && (gHMIBeans.size() > 0)){
        requestOPCDump();
      }

      //This will facilitate garbage collecting
      gHMIBeans = null;
      // Until the next run these lists are null, so only methods that refill them first, like die,
      // may read them.
      startableObjects = null;

    }
  }


  /**
   * 
   * @param id
   * @deprecated does nothing.
   */
  @Deprecated
  public void setPersisterID(String id){
  }


  /**
   *
   * @return
   */
  public boolean getDisposeOnExit(){

    // False unless startHMI saw the master-control argument.
    return gDisposeOnExit;
  }


  public void maximizeFrame(){

    // Uses gHMIFrame directly, so it needs the JFrame variant of setup.
    gHMIFrame.setExtendedState(java.awt.Frame.MAXIMIZED_BOTH);
  }


  public void centerFrame(){

    // Centers the HMI frame on the screen.
    gHMIFrame.setLocationRelativeTo(null);
  }


  public void exitHMI(iMain hmiFrame){

    // Removing the class name lets a later launchHMI of the same class create a new frame.
    HMIInitializer.removeChildFrame(hmiFrame);

    //Log the HMI close into Scalyr
    ScalyrLogDelegator.logCloseHMI();

    exitHMI();
  }


  public void exitHMI(){

    // A master-control launch disposes windows and keeps the VM; otherwise logout is requested and
    // the VM exits.
    if(getDisposeOnExit()){
      try{
        requestHMILogout();
        die();
      }catch(Exception err){
        System.err.println("exitHMI: Error while cleaning up: " + err.toString());
        err.printStackTrace();
      }finally{
        // Runs even if logout or die threw, so both windows are always released on this path.
        dispose();
        if (gHMIFrame != null) {
          gHMIFrame.dispose();
        }
      }
      Runtime.getRuntime().gc();
    }else{
      requestHMILogout();

      // Ends the whole VM, including any other HMIs running in it.
      System.exit(0);
    }
  }

  /**
   *
   */
  public void startHMI(){
    // The dispose flag is set only after initialization returns.
    initialize();

    // Launched by the master control: dispose on exit instead of terminating the VM.
    if( gArgs.length > 0 && gArgs[0].compareTo( iConstants.MASTER_CONTROL_HMI_LAUNCH ) == 0 ){
      gDisposeOnExit = true;
    }
  }


  /**
   *
   * @param aHMIPath
   * @param src
   * @throws Exception
   */
  public static void launchHMI(String aHMIPath, Object src) throws Exception {

    Trace.info("\n\nLaunching " + aHMIPath + "\n");

    try {

      // Only frames registered through addChildFrame are brought forward; that happens after the
      // new HMI finishes initializing, so earlier calls for the same class launch again.
      if (gLaunchedFrames.containsKey(aHMIPath)) {

        JFrame existingFrame = (JFrame) gLaunchedFrames.get(aHMIPath);

        existingFrame.toFront();
      }else {

        // The load and the polling run off the event thread so the UI stays responsive; errors
        // here do not reach the caller.
        ThreadUtils.invokeLater(aHMIPath, new Runnable() {

          // Volatile because the event thread writes these and the worker thread polls them.
          volatile iMain localHMI;

          volatile boolean launchFailed;

          @Override
          public void run() {

            try {

              Trace.info("Loading " + aHMIPath);

              // Loads with src's class loader without running static initializers; they run when
              // the instance is created.
              Class aHMIClass = Class.forName(aHMIPath, false, src.getClass().getClassLoader());

              // The HMI frame is created and started on the event thread.
              EventQueue.invokeLater( new Runnable(){

                public void run() {

                  try{
                    System.err.println("Starting...");
                    localHMI = (iMain) aHMIClass.newInstance();

                    // The master-control argument makes the child's startHMI set dispose-on-exit,
                    // so closing it does not end the VM.
                    localHMI.iMain(new String[] { iConstants.MASTER_CONTROL_HMI_LAUNCH }, true );

                  } catch (InstantiationException | IllegalAccessException | RuntimeException | LinkageError ex) {
                    Logger.getLogger(HMIInitializer.class.getName()).log(Level.SEVERE, null, ex);
                    // Lets the polling loop below stop instead of waiting forever.
                    launchFailed = true;
                  }
                }
              });

              // Zero makes the first iteration log immediately.
              long lastInterval = 0;

              // Wait until the new HMI has been created and has finished initializing, or its creation failed.
              while (!launchFailed && (localHMI == null || !localHMI.isInitializationCompleted())) {

                // Logs at most once per 10 s while checking every 500 ms.
                if (System.currentTimeMillis() - lastInterval > 10000) {
                  Trace.info("Waiting for initialization to finish ...");

                  lastInterval = System.currentTimeMillis();
                }

                ThreadUtils.sleep(500);
              }

              if (launchFailed) {
                return;
              }

              EventQueue.invokeLater( new Runnable(){

                public void run() {
                  JFrame frame = (JFrame) localHMI;

                  // Registers the frame before showing it, so a repeated launch brings it to
                  // front.
                  HMIInitializer.addChildFrame(localHMI);
                  frame.setVisible(true);
                }
              });

            } catch (ClassNotFoundException ex) {
              // A missing class is only logged; the caller has already returned.
              Logger.getLogger(HMIInitializer.class.getName()).log(Level.SEVERE, null, ex);
            }
          }

        });

      }

    } catch (java.lang.Exception err) {

      Trace.err(src, "Failed to load a new HMI: " + err.toString());

      err.printStackTrace();

      // Only failures of the synchronous part reach this catch and are rethrown wrapped.
      throw new Exception(err);
    }

  }

  /**
   * Launches another HMI, loaded with this initializer's class loader.
   * @param aHMIPath
   * @throws java.lang.Exception
   */
  public void launchHMI(String aHMIPath)
        throws java.lang.Exception {

    Trace.info("\n\nLaunching " + aHMIPath + "\n");

    // Passing this makes the new HMI load through this initializer's class loader.
    launchHMI(aHMIPath, this);
  }


  /**
   *
   * @param child
   */
  public static void addChildFrame(iMain child) {

    System.out.println("Adding child HMI Frame: " + child.getClass().getName());

    // Keyed by class name, so a second instance of the same class replaces the first.
    gLaunchedFrames.put(child.getClass().getName(), child);

  }


  /**
   *
   * @param child
   */
  public static void removeChildFrame(iMain child) {

    System.out.println("Removing child HMI Frame: " + child.getClass().getName());

    // Removes by class name, whichever instance was registered.
    gLaunchedFrames.remove(child.getClass().getName());

  }


  /**
   * @return
   */
  public SharedPopup getPopupServer(){
    // The same instance handed to beans during initialization.
    return gPopupServer;
  }


  /**
   * Reports completion once the initializer is done and all OPC comm managers are ready.
   * @return
   */
  public boolean isInitializationCompleted() {

    // Also wait until every comm manager is ready
    boolean allRegistered = true;
    // Covers every manager found in any run; with none, only gIsCompleted decides.
    for(HMICommManager mngr : getHMICommManagers() ){
      if( !mngr.isReady() ){
        allRegistered = false;
      }
    }

    // True only after run() finished without error and every manager reports ready.
    return (gIsCompleted && allRegistered);
  }


}
