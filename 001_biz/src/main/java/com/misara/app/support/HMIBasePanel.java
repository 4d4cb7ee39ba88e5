/*
 * A panel that works like HMIBaseFrame: iMain stores the arguments and runs setup with the
 * HMIInitializer, then startHMI, on the caller's thread. A resize listener keeps the interior size
 * current, and the popup's Quit item calls exitHMI. Unlike the frame, it has no window listener,
 * builds no components and never changes a title.
 */
package com.misara.app.support;

import biz.misara.hmiutils.HMIInitializer;
import biz.misara.interfaces.iMain;

import com.misara.app.version.BuildDetails;
import com.misara.config.GlobalConfig;
import com.misara.logging.Trace;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class HMIBasePanel extends JPanel implements iMain, Runnable {

	public static final int STARTUP_DELAY_MS = 3000;
	private final Dimension currentFrameSize = new Dimension();
	// HMIBase specific
	private HMIInitializer _hmiInitializer = new HMIInitializer();

	public HMIBasePanel() {
		installCommonEventListeners();
	}

	public HMIBasePanel(String[] args) {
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
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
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
	private String[] gArgs = new String[0];

	@Override
	public void run() {
		// Passes this panel to the initializer before startHMI, the same order the frame uses.
		getHMIInitializer().setup(this, 6, gArgs);
		_initComponents();
		String title = GlobalConfig.getCustomerName() + " --- " + BuildDetails.title();
		getHMIInitializer().startHMI();
	}

	public void exitHMI() {
		Trace.info("Closing Window");
		getHMIInitializer().exitHMI(this);
	}

	@Override
	public boolean isInitializationCompleted() {
		// Unlike the frame version there is no null check; the field is assigned at construction.
		return getHMIInitializer().isInitializationCompleted();
	}

	public HMIInitializer getHMIInitializer() {
		return this._hmiInitializer;
	}

	public Dimension getCurrentFrameSize() {
		return currentFrameSize;
	}

	/**
	 * Example: a 500x400 panel with a 5 px border on each side gives 490x390; no title is touched.
	 */
	public void updateFrameDimention() {
		Dimension frameSize = getSize();
		try {
			Insets jframInset = getInsets();
			currentFrameSize.width = (int) frameSize.getWidth() - (jframInset.left + jframInset.right);
			currentFrameSize.height = (int) frameSize.getHeight() - (jframInset.top + jframInset.bottom);
		} catch (HeadlessException e) {
			//Ignore
		}
	}

	private String getFrameDimentionString() {
		return "(" + currentFrameSize.width + "," + currentFrameSize.height + ")";
	}

	/**
	 * Empty, so the _initComponents call in run adds nothing.
	 */
	private void initComponents() {
	}

	private class QuitActionListenerImpl implements ActionListener {

		public QuitActionListenerImpl() {
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			exitHMI();
		}
	}
}
