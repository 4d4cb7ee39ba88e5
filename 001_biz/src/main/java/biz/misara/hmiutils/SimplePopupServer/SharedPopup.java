/*
 * Builds and shows a Swing popup menu when the right mouse button is released over a component
 * that implements Descriptive. The mouse handler reads the component's description list and uses
 * the component as the action listener if it is one. It hands both to a recursive builder, which
 * walks the list in order. Plain elements become menu items and NamedList elements become
 * submenus, while Font, Color and JSeparator elements act as markers that change styling or insert
 * a separator. Every item gets the same listener, so the source component receives each selection
 * as an ActionEvent.
 */
package biz.misara.hmiutils.SimplePopupServer;

import biz.misara.interfaces.Descriptive;
import biz.misara.util.NamedList;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

//==============================================================================
/**
 *
 * Generalisierte Popup Menu Klasse, die auf dem Vector zugreift, der von alle
 * Objekten via 'getDescriptionVector()' zurückgegeben wird, die das Interface
 * 'Descriptive' haben. Es ist eine Liste von Strings und zuweilen benannte
 * Listen, wobei 'Strings' als die Menü Einträge interpretiert werden und Listen
 * als Untermenü Strings.
 *
 *===========================================================================*/
public class SharedPopup
        extends MouseAdapter
{

    /**
     * Only release is overridden; press events are ignored, so a popup appears on release even on
     * platforms whose popup trigger comes with the press.
     */
    @Override
    public void mouseReleased(MouseEvent e)
    {
        maybeShowPopup(e);
    }

    private void maybeShowPopup(MouseEvent e)
    {
        // Either test admits the event; a right-button release passes the first check even where
        // isPopupTrigger is false on release.
        if (e.getButton() == MouseEvent.BUTTON3 || e.isPopupTrigger())
        {
            ActionListener listener = null;
            try
            {
                // A source that is not Descriptive throws ClassCastException here, which the catch
                // below logs, so no menu appears.
                List data = ((Descriptive) e.getSource()).getDescriptionVector();
                JPopupMenu root = new JPopupMenu();

                // Without this, items are built with no listener and choosing one does nothing.
                if (e.getSource() instanceof ActionListener)
                {
                    listener = (ActionListener) e.getSource();
                }
                // A null list still yields a menu, holding a single placeholder item.
                if (data != null)
                {
                    addSubmenu(listener, root, data);
                }
                else
                {
                    root.add(new JMenuItem("Model: no model available."));
                }
                // Shown one pixel right of and below the pointer, in the coordinates of the
                // component that received the event.
                root.show(e.getComponent(), e.getX() + 1, e.getY() + 1);
            }
            catch (Exception err)
            {
                // Any failure while building, such as a nested list that is not a NamedList or a
                // null element, is logged here and the popup is skipped.
                System.err.println("SharedPopup: Error Occured = " + err.toString());
                err.printStackTrace();
            }
        }
    }

    /**
     * Adds the elements of the list to the given root menu. Font and Color
     * elements change the style of the items that follow them, nested lists
     * become submenus.
     *
     * @param listener
     * @param root
     * @param data
     */
    private void addSubmenu(ActionListener listener, Object root, List data)
    {
        JMenuItem menu_item;
        Object element;
        // font and color are local to each call, so styling set inside a submenu ends with it, and
        // a submenu's items start unstyled even though its header takes the parent's current
        // style.
        Font font = null;
        Color color = null;

        for (int i = 0; i < data.size(); i++)
        {
            element = data.get(i);
            if (!(element instanceof List))
            {
                // An item is created for every non-list element, markers included, but only
                // ordinary elements are added below; the label comes from toString, so elements
                // must be non-null.
                menu_item = new JMenuItem(element.toString());
                if (listener != null)
                {
                    menu_item.addActionListener(listener);
                }
                // Style is applied before the element's type is checked, so a Font or Color
                // affects only the elements after it: in [Font, "a", Color, "b"], "a" gets the
                // font and "b" gets both.
                if (font != null)
                {
                    menu_item.setFont(font);
                }
                if (color != null)
                {
                    menu_item.setForeground(color);
                }

                if (element instanceof Font)
                {
                    font = (Font) element;
                }
                else if (element instanceof Color)
                {
                    color = (Color) element;
                }
                else if (element instanceof JSeparator)
                {
                    // root must be a JPopupMenu or a JMenu; any other type fails the JMenu cast.
                    if (root instanceof JPopupMenu)
                    {
                        ((JPopupMenu) root).addSeparator();
                    }
                    else
                    {
                        ((JMenu) root).addSeparator();
                    }
                }
                else
                {
                    if (root instanceof JPopupMenu)
                    {
                        ((JPopupMenu) root).add(menu_item);
                    }
                    else
                    {
                        ((JMenu) root).add(menu_item);
                    }
                }
            }
            else
            {
                // Every nested List must be a NamedList, whose name becomes the submenu label.
                JMenu menu = new JMenu(((NamedList) element).getName());
                if (font != null)
                {
                    menu.setFont(font);
                }
                if (color != null)
                {
                    menu.setForeground(color);
                }
                // The submenu's children are built before the submenu is attached to root.
                addSubmenu(listener, menu, (List) element);
                if (root instanceof JPopupMenu)
                {
                    ((JPopupMenu) root).add(menu);
                }
                else
                {
                    ((JMenu) root).add(menu);
                }
            }
        }
    }
}
