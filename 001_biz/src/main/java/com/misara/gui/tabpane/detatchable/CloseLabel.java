package com.misara.gui.tabpane.detatchable;

import javax.swing.Icon;
import javax.swing.JLabel;

public class CloseLabel extends JLabel {

	public CloseLabel() {
		super(new CloseIcon());
	}
	
	@Override
	public CloseIcon getIcon() {
		return (CloseIcon)super.getIcon();
	}
	
	/**
	 * Icon changes are ignored, so this setter cannot put another Icon type under the cast in
	 * getIcon.
	 */
	@Override
	public void setIcon(Icon icon) {
	}
}
