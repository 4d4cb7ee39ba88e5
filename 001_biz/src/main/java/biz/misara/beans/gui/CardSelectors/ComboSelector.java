/*
 * A combo box that switches the view of a shared panel to the chosen item. A selection, a mouse
 * release and, when enabled, mouse entry all run updateSelection, which copies the selected item's
 * text into the Selector and calls changeView. changeView can then reset the combo to a default
 * index. Outside design time the constructor attaches the listener and a renderer, and startObject
 * and stopObject attach and detach that listener, including on the combo's child components.
 */
package biz.misara.beans.gui.CardSelectors;

import biz.misara.interfaces.Startable;
import biz.misara.lang.MisaraException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class ComboSelector extends JComboBox implements CardSelector, Startable
{

  // <editor-fold defaultstate="collapsed" desc=" Instantiated and un-initialized Objects ">
  private transient Selector selector = new Selector();
  /**
   * Null at design time, because the constructor returns before creating it.
   */
  private transient GeneralListener generalListener = null;
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc=" Configuration data ">
  private boolean EnableShowDefaultItem = false;
  /**
   * When true, just moving the mouse onto the combo reapplies the view for the current selection.
   */
  private boolean gChangeViewOnMouseEnter = false;
  private int DefaultItemIndex = 0;

    /**
     * Read from the component's defaults once the JComboBox superclass is built. The renderer
     * paints plain rows with originalFG and originalBG and highlighted rows with the mouse-over
     * colors.
     */
    private Font mouseOverFont = getFont();
    private Font originalFont = getFont();
    private Color mouseOverFG = getForeground();
    private Color originalFG = getForeground();
    private Color mouseOverBG = getBackground();
    private Color originalBG = getBackground();
  // </editor-fold>


  public ComboSelector()
  {
    // In a design tool no listener or renderer is installed, so the bean does not react to input.
    if (Beans.isDesignTime())
    {
        return;
    }

    generalListener = new GeneralListener();
    this.addItemListener(generalListener);
    this.addMouseListener(generalListener);

    this.setRenderer(new SelectorRenderer());
  }

    public void set_ChangeViewOnMouseEnter(boolean flag)
    {
        gChangeViewOnMouseEnter = flag;
    }
    public boolean get_ChangeViewOnMouseEnter()
    {
        return(gChangeViewOnMouseEnter);
    }

    /**
     * Paints each list row as an opaque label, so the background color chosen here is actually
     * drawn.
     */
    private class SelectorRenderer extends JLabel implements ListCellRenderer
    {

      public SelectorRenderer()
      {
        setOpaque(true);
      }

      public Component getListCellRendererComponent(JList list,
          Object value, // value to display
          int index, // cell index
          boolean isSelected, // is the cell selected
          boolean cellHasFocus) // the list and the cell have the focus
      {
        // A null value shows as an empty row rather than the text "null".
        String s = (value == null) ? "" : value.toString();
        setText(s);
        setBackground(isSelected ?
            mouseOverBG : originalBG);
        setForeground(isSelected ?
            mouseOverFG : originalFG);

        return this;
      }
    }

    // <editor-fold defaultstate="collapsed" desc=" general watchdog event listener ">
    private class GeneralListener implements ItemListener, MouseListener
    {
        public void itemStateChanged(ItemEvent evt)
        {
            // Item events fire for both the item being deselected and the one being selected;
            // checking for SELECTED runs updateSelection once per change.
            if (evt.getStateChange() == ItemEvent.SELECTED)
            {
                updateSelection();
            }
        }

        public void mouseClicked(MouseEvent e)
        {
            return;
        }

        public void mouseEntered(MouseEvent e)
        {
            if (gChangeViewOnMouseEnter)
            {
                updateSelection();
            }
            return;
        }

        public void mouseExited(MouseEvent e)
        {
            return;
        }

        public void mousePressed(MouseEvent e)
        {
            return;
        }

        public void mouseReleased(MouseEvent e)
        {
            // Runs on every release, so clicking the combo reapplies the current item's view even
            // when the selection has not changed.
            updateSelection();
            return;
        }

    }    // </editor-fold>


  /**
   * Uses the selected item's toString text as the selection string: choosing an item "Pumps" sets
   * "Pumps" and then switches the view.
   */
  private void updateSelection()
  {
    // With an empty combo o is null and there is nothing to select.
    Object o = this.getSelectedItem();
    if (o == null)
    {
      return;
    }

      this.selector.set_SelectionString(o.toString());
    this.changeView();

  }

  // <editor-fold defaultstate="collapsed" desc=" CardSelector methods ">
  public void set_ComponentWindow(JPanel panel)
  {
    this.selector.set_ComponentWindow(panel);
  }

  public JPanel get_ComponentWindow()
  {
    return (this.selector.get_ComponentWindow());
  }

  public void set_SelectionString(String selectStr)
  {
    this.selector.set_SelectionString(selectStr);
    return;
  }

  public String get_SelectionString()
  {
    return (this.selector.get_SelectionString());
  }

  public void changeView()
  {
    this.selector.changeView();
    // If the default index differs from the current one, resetting it fires a new SELECTED event.
    // That runs updateSelection once more with the default item's text.
    if (this.isEnableShowDefaultItem())
    {
        this.setSelectedIndex(this.get_DefaultItemIndex());
    }
  }
  // </editor-fold>


  // <editor-fold defaultstate="collapsed" desc=" Startable methods ">
  public void startObject() throws MisaraException
  {
    int i, iMax;
    Component c;

    // The combo's child components get the listener too, so mouse entry and release over them
    // count as well. Nothing is removed from the children first, so calling startObject twice
    // without stopObject registers the listener on them twice.
    iMax = this.getComponentCount();
    for (i = 0; i < iMax; i++)
    {
      c = this.getComponent(i);
      c.addMouseListener(this.generalListener);
    }
    // The combo's own listeners are attached once, whether or not stopObject ran before.
    this.removeItemListener(this.generalListener);
    this.addItemListener(this.generalListener);
    this.removeMouseListener(this.generalListener);
    this.addMouseListener(this.generalListener);
  }

  public void stopObject() throws MisaraException
  {
    int i, iMax;
    Component c;

    // Undoes both startObject and the constructor's registration, so after this the combo ignores
    // selections until startObject runs.
    iMax = this.getComponentCount();
    for (i = 0; i < iMax; i++)
    {
      c = this.getComponent(i);
      c.removeMouseListener(this.generalListener);
    }
    // Also detaches the item and mouse listeners that the constructor added.
    this.removeItemListener(this.generalListener);
    this.removeMouseListener(this.generalListener);
  }
  // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" Properties ">
    public Font get_MouseOverFont()
    {
        return (mouseOverFont);
    }
    public void set_MouseOverFont(Font mouseOverFont)
    {
        this.mouseOverFont = mouseOverFont;
    }

    public Font get_OriginalFont()
    {
        return (originalFont);
    }
    public void set_OriginalFont(Font originalFont)
    {
        this.originalFont = originalFont;
        // Also applies the font to the combo at once; the color setters only take effect the next
        // time the renderer paints a row.
        this.setFont(originalFont);
    }

    public Color get_MouseOverFG()
    {
        return (mouseOverFG);
    }
    public void set_MouseOverFG(Color mouseOverFG)
    {
        this.mouseOverFG = mouseOverFG;
    }

    public Color get_OriginalFG()
    {
        return (originalFG);
    }
    public void set_OriginalFG(Color originalFG)
    {
        this.originalFG = originalFG;
    }

    public Color get_MouseOverBG()
    {
        return (mouseOverBG);
    }
    public void set_MouseOverBG(Color mouseOverBG)
    {
        this.mouseOverBG = mouseOverBG;
    }

    public Color get_OriginalBG()
    {
        return (originalBG);
    }
    public void set_OriginalBG(Color originalBG)
    {
        this.originalBG = originalBG;
    }

    public boolean isEnableShowDefaultItem()
    {
        return (EnableShowDefaultItem);
    }

    public void setEnableShowDefaultItem(boolean EnableShowDefaultItem)
    {
        this.EnableShowDefaultItem = EnableShowDefaultItem;
    }


    // this method allows you to set the index of the "default item"
    // in the ComboSelector list.  If this value is set greater than
    // the number of items in the list, and EnableShowDefaultItem is
    // set, an exception will be thrown.
    public int get_DefaultItemIndex()
    {
        return (DefaultItemIndex);
    }

    /**
     * Not checked against the list size here; the value is used only when changeView resets the
     * selection.
     */
    public void setDefaultItemIndex(int DefaultItemIndex)
    {
        this.DefaultItemIndex = DefaultItemIndex;
    }
}
