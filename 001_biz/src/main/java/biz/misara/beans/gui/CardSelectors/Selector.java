package biz.misara.beans.gui.CardSelectors;

import java.awt.CardLayout;

import javax.swing.JPanel;

/**
 * The card switching the selector beans share: shows the card named by the selection string in a
 * panel laid out by a CardLayout.
 */
public class Selector implements CardSelector
{
    private JPanel componentWindow = null;
    private String selectionString = null;

    public void set_ComponentWindow(JPanel panel)
    {
        componentWindow = panel;
    }

    public JPanel get_ComponentWindow()
    {
        return componentWindow;
    }

    public void set_SelectionString(String selectStr)
    {
        selectionString = selectStr;
    }

    public String get_SelectionString()
    {
        return selectionString;
    }

    /**
     * The window's layout must be a CardLayout holding a card of that name.
     */
    public void changeView()
    {
        ((CardLayout) componentWindow.getLayout()).show(componentWindow, selectionString);
    }
}
