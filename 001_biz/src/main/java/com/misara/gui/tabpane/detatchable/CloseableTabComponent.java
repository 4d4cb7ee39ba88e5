package com.misara.gui.tabpane.detatchable;

import com.misara.logging.Trace;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A closeable tab component is for placing in a tabbed pane.  It contains an image,
 * text (picture) and a close button.
 *
 */
public class CloseableTabComponent extends JPanel {
	
	/**
	 * The icon the close label paints, which is also the instance the tabbed pane's getCloseIcon
	 * returns; its show, hover and pressed flags are toggled there.
	 */
	CloseIcon closeIcon;

	private Rectangle bounds;
	
	/**
	 * Constructs the tab component used (Close label with a Close Icon)
	 * @param label
	 */
	public CloseableTabComponent(JLabel label) {
		Trace.currentMethod();
	    // Not opaque, so the tab's own background shows behind the label and the close label.
	    setOpaque(false);
	    setLayout(new BorderLayout());
	    add(label, BorderLayout.CENTER);
	    CloseLabel closeLabel = new CloseLabel();
	    closeIcon = closeLabel.getIcon();
	    add(closeLabel, BorderLayout.EAST);
	}
	
	public CloseIcon getCloseIcon() {
		return closeIcon;
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Records the bounds on every paint.
		bounds = getBounds();
	}
}
