/*
 * Draws a progress bar on the native splash screen and launches an HMI panel or frame, either
 * directly or on a new thread from a class. showSplash submits a task that fills the bar in ten
 * steps until the splash closes or stopSplash is set. Launching a frame sets stopSplash, so the
 * two cooperate through the shared volatile flags. Panel and frame launches queue the
 * HMIInitializer window to show, run iMain on the calling thread, and then queue the hide.
 * splashInit must run before splashProgress, which draws into splashProgressArea.
 */
package com.misara.app.support;

import biz.misara.hmiutils.HMIInitializer;
import biz.misara.util.ThreadUtils;

import com.misara.logging.Trace;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.SplashScreen;
import java.awt.geom.Rectangle2D;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides a thread to display a splash screen in a simple platform independent
 * JFC/Swing application.
 */
public class HMIBase {

	/**
	 * Set only by splashInit when a splash exists; it stays null otherwise.
	 */
	static Rectangle2D splashProgressArea;
	/**
	 * Written by launchHMI(HMIBaseFrame) and read by the splash loop on another thread, which is
	 * why it is volatile.
	 */
	static volatile boolean stopSplash = false;
	/**
	 * Set once the splash task ends, whether it finished all steps, broke early or threw.
	 */
	static volatile boolean splashStopped = false;

	/**
	 * Initialize common details
	 */
	public static void splashInit(final String initialText) {
		Trace.info(HMIBase.class, "splash init");
		SplashScreen mySplash = SplashScreen.getSplashScreen();
		if (mySplash != null) {
			Dimension ssDim = mySplash.getSize();
			int height = ssDim.height;
			// The bar spans 15% to 90% of the width at 92% of the height and is 12 px tall; a
			// 400x300 splash gives x=60, y=276, width 300.
			int width = ssDim.width;
			// stake out some area
			// for our progress bar
			splashProgressArea = new Rectangle2D.Double(width * .15, height * .92, (width * .9) - (width * .15), 12);
		} else {
			Trace.info(HMIBase.class, "SplashScreen is null or invisible");
		}
	}

	public static void splashProgress(int pct) {
		SplashScreen mySplash = SplashScreen.getSplashScreen();
		// Skips drawing if the user or the runtime has already closed the splash.
		if (mySplash != null && mySplash.isVisible()) {
			Trace.err(HMIBase.class, "splash progress with " + SplashScreen.getSplashScreen());
			// get the Graphics2D context
			Graphics2D splashGraphics = mySplash.createGraphics();
			if (splashGraphics != null) {
				// clear the previous rectangle
				splashGraphics.setPaint(Color.WHITE);
				// Repainting the whole area white erases the previous step's fill before drawing
				// the new one.
				splashGraphics.fill(splashProgressArea);
				// draw the boundary
				splashGraphics.setPaint(Color.BLUE);
				splashGraphics.draw(splashProgressArea);
				int x = (int) splashProgressArea.getMinX();
				int y = (int) splashProgressArea.getMinY();
				int wid = (int) splashProgressArea.getWidth();
				int hgt = (int) splashProgressArea.getHeight();

				// Example: pct 50 with wid 300 gives 150; pct 100 gives 300, which the next line
				// clamps to 299 so the fill stays inside the border.
				int doneWidth = Math.round(pct * wid / 100.f);
				doneWidth = Math.max(0, Math.min(doneWidth, wid - 1)); // limit 0->barWidth
				// fill the done part of one side
				splashGraphics.setPaint(new Color(0.15294118f, 0.49803922f, 0.90588236f, 0.78431374f));
				// Offsetting by one pixel keeps the fill from covering the blue boundary drawn
				// above.
				splashGraphics.fillRect(x + 1, y + 1, doneWidth, hgt - 1);
				// update() pushes the drawing to the visible splash; the graphics context is then
				// released.
				mySplash.update();
				splashGraphics.dispose();
			}
		} else {
			Trace.info(HMIBase.class, "SplashScreen is null or invisible");
		}
	}

	final static public void showSplash(final int minimumShow_ms) {
		Trace.err(HMIBase.class, "showing native splash");
		ThreadUtils.invokeLater("Splash", new Runnable() {
			@Override
			public void run() {
				try {

					splashInit("Starting");
					int steps = 10;
					// Spreads the minimum display time over the steps, e.g. 3000 ms gives 300 ms
					// per step; values under 10 give no sleep.
					int sleepTime = minimumShow_ms / steps;
					for (int i = 1; i <= steps; i++) {
						// Checked before each step, so launching a frame cuts the splash short.
						if (stopSplash) {
							break;
						}
						// Stops once the splash has been closed, since there is nothing left to
						// draw on.
						if (SplashScreen.getSplashScreen() == null) {
							break;
						}
						// A failure in one step is logged and the loop moves on to the next step.
						try {
							splashProgress(i * 10);
							Thread.sleep(sleepTime);
						} catch (Exception e) {
							Trace.err(HMIBase.class, e);
						}
					}
				} catch (Exception ex) {
					Trace.err(ex);
				}
				// Reached after normal completion, an early break, or an exception caught above.
				splashStopped = true;
			}
		});
	}

	/**
	 * Blocks the caller, polling every 100 ms, until the panel reports that initialization is
	 * complete; if it never does, this never returns.
	 */
	public static void launchHMI(final HMIBasePanel hmi) {
		Trace.info(HMIBase.class, "Starting HMI initialization ...");
		ThreadUtils.invokeLaterOnEDT(new Runnable() {
			@Override
			public void run() {
				HMIInitializer splash = hmi.getHMIInitializer();
				splash.setVisible(true);
				// paintImmediately forces the initializer window to paint now rather than waiting
				// for a later repaint.
				splash.getRootPane().paintImmediately(0, 0, splash.getWidth(), splash.getHeight());
			}
		});
		// The threaded flag is false and iMain runs on this calling thread.
		hmi.iMain(new String[0], false);
		while (!hmi.isInitializationCompleted()) {
			Trace.info("Waiting for [" + hmi.getClass().getName() + "] initialization to finish");
			ThreadUtils.sleep(100);
		}
		ThreadUtils.invokeLaterOnEDT(new Runnable() {
			@Override
			public void run() {
				hmi.getHMIInitializer().setVisible(false);
				Trace.info(HMIBase.class, "Done with main frame initialization ...");
			}
		});
	}

	/**
	 * Unlike the panel variant this does not poll; it shows the frame as soon as iMain returns.
	 */
	public static void launchHMI(final HMIBaseFrame hmiFrame) {
		Trace.info(String.format("T[%s] Starting main(frame) initialization ... [%s]",
				Thread.currentThread().getName(), hmiFrame.getClass().getName()));
		// Set first so a running splash loop stops before the frame's own initializer window
		// appears.
		stopSplash = true;
		ThreadUtils.invokeLaterOnEDT(new Runnable() {
			@Override
			public void run() {
				HMIInitializer splash = hmiFrame.getHMIInitializer();
				splash.setVisible(true);
				splash.getRootPane().paintImmediately(0, 0, splash.getWidth(), splash.getHeight());
			}
		});
		hmiFrame.iMain(new String[0], false);
		ThreadUtils.invokeLaterOnEDT(new Runnable() {
			@Override
			public void run() {
				// The frame is made visible and the initializer hidden together, only after iMain
				// has finished.
				hmiFrame.setVisible(true);
				hmiFrame.getHMIInitializer().setVisible(false);
				Trace.info(HMIBase.class, "Done with main frame initialization ...");
			}
		});
	}

	/**
	 * Returns at once; a non-daemon thread keeps the JVM alive until the frame's initialization
	 * ends.
	 */
	public static void launchHMI(final Class hmiClass) throws Exception {
		Thread t = new Thread(new HMIClassInitializer(hmiClass), "HMIBase:launchHMI");
		t.setDaemon(false);
		t.setPriority(Thread.NORM_PRIORITY);
		t.start();
	}

	private static class HMIClassInitializer implements Runnable {

		private HMIBaseFrame localHMI;
		private final Class anHMIClass;

		public HMIClassInitializer(Class anHMIClass) {
			this.anHMIClass = anHMIClass;
		}

		@Override
		public void run() {
			try {
				Trace.info(String.format("T[%s] creating new instance of [%s] from class",
						Thread.currentThread().getName(), this.anHMIClass.getName()));
				// The class needs an accessible no-argument constructor and must be an
				// HMIBaseFrame; otherwise the exception is logged at SEVERE and nothing is
				// launched. Because localHMI is declared as HMIBaseFrame, the call below resolves
				// to the frame overload.
				localHMI = (HMIBaseFrame) this.anHMIClass.newInstance();
				HMIBase.launchHMI(localHMI);
			} catch (Exception ex) {
				Logger.getLogger(HMIInitializer.class.getName()).log(Level.SEVERE, null, ex);
			}
		}

	}
}
