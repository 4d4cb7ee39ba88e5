/*
 * Draws every cell of a table as a new panel that holds one centred label. Date values are shown
 * with a fixed date-time pattern, and any other non-null value is shown with its toString text. A
 * selected cell gets a bold font and an opaque panel, so its background colour shows; other cells
 * stay transparent. The colour accessors read and write static fields, so any value set through
 * them is shared by every instance.
 */
package biz.misara.beans.gui.iTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Cell rendering stuff for iTable
 * @see iTable
 */
public class iTableRenderer extends JPanel implements TableCellRenderer {

    /**
     * Shared by all renderers: the plain font is for unselected cells and the bold one for
     * selected cells.
     */
    public static Font sRenderFont = new Font("Verdana", Font.PLAIN, 10);
    public static Font sRenderFontB = new Font("Verdana", Font.BOLD, 10);
    
    private static Color bgColor=null;
    private static Color selected_bgColor=null;
    private static Color alt_bgColor=null;
    
    private static int Offset = 25;

    public static LineBorder selectedBorder = new LineBorder(new Color(204,204,50));
    public static EmptyBorder emptyBorder = new EmptyBorder(new Insets(1,1,1,1));
                                                                 
    private static Hashtable sCellCache = new Hashtable();
    /**
     * One formatter is shared by every renderer. It gives a four-digit year, a 24-hour clock and
     * seconds.
     */
    private static SimpleDateFormat gDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public JLabel gLabel = new JLabel();

    /**
     * initComponents must run before the label is added. Its one-by-one GridLayout makes the label
     * fill the whole panel.
     */
    public iTableRenderer() {
        initComponents();
        add(gLabel);
        gLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        gLabel.setHorizontalAlignment(SwingConstants.CENTER);
        gLabel.setFont(sRenderFont);
     }


     private void initComponents() {
        setLayout(new java.awt.GridLayout(1,1));
        setBackground(new java.awt.Color(220,220,255));
        setForeground(new java.awt.Color(102,102,255));
     }
    

    /**
     * Each call returns a fresh renderer instead of configuring this one. A null value leaves the
     * label text empty. Making the panel opaque only when selected means its light blue background
     * appears just on selected cells.
     */
    public Component getTableCellRendererComponent(
                            JTable table, Object value,
                            boolean isSelected, boolean hasFocus,
                            int row, int column) {
                      
        
    iTableRenderer newCellRenderer = new iTableRenderer();
   
    if (value!=null) {
         if (value instanceof Date) {
               newCellRenderer.gLabel.setText(gDateFormat.format((Date)value));
         } else { newCellRenderer.gLabel.setText(value.toString()); }
    }
           
   if (isSelected) { newCellRenderer.gLabel.setFont(sRenderFontB); newCellRenderer.setOpaque(true);   }
   else {  newCellRenderer.gLabel.setFont(sRenderFont); newCellRenderer.setOpaque(false); }      
        
      return newCellRenderer;
   }                       
                       
    /**
     * These empty overrides drop property change events, which Swing renderers commonly do because
     * they are reconfigured on every cell paint.
     */
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    }

    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
    }
    
 

    /**
     * Getter for property bgColor.
     * @return Value of property bgColor.
     *
     */
    public static Color getBgColor() {
        return bgColor;
    }

    /**
     * Setter for property bgColor.
     * @param aBgColor New value of property bgColor.
     *
     */
    public static void setBgColor(Color aBgColor) {
        bgColor = aBgColor;
    }

    /**
     * Getter for property selected_bgColor.
     * @return Value of property selected_bgColor.
     *
     */
    public static Color getSelected_bgColor() {
        return selected_bgColor;
    }

    /**
     * Setter for property selected_bgColor.
     * @param aSelected_bgColor New value of property selected_bgColor.
     *
     */
    public static void setSelected_bgColor(Color aSelected_bgColor) {
        selected_bgColor = aSelected_bgColor;
    }

    /**
     * Getter for property alt_bgColor.
     * @return Value of property alt_bgColor.
     *
     */
    public static Color getAlt_bgColor() {
        return alt_bgColor;
    }

    /**
     * Setter for property alt_bgColor.
     * @param aAlt_bgColor New value of property alt_bgColor.
     *
     */
    public static void setAlt_bgColor(Color aAlt_bgColor) {
        alt_bgColor = aAlt_bgColor;
    }

}
