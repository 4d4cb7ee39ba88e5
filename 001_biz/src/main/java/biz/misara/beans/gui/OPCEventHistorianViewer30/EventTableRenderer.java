package biz.misara.beans.gui.OPCEventHistorianViewer30;

import biz.misara.util.Split;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

// Class Usage       :EventTableRenderer
// Purpose           :Render JTableCells with the proper color and data for an event table model
//                  as displayed in the GeneralEventViewer.
// Constraints       :None
// To Do             :Go back and add back in the ability to change the font for each category type.
public class EventTableRenderer extends JLabel implements TableCellRenderer {

    /**
     * While null, cells keep their current font and alignment.
     */
    private Hashtable fontLookup = null;
    private Hashtable BGLookup = null;
    private Hashtable FGLookup = null;
    /**
     * Keys are row numbers as Strings ("0", "1", ...), values are category names. This must be set
     * before any unselected cell is rendered.
     */
    private Hashtable rowLookup = null;    //lookup by row -table data WOULD BE NICE TO GET RID OF THIS.
    private Color selectFG = new Color(204, 204, 255); //lavendar;
    private Color selectBG = new Color(0, 51, 102); //dark blue;

    static {
        // Prints the class name to stderr once, when the class is loaded.
        System.err.println("CLASS_USAGE : " + EventTableRenderer.class.getCanonicalName());
    }
    //default table viewing values for foregound and background items
    private static Color defaultFG = new Color(255, 255, 255);  //white
    private static Color defaultBG = new Color(0, 0, 0);  //black

    public EventTableRenderer() {
        // Later calls to createFGLookup or createBGLookup replace these property-loaded tables
        // entirely.
        LoadSystemPropertySettings();

    }

    //loads category colors from the system properties
    //keys are expected in the form:
    //    <GeneralEventViewer3 canonical name>.<Category>.BG
    //    <GeneralEventViewer3 canonical name>.<Category>.FG
    public void LoadSystemPropertySettings() {
        String prefix = GeneralEventViewer3.class.getCanonicalName();
        BGLookup = new Hashtable();
        FGLookup = new Hashtable();

        Enumeration keys = System.getProperties().keys();
        while (keys.hasMoreElements()) {
            try {
                String key = keys.nextElement().toString();
                if (key.startsWith(prefix)) {
                    String value = System.getProperty(key).toString();

                    // Decoded before the suffix check, so any property under the prefix must be a
                    // valid color such as "#FF0000". Other values throw NumberFormatException and
                    // the property is skipped.
                    Color color = Color.decode(value);

                    // Drops the prefix and its dot. For example, "<prefix>.Alarm.BG" gives
                    // "Alarm.BG", and the category is "Alarm".
                    String colorData = key.substring((prefix.length() + 1));
                    System.out.println("Found EventManager.ColorData = " + colorData);

                    // Only the first segment is used, so a category name containing a dot is cut
                    // at that dot.
                    List categoryProp = Split.splitOn(colorData, ".");

                    // Keys ending in neither ".BG" nor ".FG" are ignored.
                    if (colorData.endsWith(".BG")) {
                        BGLookup.put(categoryProp.get(0), color);
                    } else if (colorData.endsWith(".FG")) {
                        FGLookup.put(categoryProp.get(0), color);
                    }
                }
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                //skip properties that are not valid colors
            }
        }
    }

    public void printInternalData() {
        System.err.println("rowLookup = " + rowLookup);
    }

    //this is built like this so that you create your fonts whatever which way which will
    //contain your variations for font weight and style
    public void createFontLookup(Hashtable lookup) {
        fontLookup = lookup;
    }

    //Hashtable(rowno, category)
    public void createRowLookup(Hashtable lookup) {
        rowLookup = lookup;
    }

    //foreground colors by category
    public void createFGLookup(Hashtable lookup) {
        FGLookup = lookup;
    }

    //background colors by category
    public void createBGLookup(Hashtable lookup) {
        BGLookup = lookup;
    }

    //for when a cell is already selected.
    public void setSelectedBG(Color c) {
        selectBG = c;
    }

    public void setSelectedFG(Color c) {
        selectFG = c;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        // A JLabel is not opaque by default, so setBackground would show nothing without this.
        setOpaque(true); //MUST DO THIS FOR BACKGROUND TO SHOW UP
        //check for valid fontlookup table if not null then reset all your font settings for renderer;
        if (fontLookup != null) {
            // Columns past 2 keep the font and alignment set for the previous cell, because one
            // label is reused for every cell.
            switch (col) {
                case 0:
                    // Fonts are keyed by the GeneralEventID IDs. A missing key sets a null font.
                    setFont((Font) fontLookup.get(GeneralEventID.ID_TIMESTAMP));
                    setHorizontalAlignment(SwingConstants.CENTER);
                    break;
                case 1:
                    setFont((Font) fontLookup.get(GeneralEventID.ID_CATEGORY));
                    setHorizontalAlignment(SwingConstants.CENTER);
                    break;
                case 2:
                    setFont((Font) fontLookup.get(GeneralEventID.ID_EVENT));
                    setHorizontalAlignment(SwingConstants.LEFT);
            }
        }
        //rowcolor;
        if (!isSelected) {

            // The lookup uses the row index the table passes in, as a String.
            String category = (String) rowLookup.get(String.valueOf(row));
            if (category != null) {
                //Foreground color
                Color fg;
                // A category missing from either table falls back to white on black.
                if ((fg = (Color) FGLookup.get(category)) != null) {
                    setForeground(fg); // Label FG color
                } else {
                    setForeground(defaultFG);
                }

                //background color
                Color bg;
                if ((bg = (Color) BGLookup.get(category)) != null) {
                    setBackground(bg);  // Label BG color
                } else {
                    setBackground(defaultBG);
                }
            } else {
                setForeground(defaultFG);
                setBackground(defaultBG);       //just set it to black
            }

        } else {

            // Selection colors always override category colors.
            setForeground(selectFG);
            setBackground(selectBG);
        }

        //set the actual display value for the cell
        if (value != null) {
            setText(value.toString()); // Render text in label
        } else {
            // A null value shows the literal text "null" and logs the cell position.
            setText("null");
            System.err.println("Rendering cell with invalid data: @" + row + "x" + col + "  value=null");
        }


        return this;      // Return our modified label
    }

    /**
     * These are no-ops because the label is only used to stamp cell contents while painting.
     */
    public void validate() {
    }

    public void revalidate() {
    }

    protected void firePropertyChange(String propertyName, Object oldvalue, Object newValue) {
        //pass for performance
    }

    public void firePropertyChange(String propertyName, boolean oldvalue, boolean newValue) {
        //pass for performance
    }
}
