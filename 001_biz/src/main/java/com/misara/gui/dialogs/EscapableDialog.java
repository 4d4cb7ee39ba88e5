package com.misara.gui.dialogs;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * A dialog that Escape closes as its close box would: the window listeners get WINDOW_CLOSING.
 */
public class EscapableDialog extends JDialog {

    private final ActionListener escapeListener;

    public EscapableDialog() {
        this(null, false, null);
    }

    /**
     * @param escapeListener told (command "ESCAPE") when Escape is pressed, before the dialog
     * closes; may be null
     */
    public EscapableDialog(Frame owner, boolean modal, ActionListener escapeListener) {
        super(owner, modal);
        this.escapeListener = escapeListener;
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                escape();
            }
        });
    }

    public void escape() {
        if (escapeListener != null) {
            escapeListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ESCAPE"));
        }
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }
}
