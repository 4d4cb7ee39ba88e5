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
	 * Only a CloseIcon is taken (the constructor's), so no other Icon type comes under the cast in
	 * getIcon.
	 */
	@Override
	public void setIcon(Icon icon) {
		if (icon instanceof CloseIcon) {
			super.setIcon(icon);
		}
	}
}
