package biz.misara.beans.gui.CardSelectors;

import javax.swing.JPanel;

/*
 *
 * The JPanel card-layout model is used to manipulate the active view accross the
 * components sharing a panel.  Components implementing this interface can be used
 * to manipulate the current displayed panel.
 */
public interface CardSelector
{
    /**
     * Set the window and the selection string before calling changeView.
     */
    void set_ComponentWindow(JPanel panel);
    public JPanel get_ComponentWindow();
    void set_SelectionString(String selectStr);
    public String get_SelectionString();
    public void changeView();
}
