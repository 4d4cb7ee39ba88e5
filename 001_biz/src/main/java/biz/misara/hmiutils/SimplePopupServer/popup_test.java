/*
 * Runs a demo frame that shows how SharedPopup turns a description list into a popup. The
 * constructor registers a SharedPopup as a mouse listener, then initComponents registers an inner
 * FormListener for mouse and window events. The frame implements Descriptive and ActionListener,
 * so SharedPopup reads its list from getDescriptionVector and wires each menu item back to
 * actionPerformed, which prints the event to standard error. Closing the window ends the JVM.
 */
package biz.misara.hmiutils.SimplePopupServer;

import biz.misara.interfaces.Descriptive;
import biz.misara.util.NamedList;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

//==============================================================================
/**
 *
 * Test dummy for 'Mousepopup'
 *
 *===========================================================================*/
public class popup_test
        extends javax.swing.JFrame
        implements Descriptive, ActionListener
{

    /**
     * Creates new form popup_test
     */
    public popup_test()
    {
        SharedPopup pTest = new SharedPopup();

        // Registering on the frame makes the frame itself the event source, which SharedPopup
        // casts to Descriptive and checks for ActionListener.
        addMouseListener(pTest);

        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents()
    {
        FormListener formListener = new FormListener();

        addMouseListener(formListener);
        addWindowListener(formListener);

        pack();
    }

    //--------------------------------------------------------------------------
    // listeners

    private class FormListener
            implements java.awt.event.MouseListener,
            java.awt.event.WindowListener
    {

        @Override
        public void mouseClicked(java.awt.event.MouseEvent evt)
        {
            // The source check limits the handler to events from this frame; mouseClickedEvt has
            // an empty body, so clicks have no effect.
            if (evt.getSource() == popup_test.this)
            {
                popup_test.this.mouseClickedEvt(evt);
            }
        }

        @Override
        public void mouseEntered(java.awt.event.MouseEvent evt)
        {
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent evt)
        {
        }

        @Override
        public void mousePressed(java.awt.event.MouseEvent evt)
        {
        }

        @Override
        public void mouseReleased(java.awt.event.MouseEvent evt)
        {
        }

        @Override
        public void windowActivated(java.awt.event.WindowEvent evt)
        {
        }

        @Override
        public void windowClosed(java.awt.event.WindowEvent evt)
        {
        }

        @Override
        public void windowClosing(java.awt.event.WindowEvent evt)
        {
            // Closing calls exitForm, which stops the whole JVM with status 0, so nothing after it
            // runs.
            if (evt.getSource() == popup_test.this)
            {
                popup_test.this.exitForm(evt);
            }
        }

        @Override
        public void windowDeactivated(java.awt.event.WindowEvent evt)
        {
        }

        @Override
        public void windowDeiconified(java.awt.event.WindowEvent evt)
        {
        }

        @Override
        public void windowIconified(java.awt.event.WindowEvent evt)
        {
        }

        @Override
        public void windowOpened(java.awt.event.WindowEvent evt)
        {
        }
    }

//--------------------------------------------------------------------------
// callbacks  - Handle various events

    private void mouseClickedEvt(java.awt.event.MouseEvent evt)
    {
    }

    private void exitForm(java.awt.event.WindowEvent evt)
    {
        System.exit(0);
    }

    //--------------------------------------------------------------------------
// main
//

    public static void main(String[] args)
    {
        // Constructs the frame, which registers both listeners, and shows it; main returns while
        // the open window keeps the program running.
        new popup_test().setVisible(true);
    }

    @Override
    public Object getPrintString()
    {
        // Returns null, so there is no print string.
        return null;
    }

    @Override
    public List getDescriptionVector()
    {
        // A fresh list is built on each call; SharedPopup renders it as Reset to Normal, Bla, a
        // Script submenu, then BlaNext.
        NamedList list = new NamedList();
        list.setName("List1");

        NamedList list2 = new NamedList();
        list2.setName("Script");
        // The Font and Color come first so SharedPopup applies them to the three script lines that
        // follow; they do not appear as items themselves.
        list2.add(new Font("Sans-Serif", Font.PLAIN, 10));
        list2.add(Color.red);
        list2.add("function f(bean, args[]) {");
        list2.add("   return 'Hello';");
        list2.add("}");

        list.add("Reset to Normal");
        list.add("Bla");
        // The submenu's position comes from this add, so it appears between Bla and BlaNext even
        // though list2 was filled earlier.
        list.add(list2);
        list.add("BlaNext");

        return list;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // For an item built by SharedPopup the action command defaults to its label, for example
        // "Bla", because no explicit command is set.
        System.err.println("Action Command = " + e.getActionCommand());
        System.err.println("paramString = " + e.paramString());
        System.err.println("ID = " + e.getID());
        System.err.println("Source = " + e.getSource().toString());
        System.err.println("When = " + e.getWhen());
    }

    @Override
    public javax.swing.JPopupMenu getContextMenu()
    {
        // SharedPopup builds its menu from getDescriptionVector and does not call this.
        return null;
    }
}
