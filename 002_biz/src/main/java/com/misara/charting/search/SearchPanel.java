/*
 * Wraps an editable combo box that lists selectable criteria headed by a "..." placeholder, lets
 * the user type new entries that Enter appends to the list, and passes the combo's item events on
 * to listeners registered on the panel.
 */
package com.misara.charting.search;

import java.awt.Component;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

public class SearchPanel extends javax.swing.JPanel {

    DefaultComboBoxModel thisModel = new javax.swing.DefaultComboBoxModel();

    /** Creates new form SearchPanel */
    public SearchPanel() {
        initComponents();
        // The listener goes on the editor component, not on the combo itself, because typed keys
        // reach the editing text field.
        jComboBox1.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                // Only Enter appends, with no duplicate check, so the same text entered twice
                // appears twice.
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Enter appends the current editor value to the combo's own model.
                    jComboBox1.addItem(jComboBox1.getEditor().getItem());
                }
            }
        });
    }
    Component receiver = null;

    public void setEventReceiverComponent(Component comp) {
        receiver = comp;
    }

    public void addItemListener(ItemListener l) {
        jComboBox1.addItemListener(l);
    }

    public void setSelectableCriteria(List<String> criteria) {
        // Inserts into the caller's own list, so it must be mutable and keeps the extra entry; for
        // example [A, B] becomes [..., A, B].
        criteria.add(0, "...");
        jComboBox1.setModel(new javax.swing.DefaultComboBoxModel(criteria.toArray()));
        // Makes the "..." placeholder the shown entry.
        jComboBox1.setSelectedIndex(0);
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox jComboBox1;
    // End of variables declaration//GEN-END:variables

    private void initComponents() {//GEN-BEGIN:initComponents
        jComboBox1 = new javax.swing.JComboBox();

        jComboBox1.setEditable(true);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        // Minimum 0, preferred 100 and maximum Short.MAX_VALUE let the combo stretch across the
        // panel's full width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jComboBox1, 0, 100, Short.MAX_VALUE));
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jComboBox1));
    }//GEN-END:initComponents
}
