/*
 * Makes a borderless, transparent JButton behave like a hyperlink. Hovering switches to a hand
 * cursor, recolors the text with linkColor and sets drawLinkLine so that paintComponent underlines
 * the text. Pressing shows selectedColor and queues the registered listeners. Listeners are kept
 * in this class's own list, and callActionEvents runs them from the mouse-press handler instead of
 * through JButton's normal action firing. drawLink places the underline from the text size
 * measured on hover, the icon size recorded by setIcon, and the button's alignment.
 */
package com.misara.gui.buttons;

import biz.misara.util.ThreadUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class ButtonLink extends JButton {  
  
  private boolean showLinkLine = true;  
  private Color linkColor = Color.BLUE.darker();  
  private Color selectedColor = Color.RED.darker();  
  /**
   * Color restored on mouse release. It is captured on hover entry and again on press, so a
   * release restores the hover color while the pointer is still over the link.
   */
  private Color preColor;
  /**
   * Captured on the first hover only and restored on every exit, so a setForeground call made
   * outside a hover is overwritten at the next exit.
   */
  private Color initialColor;
  /**
   * Text size in pixels used to place the underline. The defaults of 20 hold until the first mouse
   * entry measures the real text, and each entry measures again, so text changes are picked up.
   */
  private int textWidth = 20;  
  private int textHeight = 20;  
  /**
   * Larger values move the underline up, because drawLink subtracts this from the computed y.
   */
  private int offset = 2;  
  private boolean disableAction = false;  
  private ActionEvent actionEvent;  
  /**
   * Holds addActionListener registrations in place of JButton's listener list; only
   * callActionEvents iterates it.
   */
  private List<ActionListener> listeners = new ArrayList<ActionListener>();  
  private boolean gIconSet = false;  
  /**
   * The icon size and the icon-text gap shift the underline past the icon in drawLink; they stay 0
   * until a non-null icon is set.
   */
  private int gIconWidth = 0;  
  private int gIconHeight = 0;  
  private int gIconGap = 0;  


	public boolean isDrawLinkLine() {
		return drawLinkLine;
	}

	public void setDrawLinkLine(boolean drawLinkLine) {
		this.drawLinkLine = drawLinkLine;
	}

	/**
	 * Set on mouse entry and cleared on exit unless changed through setDrawLinkLine; showLinkLine
	 * must also be true for the line to be drawn.
	 */
	private boolean drawLinkLine = false;
  
	private static final Insets margin 	= new Insets(0, 0, 0, 0);

	
  public ButtonLink() {  
		// At design time no styling or mouse handling is installed, leaving a plain JButton.
		if (Beans.isDesignTime()) { return; };
	
		setFocusPainted(false);
    setBorderPainted(false);  
    setOpaque(false);
    setMargin(margin);
    
    addMouseListener(new MouseListener() {  
  
      @Override  
      public void mouseReleased(MouseEvent e) {  
        setForeground(preColor);  
      }  
  
      @Override  
      public void mousePressed(MouseEvent e) {  
        // A disabled button neither changes color nor fires listeners on press.
        if (!isEnabled()) { return; }
        preColor = getForeground();  
        setForeground(selectedColor);  
				// Listeners are not called inside the mouse handler; callActionEvents is handed to
				// ThreadUtils.invokeLater under this name.
				ThreadUtils.invokeLater("ActionLabelClick", new Runnable() { public void run() {				callActionEvents(); }});
      }  
  
      @Override  
      public void mouseExited(MouseEvent e) {
				setCursor(Cursor.getDefaultCursor());  
				drawLinkLine = false;
				setForeground(initialColor);
        repaint();  
      }  
  
      @Override  
      public void mouseEntered(MouseEvent e) {
				if (initialColor==null) { initialColor = getForeground(); };
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				
				drawLinkLine = true;
				
        // Example: a string 40 pixels wide in a font 16 pixels high sets textWidth 40 and
        // textHeight 16.
        FontMetrics metrics = getFontMetrics(getFont());  
        textWidth = metrics.stringWidth(getText());  
        textHeight = metrics.getHeight();  
        preColor = getForeground();  
        setForeground(linkColor);  
        
				repaint();  
      }  
  
      @Override  
      public void mouseClicked(MouseEvent e)  {  }  
    });  
  }  
  
  @Override   
  public void setIcon(Icon icon) {   
		super.setIcon(icon);   
		// The icon's size is copied here because drawLink reads these fields, not the icon, when
		// offsetting the underline.
		if(null!=icon) {   
			gIconSet = true;   
			gIconWidth=icon.getIconWidth();   
			gIconHeight = icon.getIconHeight();
			// Swing's default icon-text gap
			gIconGap = 4;
		}   
  }   
  /**
   * Because super.addActionListener is never called, JButton's own firing does not reach these
   * listeners.
   */
  @Override  
  public void addActionListener(ActionListener al) {  
    listeners.add(al);  
  }  
  @Override  
  public void removeActionListener(ActionListener al) {  
    listeners.remove(al);  
  }  
  
  public void setActionEvent(ActionEvent ae) {  
    actionEvent = ae;  
  }  
  
  private void callActionEvents() {  
    // A disabled action suppresses every listener, even though the press still changes the color.
    if(isActionDisabled()) {
      return;
    }
    for(ActionListener actionListener : listeners) {  
      if(actionEvent != null) {  
        actionListener.actionPerformed(actionEvent);  
      } else {  
				// The default event uses this button as its source, its hashCode as the event id
				// and the current text as the action command.
				actionListener.actionPerformed(new ActionEvent(this, hashCode(), getText()));
      }  
    }  
  }  
  
  @Override  
  protected void paintComponent(Graphics g) {  
    super.paintComponent(g);  
    // Returning here means a button with a disabled action, or a disabled button, never shows the
    // underline, even while hovered.
    if(isActionDisabled()) {  
      return;  
    }
    if(!isEnabled()) {  
      return;  
    }  
      drawLink(g); 
      return;
  }  
  
  private void drawLink(Graphics g) {  
    Rectangle rec = getBounds();  
    int startX = 0;  
    int startY = 0;  
    int endX = textWidth;  
    int endY = 0;  
    int hoff = getOffset();     
    // Horizontal space left over after the text; bounds width 100 and textWidth 40 give openwidth
    // 60.
    int openwidth = rec.width - textWidth;

		switch(this.getHorizontalAlignment()) {
			case SwingConstants.CENTER: { 
				// Example: with openwidth 60, a 16-pixel icon and gap 4, startX is 30+8+2 = 40 and
				// endX is 80.
				startX = (openwidth / 2) + (gIconWidth/2)+(gIconGap/2) ;
				endX = startX + textWidth;
				break; 
			} 
			case SwingConstants.LEFT :
			case SwingConstants.LEADING : { 
				startX = (gIconWidth+gIconGap);
				endX = startX + textWidth;
				break;
			} 			
			case SwingConstants.RIGHT :
			case SwingConstants.TRAILING : { 
				// The line covers the rightmost textWidth pixels; the fall-through into the empty
				// default changes nothing.
				startX = openwidth;
				endX = startX + textWidth;
				
			} 
			default: { } 
		}

		switch(this.getVerticalAlignment()) {
			case SwingConstants.CENTER: { 
				int cs =rec.height - textHeight;
				cs= cs/2;
				// Example: height 30 and textHeight 16 give cs 7 and startY 16+7-2 = 21 with the
				// default offset.
				startY = textHeight +cs -offset;
				endY = startY;
				break; 
			} 
			case SwingConstants.TOP   : { 
				startY = textHeight - hoff;
				endY = startY;
				break; 
			} 
			case SwingConstants.BOTTOM: { 			
				startY = rec.height - hoff;
				endY = startY;
				break; 
			} 
			default: { } 
		}
    if(isShowLinkLine() && this.drawLinkLine) { 
      // The line is drawn one pixel below the computed y.
      g.drawLine(startX, startY+1, endX, endY+1);  
    }  
  }  
  
  @Override  
  public void setText(String text) {  
    super.setText(text);  
  }  
  
  /** 
   * @return the linkColor 
   */  
  public Color getLinkColor() {  
    return linkColor;  
  }  
  
  /** 
   * @param linkColor the linkColor to set 
   */  
  public void setLinkColor(Color linkColor) {  
    this.linkColor = linkColor;  
  }  
  
  /** 
   * @return the showLinkLine 
   */  
  public boolean isShowLinkLine() {  
    return showLinkLine;  
  }  
  
  /** 
   * @param showLinkLine the showLinkLine to set 
   */  
  public void setShowLinkLine(boolean showLinkLine) {  
    this.showLinkLine = showLinkLine;  
  }  
  
  /** 
   * @return the offset 
   */  
  public int getOffset() {  
    return offset;  
  }  
  
  /** 
   * @param offset the offset to set 
   */  
  public void setOffset(int offset) {  
    this.offset = offset;  
  }  
  
  /** 
   * @return the selectedColor 
   */  
  public Color getSelectedColor() {  
    return selectedColor;  
  }  
  
  /** 
   * @param selectedColor the selectedColor to set 
   */  
  public void setSelectedColor(Color selectedColor) {  
    this.selectedColor = selectedColor;  
  }  
  
  /** 
   * @return whether the action is disabled 
   */  
  public boolean isActionDisabled() {  
    return disableAction;  
  }  
  
  /** 
   * @param disableAction whether the action is disabled 
   */  
  public void setActionDisabled(boolean disableAction) {  
    this.disableAction = disableAction;  
  }  
}
