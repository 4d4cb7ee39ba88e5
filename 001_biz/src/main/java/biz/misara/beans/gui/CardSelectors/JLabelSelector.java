/*
 * A label that switches a shared panel's view when clicked and changes its look while the mouse is
 * over it. Its fonts and colors come from the label's defaults, and outside design time the
 * constructor creates a listener that startObject adds and stopObject removes. Mouse entry and
 * exit swap between the mouse-over and the original styling. A click calls changeView, which
 * passes on to the Selector that holds the panel and the selection string.
 */
package biz.misara.beans.gui.CardSelectors;

import biz.misara.interfaces.Startable;
import biz.misara.lang.MisaraException;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This JLabel integrates the CardSelector interface.  Clicking it changes the view.
 *
 * You can set the appropriate properties on the object in the bean editor.
 *
 */

public class JLabelSelector extends JLabel implements CardSelector, Startable
{

  // <editor-fold defaultstate="collapsed" desc=" Instantiated and un-initialized Objects ">
  private transient Selector selector = new Selector();
  /**
   * Null at design time, because the constructor returns before creating it.
   */
  private transient GeneralListener generalListener = null;
  // </editor-fold>

    private Font mouseOverFont = getFont();
    private Font originalFont = getFont();
    private Color mouseOverFG = getForeground();
    private Color originalFG = getForeground();
    private Color mouseOverBG = getBackground();
    private Color originalBG = getBackground();


  public JLabelSelector()
  {
    if (Beans.isDesignTime())
    {
        return;
    }

    generalListener = new GeneralListener();
}

    // <editor-fold defaultstate="collapsed" desc=" general watchdog event listener ">
    private class GeneralListener implements MouseListener
    {
        /**
         * A click needs a press and a release without the mouse moving in between, so a drag over
         * the label does not change the view.
         */
        public void mouseClicked(MouseEvent e)
        {
            changeView();
            return;
        }

        public void mouseEntered(MouseEvent e)
        {
            // The styling changes at once; mouseExited puts the originals back.
            JLabelSelector.this.setFont(mouseOverFont);
            JLabelSelector.this.setForeground(mouseOverFG);
            JLabelSelector.this.setBackground(mouseOverBG);
            return;
        }

        public void mouseExited(MouseEvent e)
        {
            JLabelSelector.this.setFont(originalFont);
            JLabelSelector.this.setForeground(originalFG);
            JLabelSelector.this.setBackground(originalBG);
            return;
        }

        public void mousePressed(MouseEvent e)
        {
            return;
        }

        public void mouseReleased(MouseEvent e)
        {
            return;
        }

    }    // </editor-fold>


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
  }
  // </editor-fold>


  // <editor-fold defaultstate="collapsed" desc=" Startable methods ">
  public void startObject() throws MisaraException
  {
    // Each call adds another registration of the listener, and each stopObject call removes only
    // one.
    this.addMouseListener(this.generalListener);
}

  public void stopObject() throws MisaraException
  {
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
        // set_OriginalFont and set_OriginalFG apply the new value at once. The background and
        // mouse-over setters only take effect at the next mouse entry or exit.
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
        this.setForeground(originalFG);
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
