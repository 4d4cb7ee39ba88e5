/*
 * Builds an editable combo box holding the vector's items in order, first item selected, black on
 * white, in a small font.
 */
package biz.misara.guihandler;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

import javax.swing.JComboBox;

public class JComboHandler {
    public static JComboBox createNewComboBox(Vector contents) {
        javax.swing.JComboBox cb = new javax.swing.JComboBox();
        for(int i=0; i < contents.size(); i++) {
            cb.insertItemAt(contents.elementAt(i), i);
        }
        // Needs at least one item; index 0 on an empty model makes Swing throw.
        cb.setSelectedIndex(0);
        cb.setEditable(true);
        cb.setBackground(Color.WHITE);
        cb.setForeground(Color.BLACK);
        Font font = new Font("Verdana", Font.PLAIN, 10);
        if (!"Verdana".equals(font.getFamily())) font = new Font("Arial", Font.PLAIN, 10);
        cb.setFont(font);
        return cb;
    }
}
