/*
 * A button that switches a shared panel's view and changes its look while the mouse is over it.
 * The constructor records the button's current font and colors as both the normal and the
 * mouse-over values, and outside design time it creates the listener. The listener only acts once
 * startObject has added it, and stops when stopObject removes it. Mouse entry and exit swap
 * between the two sets of styling, and a mouse release calls changeView, which passes on to the
 * Selector that holds the panel and the selection string.
 */
package biz.misara.beans.gui.CardSelectors;

import biz.misara.interfaces.Startable;
import biz.misara.lang.MisaraException;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * This JButton integrates the CardSelector interface.
 *
 * You can set the appropriate properties on the object in the bean editor.
 *
 */

public class JButtonSelector extends JButton implements CardSelector, Startable
{

  // <editor-fold defaultstate="collapsed" desc=" Instantiated and un-initialized Objects ">
  private transient Selector selector = new Selector();
  /**
   * Stays null at design time; startObject relies on the constructor having created it.
   */
  private transient GeneralListener generalListener = null;
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc=" Configuration data ">
    private Font mouseOverFont = null;
    private Font originalFont = null;
    private Color mouseOverFG = null;
    private Color originalFG = null;
    private Color mouseOverBG = null;
    private Color originalBG = null;
  // </editor-fold>


  public JButtonSelector()
  {
    // Both sets start out equal, so hovering shows no change until a mouse-over property is set.
    mouseOverFont = getFont();
    originalFont = getFont();
    mouseOverFG = getForeground();
    originalFG = getForeground();
    mouseOverBG = getBackground();
    originalBG = getBackground();

    // Returning here skips creating the listener, so in a design tool the button never reacts to
    // the mouse.
    if (Beans.isDesignTime())
    {
        return;
    }

    generalListener = new GeneralListener();
}

    // <editor-fold defaultstate="collapsed" desc=" general watchdog event listener ">
    private class GeneralListener implements MouseListener
    {
        public void mouseClicked(MouseEvent e)
        {
            return;
        }

        /**
         * Swaps in the mouse-over font and colors; mouseExited puts the originals back.
         */
        public void mouseEntered(MouseEvent e)
        {
            JButtonSelector.this.setFont(mouseOverFont);
            JButtonSelector.this.setForeground(mouseOverFG);
            JButtonSelector.this.setBackground(mouseOverBG);
            return;
        }

        public void mouseExited(MouseEvent e)
        {
            JButtonSelector.this.setFont(originalFont);
            JButtonSelector.this.setForeground(originalFG);
            JButtonSelector.this.setBackground(originalBG);
            return;
        }

        public void mousePressed(MouseEvent e)
        {
            return;
        }

        public void mouseReleased(MouseEvent e)
        {
            // Acting on release rather than on click means the view still changes when the mouse
            // moves between press and release.
            changeView();
            return;
        }

    }    // </editor-fold>





  // <editor-fold defaultstate="collapsed" desc=" CardSelector methods ">
  /*
   * Implement CardSelector (all done in selector)
   */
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
  }
  // </editor-fold>


  // <editor-fold defaultstate="collapsed" desc=" Startable methods ">
  public void startObject() throws MisaraException
  {
    // Adds without removing first, so every extra call registers another copy of the listener.
    this.addMouseListener(this.generalListener);
}

  public void stopObject() throws MisaraException
  {
    // Removes only one registration, so each earlier startObject call needs its own stopObject.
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
        // Also applies the font straight away; the color setters only take effect at the next
        // mouse entry or exit.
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

    // </editor-fold>

}
