package biz.misara.util;

import javax.swing.UIManager;

import com.misara.logging.Trace;

/**
 * Look-and-feel helpers for stand-alone windows.
 */
public class WindowUtilities {

	/**
	 * Sets the cross-platform (Metal) look and feel; a failure leaves the current one.
	 */
	public static void setJavaLookAndFeel() {
		try {
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		} catch (Exception e) {
			Trace.err(WindowUtilities.class, e);
		}
	}
}
