package biz.misara.interfaces;

import java.util.List;

import javax.swing.JPopupMenu;

/**
 * SharedPopup reads getDescriptionVector as follows. Plain elements become items through toString,
 * and Font and Color set the style of later items. JSeparator adds a line, and nested lists must
 * be NamedList, whose name heads the submenu. A null list shows one placeholder item.
 */
public interface Descriptive
{
    //========================================================= Constants
    final static String seperator = ",";
    //======================================================== Public Methoden

    /**
     * * This method should return a Vector listing all the descriptive data
     * fields of the object. This data will be displayed in the 'right mouse
     * button popup menu' when 'SimplePopupServer' (/popup) is registered with
     * the object. The meaning of the various specifiable elements are as
     * follows (The assumptipon is a Vector is dispatched to the method by the
     * calling method as a reference to a JPopupMenu object is primary element
     * and should be used as the root. Subordinated Vectors correspond to
     * submenus, which must be implemented as new Jpopupmenus and added as a
     * registered action handler to the root popup menu):@n - Vector - A submenu
     * - Vector.get(0) contains the JPopupmenu to be used as root for the submenu
     * - any other specification is linked to the root menu - Color s -> Color
     * tag, c -> default - One call with external Color c changes the color for
     * all Menu elements up until the first color changes - Font f - Font tag, d ->
     * default - like Color, however will use fonts - JSeparator - Like Color or
     * Font - adds a spacer line in menu String s - Individual String elements
     * are added as menu elements.
     *
     * @return Vector containing the item list.
     */
    public abstract List getDescriptionVector();

    /**
     * Interface projecting a common method to return a context menu for the
     * object to support the sharing of a context menu by the parent component.
     * A side effect of this is that it becomes possible to implement a single
     * context menu for the 'whole' container object.
     *
     * @return JpopupMenu for the object.
     */
    public abstract JPopupMenu getContextMenu();

    /**
     * Retrieves a String object which can be printed for the particular
     * component.
     *
     * @return String
     */
    public abstract Object getPrintString();

}
