package biz.misara.beans.gui.LabelKeyListener;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;

/**
 * A label that can carry keyboard shortcuts which fire while its window
 * has focus.
 */
public class LabelKeyListener extends JLabel {

    public LabelKeyListener() {
        this.setName(this.getClass().getName());
    }

    /**
     * Binds the key stroke to the action while the label's window is focused.
     * @param keyStroke
     * @param action
     */
    public void addShortcut(KeyStroke keyStroke, Action action) {
        // The key stroke itself links the input map to the action map. Binding the same stroke
        // again replaces the earlier action.
        this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, keyStroke);
        this.getActionMap().put(keyStroke, action);
    }

    
}
