/*
 * A top-level window that initializes itself through iMain and run. It registers with an
 * HMIInitializer, lays out an empty content pane, sets a title from the customer name and build
 * title, maximizes itself, and calls startHMI. The constructor installs resize, close and popup
 * listeners. Resizing recomputes the interior size and adds it to the title. Closing the window
 * and choosing Quit both go through exitHMI to the initializer. main runs the frame standalone
 * with the Nimbus look, building and showing it without calling iMain.
 */
package com.misara.app.support;

import biz.misara.hmiutils.HMIInitializer;
import biz.misara.interfaces.iMain;

import com.misara.app.version.BuildDetails;
import com.misara.config.GlobalConfig;
import com.misara.logging.Trace;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;

import org.jdesktop.layout.GroupLayout;

public class HMIBaseFrame extends IconifiedJFrame implements iMain, Runnable {

    public static final int STARTUP_DELAY_MS = 3000;
    /**
     * Holds the interior size with insets removed and is updated in place; getCurrentFrameSize
     * returns this same object, so callers see later resizes.
     */
    private final Dimension currentFrameSize = new Dimension();
    // HMIBase specific
    private final HMIInitializer _hmiInitializer = new HMIInitializer();

    public HMIBaseFrame() {
        installCommonEventListeners();
    }

    /**
     * Runs the full initialization during construction, after the listeners are installed.
     */
    public HMIBaseFrame(String[] args) {
        this();
        iMain(args, false);
    }

    private void installCommonEventListeners() {
        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evt) {
                if (evt.getID() == ComponentEvent.COMPONENT_RESIZED) {
                    updateFrameDimention();
                }
            }
        });
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                Trace.info(evt.getClass().getName());
                // Because initComponents sets EXIT_ON_CLOSE, JFrame exits the JVM after the window
                // listeners have run, so exitHMI gets its chance first.
                exitHMI();
            }
        });
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Checked on press; a fresh menu is built for each trigger.
                if (e.isPopupTrigger()) {
                    basePopup().show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
    }

    public JPopupMenu basePopup() {
        JPopupMenu popup = new JPopupMenu("Common");
        JMenuItem quit = new JMenuItem("Quit");
        quit.addActionListener(new QuitActionListenerImpl());
        popup.add(quit);
        return popup;
    }

    public void _initComponents() {
        initComponents();
    }

    @Override
    final public void iMain(String[] args, boolean threaded) {
        gArgs = args;
        run();
    }
    /**
     * Starts as an empty array, so run works even when iMain was never called with arguments.
     */
    private String[] gArgs = new String[0];

    @Override
    public void run() {
        // Registering with the initializer comes before the components are built and before
        // startHMI.
        getHMIInitializer().setup(this, 6, gArgs);
        _initComponents();
        this.setTitle(GlobalConfig.getCustomerName() + " --- " + BuildDetails.title());
        // Maximizing overrides the size that pack gives in initComponents.
        this.setExtendedState(this.MAXIMIZED_BOTH);
        getHMIInitializer().startHMI();
    }

    public void exitHMI() {
        Trace.info("Closing Window");
        getHMIInitializer().exitHMI(this);
    }

    @Override
    public boolean isInitializationCompleted() {
        // Reports false while no initializer is present.
        return getHMIInitializer() == null ? false : getHMIInitializer().isInitializationCompleted();
    }

    public HMIInitializer getHMIInitializer() {
        return this._hmiInitializer;
    }

    public Dimension getCurrentFrameSize() {
        return currentFrameSize;
    }

    /**
     * Example: a 1000x700 frame with insets of 8 on the left, right and bottom and 31 on top gives
     * 984x661, and the title ends with "(984,661)".
     */
    public void updateFrameDimention() {
        Dimension frameSize = getSize();
        try {
            Insets jframInset = getInsets();
            currentFrameSize.width = (int) frameSize.getWidth() - (jframInset.left + jframInset.right);
            currentFrameSize.height = (int) frameSize.getHeight() - (jframInset.top + jframInset.bottom);
            this.setTitle(GlobalConfig.getCustomerName() + " --- " + BuildDetails.title() + "  " + getFrameDimentionString());
        } catch (HeadlessException e) {
            //Ignore
        }
    }

    private String getFrameDimentionString() {
        return "(" + currentFrameSize.width + "," + currentFrameSize.height + ")";
    }

    /**
     * Initialize the component with install specific data
     */
    private void initComponents() {

        // EXIT_ON_CLOSE ends the JVM when this window closes.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Both groups only give the empty pane a preferred size of 1215x613 that can grow up to
        // Short.MAX_VALUE; pack uses that size and setLocationRelativeTo(null) centers the window.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 1215, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 613, Short.MAX_VALUE)
        );

        pack();
        setLocationRelativeTo(null);
    }

    private class QuitActionListenerImpl implements ActionListener {

        public QuitActionListenerImpl() {
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            exitHMI();
        }
    }

    public static void main(String[] args) {
        try {
            // A failure leaves the default look and feel in place.
            UIManager.setLookAndFeel(new NimbusLookAndFeel());
        } catch (Exception e) {
        }
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                HMIBaseFrame baseFrame = new HMIBaseFrame();
                baseFrame._initComponents();
                baseFrame.setVisible(true);
            }
        });
    }
}
