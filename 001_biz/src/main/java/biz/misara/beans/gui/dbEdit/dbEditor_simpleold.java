/*
 * Swing panel that shows a database table in a scrolling grid, with a bottom toolbar for the
 * rows-per-page count, refresh, add, remove, previous and next page, and save. Almost every
 * property accessor hands its value straight to the grid, to a toolbar button's enabled state, or
 * to the scroll viewport, so the panel keeps little state of its own. Field lists cross the public
 * interface as semicolon-separated strings and are turned into lists for the grid. Button and
 * text-field events go through one listener to private handlers, which call the grid and show any
 * exception in an error dialog. Adding a row takes two steps: genInsertGUI builds a pop-up form
 * and records its editors, then insertRow reads those editors back in the same order, so the form
 * must be built before insertRow runs.
 */
package biz.misara.beans.gui.dbEdit;

import biz.misara.beans.gui.iTable.CellEditors.DateCellEditor;
import biz.misara.beans.gui.iTable.iDatabaseTable;
import biz.misara.util.DateFormatter;
import biz.misara.util.Join;
import biz.misara.util.Split;
import biz.misara.util.StringTo;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Component for easily reading, viewing, editng, and inserting rows in a MySQL
 * database table.
 *
 */
public class dbEditor_simpleold extends JPanel {

    /**
     * Editors of the pop-up insert form, each a DateCellEditor or a JTextField, in the same order
     * as the grid's editable fields; genInsertGUI clears and refills the list, and insertRow reads
     * it by index.
     */
    private List gInsertFields = new ArrayList();

    /**
     * Creates a new <code>dbEditor_simpleold</code> form.
     *
     */
    public dbEditor_simpleold() {
        // Must run first, because it creates dbTable and every other component that the next lines
        // use.
        initComponents();
        // Cells of columns whose class is java.util.Date are edited with a DateCellEditor instead
        // of the grid's default editor.
        dbTable.setDefaultEditor(java.util.Date.class, new DateCellEditor());
        // Replaces the "7" placed in the text box by initComponents with the grid's actual
        // starting limit, so the box and the grid agree from the start.
        limitTxt.setText(String.valueOf(dbTable.getRowLimit()));


    }

    /**
     * Sets the database name.
     *
     * @param db database name
     */
    public void set_Database(String db) {
        dbTable.setDatabase(db);
    }

    /**
     * Gets the database name.
     *
     * @return database name
     */
    public String get_Database() {
        return dbTable.getDatabase();
    }

    /**
     * Sets the table name.
     *
     * @param tbl database table name
     */
    public void set_Table(String tbl) {
        dbTable.setTable(tbl);
    }

    /**
     * Gets the table name
     *
     * @return database table name
     */
    public String get_Table() {
        return dbTable.getTable();
    }

    /**
     * Sets the table fields.
     *
     * @param fields semicolon-separated set of fields to pull
     */
    public void set_Fields(String fields) {
        // The list from Split.splitOn goes to the grid unchanged; get_Fields joins with the same
        // ";" separator, so the two accessors round-trip.
        List fieldList = Split.splitOn(fields, ";");
        dbTable.setFields((List) fieldList);
    }

    /**
     * Gets the fields
     *
     * @return semicolon-separated set of fields currently being pulled
     */
    public String get_Fields() {
        return Join.joinWith(dbTable.getFields(), ";");
    }

    /**
     * Sets the table key field.
     *
     * @param field table unique index key field
     */
    public void set_IndexField(String field) {
        dbTable.setIndexField(field);
    }

    /**
     * Gets the table key field
     *
     * @return table unique index key field
     */
    public String get_IndexField() {
        return dbTable.getIndexField();
    }

    /**
     * Sets the editable fields.  These fields are marked to allow editing in
     * the <code>JTable</code>.
     *
     * @param fields semicolon-separated set of editable fields
     * @see #set_Fields(String)
     */
    public void set_EditableFields(String fields) {
        // Parsed the same way as set_Fields; the names given here control which grid columns can
        // be edited and which inputs genInsertGUI builds.
        List fieldList = Split.splitOn(fields, ";");
        dbTable.setEditableFields((List) fieldList);
    }

    /**
     * Gets the editable fields
     *
     * @return semicolon-separated set of editable fields
     */
    public String get_EditableFields() {
        return Join.joinWith(dbTable.getEditableFields(), ";");
    }

    /**
     * Sets the field to sort the table by.
     *
     * @param field field to sort the table by
     */
    public void set_OrderByField(String field) {
        dbTable.setOrderByField(field);
    }

    /**
     * Gets the field to sort the table by.
     *
     * @return the field to sort the table by
     */
    public String get_OrderByField() {
        return dbTable.getOrderByField();
    }

    /**
     * Sets the row limits pulled per page.
     *
     * @param limit integer number of rows per page
     */
    public void set_RowLimit(int limit) {
        dbTable.setRowLimit(limit);
        // Reads the limit back from the grid instead of echoing the argument, so the text box
        // shows whatever value the grid actually kept.
        limitTxt.setText(String.valueOf(dbTable.getRowLimit()));
    }

    /**
     * Gets the row limit pulled per page.
     *
     * @return integer number of rows per page
     */
    public int get_RowLimit() {
        return dbTable.getRowLimit();
    }

    /**
     * Passes the name through to the grid unchanged; the panel does not use it anywhere else.
     */
    public void set_mySQLCommName(String myqlcomm) {
        dbTable.set_mySQLCommName(myqlcomm);
    }

    public String get_mySQLCommName() {
        return dbTable.get_mySQLCommName();
    }

    /**
     * Sets whether or not the user is allowed to insert new rows. Default is
     * true.
     *
     * @param flag allow insert row flag
     */
    public void set_AllowInsertRow(boolean flag) {
        // Insert permission lives only in the add button's enabled state; get_AllowInsertRow reads
        // that state back, and no separate flag exists.
        addBtn1.setEnabled(flag);
    }

    /**
     * Gets whether or not the user is allowed to insert new rows. Default is
     * true.
     *
     * @return allow insert row flag
     */
    public boolean get_AllowInsertRow() {
        return addBtn1.isEnabled();
    }

    /**
     * Sets whether or not the user is allowed to delete rows. Default is true.
     *
     * @param flag allow delete row flag
     */
    public void set_AllowDeleteRow(boolean flag) {
        // As with insert, delete permission is simply whether the remove button is enabled.
        removeBtn1.setEnabled(flag);
    }

    /**
     * Gets whether or not the user is allowed to delete rows. Default is true.
     *
     * @return allow delete row flag
     */
    public boolean get_AllowDeleteRow() {
        return removeBtn1.isEnabled();
    }

    /**
     * Sets whether or not the user is allowed to save data.
     * Default is true.
     *
     * @param flag allow save data flag
     */
    public void set_AllowSaveData(boolean flag) {
        // Disabling the button is the only thing that blocks saving; saveBtnActionPerformed itself
        // does not check any flag.
        saveBtn.setEnabled(flag);
    }

    /**
     * Gets whether or not the user is allowed to save data.
     * Default is true.
     *
     * @return allow save data flag
     */
    public boolean get_AllowSaveData() {
        return saveBtn.isEnabled();
    }

    /**
     * Colors the scroll viewport, which shows behind the rows wherever the grid is shorter than
     * the visible area.
     */
    public void set_ViewportColor(Color c) {
        jScrollPane1.getViewport().setBackground(c);
    }

    public Color get_ViewportColor() {
        return jScrollPane1.getViewport().getBackground();
    }

    /**
     * This color and the ones below are set on the grid itself, not on this panel.
     */
    public void set_Foreground(Color c) {
        dbTable.setForeground(c);
    }

    public Color get_Foreground() {
        return dbTable.getForeground();
    }

    public void set_Background(Color c) {
        dbTable.setBackground(c);
    }

    public Color get_Background() {
        return dbTable.getBackground();
    }

    public void set_GridColor(Color c) {
        dbTable.setGridColor(c);
    }

    public Color get_GridColor() {
        return dbTable.getGridColor();
    }

    public void set_SelectionForeground(Color c) {
        dbTable.setSelectionForeground(c);
    }

    public Color get_SelectionForeground() {
        return dbTable.getSelectionForeground();
    }

    public void set_SelectionBackground(Color c) {
        dbTable.setSelectionBackground(c);
    }

    public Color get_SelectionBackground() {
        return dbTable.getSelectionBackground();
    }

    public void set_ShowHorizontalLines(boolean flag) {
        dbTable.setShowHorizontalLines(flag);
    }

    public boolean get_ShowHorizontalLines() {
        return dbTable.getShowHorizontalLines();
    }

    public void set_ShowVerticalLines(boolean flag) {
        dbTable.setShowVerticalLines(flag);
    }

    public boolean get_ShowVerticalLines() {
        return dbTable.getShowVerticalLines();
    }

    // This method is called from within the constructor to
    // initialize the form.
    private void initComponents() {
        // Builds two separate component trees: the hidden insertFrame pop-up and, further down,
        // this panel's own toolbar and scrolling grid.
        insertFrame = new javax.swing.JFrame();
        Main = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        cancelBtn = new javax.swing.JButton();
        okBtn = new javax.swing.JButton();
        gridPanel = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        insertPanel = new javax.swing.JPanel();
        jToolBar1 = new javax.swing.JToolBar();
        limitTxt = new javax.swing.JTextField();
        jSeparator4 = new javax.swing.JSeparator();
        reloadBtn1 = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();
        addBtn1 = new javax.swing.JButton();
        removeBtn1 = new javax.swing.JButton();
        jSeparator2 = new javax.swing.JSeparator();
        prevPageBtn1 = new javax.swing.JButton();
        nextPageBtn1 = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        saveBtn = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        dbTable = new iDatabaseTable();

        // A single listener serves every button and the limit text box, and picks the handler by
        // event source.
        FormListener formListener = new FormListener();

        insertFrame.setTitle("Insert Row");
        // With no title bar, the frame's own buttons are the only way to close it: Cancel hides
        // it, and Insert hides it after a successful insert.
        insertFrame.setUndecorated(true);

        Main.setLayout(new java.awt.BorderLayout());

        jPanel3.setLayout(new java.awt.GridBagLayout());

        jPanel3.setBackground(new java.awt.Color(0, 102, 153));
        jPanel3.setPreferredSize(new java.awt.Dimension(10, 25));
        cancelBtn.setFont(new java.awt.Font("Default", 0, 10));
        cancelBtn.setText("Cancel");
        cancelBtn.addActionListener(formListener);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 0, 0);
        jPanel3.add(cancelBtn, gridBagConstraints);

        okBtn.setFont(new java.awt.Font("Default", 0, 10));
        okBtn.setText("Insert");
        okBtn.addActionListener(formListener);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 0, 0);
        jPanel3.add(okBtn, gridBagConstraints);

        Main.add(jPanel3, java.awt.BorderLayout.SOUTH);

        // Zero rows with two columns means any number of rows, so each label and editor pair added
        // by genInsertGUI fills exactly one row.
        gridPanel.setLayout(new java.awt.GridLayout(0, 2));

        gridPanel.setBackground(new java.awt.Color(0, 102, 153));
        Main.add(gridPanel, java.awt.BorderLayout.CENTER);

        insertFrame.getContentPane().add(Main, java.awt.BorderLayout.CENTER);

        setLayout(new java.awt.BorderLayout());

        setPreferredSize(new java.awt.Dimension(20, 20));
        jPanel1.setLayout(new java.awt.BorderLayout());

        jPanel1.setPreferredSize(new java.awt.Dimension(10, 20));
        insertPanel.setLayout(new java.awt.BorderLayout());

        insertPanel.setBackground(new java.awt.Color(0, 0, 0));
        insertPanel.setPreferredSize(new java.awt.Dimension(156, 20));
        jToolBar1.setBackground(new java.awt.Color(0, 0, 0));
        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);
        limitTxt.setBackground(new java.awt.Color(0, 51, 102));
        limitTxt.setForeground(new java.awt.Color(204, 255, 204));
        limitTxt.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        // Placeholder that the constructor overwrites; the same 7 is also passed as the second
        // argument to StringTo.Int in the limit handlers.
        limitTxt.setText("7");
        limitTxt.setToolTipText("Number of rows per page");
        limitTxt.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        limitTxt.setCaretColor(new java.awt.Color(255, 153, 0));
        limitTxt.setMinimumSize(new java.awt.Dimension(50, 16));
        limitTxt.setPreferredSize(new java.awt.Dimension(50, 16));
        // Focus gain selects the whole text, focus loss stores the new limit, and a pressed Enter
        // stores the limit and reloads.
        limitTxt.addFocusListener(formListener);
        limitTxt.addKeyListener(formListener);

        jToolBar1.add(limitTxt);

        jSeparator4.setOrientation(1);
        jToolBar1.add(jSeparator4);

        // Each toolbar icon is loaded from the classpath, so these gif resources must be packaged
        // beside this class for the panel to be built.
        reloadBtn1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/biz/misara/beans/gui/dbEdit/icons/reload.gif")));
        reloadBtn1.setToolTipText("Refresh");
        reloadBtn1.setContentAreaFilled(false);
        reloadBtn1.setFocusPainted(false);
        // Because the toolbar buttons cannot take focus, clicking one does not take focus away
        // from limitTxt and does not trigger its focus-lost handler.
        reloadBtn1.setFocusable(false);
        reloadBtn1.addActionListener(formListener);

        jToolBar1.add(reloadBtn1);

        jSeparator1.setOrientation(1);
        jToolBar1.add(jSeparator1);

        addBtn1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/biz/misara/beans/gui/dbEdit/icons/add.gif")));
        addBtn1.setToolTipText("Add New Row");
        addBtn1.setContentAreaFilled(false);
        addBtn1.setFocusPainted(false);
        addBtn1.setFocusable(false);
        addBtn1.addActionListener(formListener);

        jToolBar1.add(addBtn1);

        removeBtn1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/biz/misara/beans/gui/dbEdit/icons/remove.gif")));
        removeBtn1.setToolTipText("Remove Selected Rows");
        removeBtn1.setContentAreaFilled(false);
        removeBtn1.setFocusPainted(false);
        removeBtn1.setFocusable(false);
        removeBtn1.addActionListener(formListener);

        jToolBar1.add(removeBtn1);

        jSeparator2.setOrientation(1);
        jToolBar1.add(jSeparator2);

        prevPageBtn1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/biz/misara/beans/gui/dbEdit/icons/leftArrow.gif")));
        prevPageBtn1.setToolTipText("Previous Page");
        prevPageBtn1.setContentAreaFilled(false);
        prevPageBtn1.setFocusPainted(false);
        prevPageBtn1.setFocusable(false);
        prevPageBtn1.addActionListener(formListener);

        jToolBar1.add(prevPageBtn1);

        nextPageBtn1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/biz/misara/beans/gui/dbEdit/icons/rightArrow.gif")));
        nextPageBtn1.setToolTipText("Next Page");
        nextPageBtn1.setContentAreaFilled(false);
        nextPageBtn1.setFocusPainted(false);
        nextPageBtn1.setFocusable(false);
        nextPageBtn1.addActionListener(formListener);

        jToolBar1.add(nextPageBtn1);

        jSeparator3.setOrientation(1);
        jToolBar1.add(jSeparator3);

        saveBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/biz/misara/beans/gui/dbEdit/icons/save.gif")));
        saveBtn.setToolTipText("Save Data");
        saveBtn.setContentAreaFilled(false);
        saveBtn.setFocusPainted(false);
        saveBtn.setFocusable(false);
        saveBtn.addActionListener(formListener);

        jToolBar1.add(saveBtn);

        insertPanel.add(jToolBar1, java.awt.BorderLayout.EAST);

        jPanel1.add(insertPanel, java.awt.BorderLayout.CENTER);

        add(jPanel1, java.awt.BorderLayout.SOUTH);

        jScrollPane1.setBackground(new java.awt.Color(0, 0, 0));
        dbTable.setModel(null);
        // The grid sits in the center of this panel, with the toolbar strip below it.
        jScrollPane1.setViewportView(dbTable);

        add(jScrollPane1, java.awt.BorderLayout.CENTER);

    }

    /**
     * Compares the event source by identity against each component field and calls the handler for
     * the first match; sources that match nothing are ignored.
     */
    private class FormListener implements java.awt.event.ActionListener, java.awt.event.FocusListener, java.awt.event.KeyListener {
        FormListener() {
        }

        public void actionPerformed(java.awt.event.ActionEvent evt) {
            if (evt.getSource() == dbEditor_simpleold.this.cancelBtn) {
                dbEditor_simpleold.this.cancelBtnActionPerformed(evt);
            } else if (evt.getSource() == dbEditor_simpleold.this.okBtn) {
                dbEditor_simpleold.this.okBtnActionPerformed(evt);
            } else if (evt.getSource() == dbEditor_simpleold.this.reloadBtn1) {
                dbEditor_simpleold.this.reloadBtn1ActionPerformed(evt);
            } else if (evt.getSource() == dbEditor_simpleold.this.addBtn1) {
                dbEditor_simpleold.this.addBtn1ActionPerformed(evt);
            } else if (evt.getSource() == dbEditor_simpleold.this.removeBtn1) {
                dbEditor_simpleold.this.removeBtn1ActionPerformed(evt);
            } else if (evt.getSource() == dbEditor_simpleold.this.prevPageBtn1) {
                dbEditor_simpleold.this.prevPageBtn1ActionPerformed(evt);
            } else if (evt.getSource() == dbEditor_simpleold.this.nextPageBtn1) {
                dbEditor_simpleold.this.nextPageBtn1ActionPerformed(evt);
            } else if (evt.getSource() == dbEditor_simpleold.this.saveBtn) {
                dbEditor_simpleold.this.saveBtnActionPerformed(evt);
            }
        }

        public void focusGained(java.awt.event.FocusEvent evt) {
            if (evt.getSource() == dbEditor_simpleold.this.limitTxt) {
                dbEditor_simpleold.this.limitTxtFocusGained(evt);
            }
        }

        public void focusLost(java.awt.event.FocusEvent evt) {
            if (evt.getSource() == dbEditor_simpleold.this.limitTxt) {
                dbEditor_simpleold.this.limitTxtFocusLost(evt);
            }
        }

        public void keyPressed(java.awt.event.KeyEvent evt) {
            if (evt.getSource() == dbEditor_simpleold.this.limitTxt) {
                dbEditor_simpleold.this.limitTxtKeyPressed(evt);
            }
        }

        /**
         * KeyListener requires this method and keyTyped; only keyPressed does anything.
         */
        public void keyReleased(java.awt.event.KeyEvent evt) {
        }

        public void keyTyped(java.awt.event.KeyEvent evt) {
        }
    }

    /**
     * Selecting all on focus lets a new number simply replace the old one when typed.
     */
    private void limitTxtFocusGained(java.awt.event.FocusEvent evt) {
        limitTxt.selectAll();
    }

    /**
     * Only stores the limit and does not reload; the grid shows the new page size after the next
     * refresh or page change, or straight away when Enter is pressed.
     */
    private void limitTxtFocusLost(java.awt.event.FocusEvent evt) {
        dbTable.setRowLimit(StringTo.Int(limitTxt.getText(), 7));
    }

    private void limitTxtKeyPressed(java.awt.event.KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            // Stores the limit before refresh so the reload already uses the new page size.
            dbTable.setRowLimit(StringTo.Int(limitTxt.getText(), 7));
            try {
                dbTable.refresh();
            } catch (Exception err) {
                System.err.println("Error: " + err.toString());
                err.printStackTrace();
                throwErrorDialog(err.toString());
            }
            // Moves focus to the toolbar so the text box loses it; focusLost then stores the same
            // limit a second time, with no other effect.
            limitTxt.getParent().requestFocus();
        }
    }

    /**
     * This and the other toolbar handlers wrap a single grid call; an exception is printed and
     * shown in a dialog, not rethrown, so the panel stays usable.
     */
    private void saveBtnActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            dbTable.saveDataToFile();
        } catch (Exception err) {
            System.err.println("Error: " + err.toString());
            err.printStackTrace();
            throwErrorDialog(err.toString());
        }
    }

    private void nextPageBtn1ActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            dbTable.loadNextPage();
        } catch (Exception err) {
            System.err.println("Error: " + err.toString());
            err.printStackTrace();
            throwErrorDialog(err.toString());
        }
    }

    private void prevPageBtn1ActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            dbTable.loadPreviousPage();
        } catch (Exception err) {
            System.err.println("Error: " + err.toString());
            err.printStackTrace();
            throwErrorDialog(err.toString());
        }
    }

    private void reloadBtn1ActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            dbTable.refresh();
        } catch (Exception err) {
            System.err.println("Error: " + err.toString());
            err.printStackTrace();
            throwErrorDialog(err.toString());
        }
    }

    /**
     * Whatever rows are selected in the grid at the click are passed to deleteSelectedRows; the
     * panel itself does not ask for confirmation.
     */
    private void removeBtn1ActionPerformed(java.awt.event.ActionEvent evt) {

        try {
            dbTable.deleteSelectedRows();
        } catch (Exception err) {
            System.err.println("Error: " + err.toString());
            err.printStackTrace();
            throwErrorDialog(err.toString());
        }
    }

    private void addBtn1ActionPerformed(java.awt.event.ActionEvent evt) {
        // Opens the form only; nothing is written until Insert is pressed.
        genInsertGUI();
    }

    private void cancelBtnActionPerformed(java.awt.event.ActionEvent evt) {
        // Hides the form without clearing it; the next genInsertGUI rebuilds every input anyway.
        insertFrame.setVisible(false);
    }

    private void okBtnActionPerformed(java.awt.event.ActionEvent evt) {
        insertRow();
    }

    /**
     * For each editable field, adds a centered label and an input, using a DateCellEditor's
     * component for Timestamp columns (or subclasses) and a blank text field for all others. The
     * frame is 326 pixels wide and 18 pixels per field plus 22 high, so three fields give 3 * 18 +
     * 22 = 76. It is shown before it is sized, then validated and centered on this panel.
     */
    public void genInsertGUI() {
        List editableFields = dbTable.getEditableFields();
        JLabel aLabel = null;
        JTextField aText = null;
        DateCellEditor dateEdit = null;
        // Both are cleared together so that index i of gInsertFields stays matched to the i-th
        // editable field and the i-th row of gridPanel.
        gridPanel.removeAll();
        gInsertFields.clear();
        for (int i = 0; i < editableFields.size(); i++) {
            String columnName = (String) editableFields.get(i);
            Class columnClass = dbTable.getColumnClassByColumnName(columnName);
            aLabel = new JLabel(columnName);
            aLabel.setHorizontalAlignment(SwingConstants.CENTER);
            gridPanel.add(aLabel);
            if (Timestamp.class.isAssignableFrom(columnClass)) {
                dateEdit = new DateCellEditor();
                // The column name is stored as the component name because insertRow reads it back
                // with getName() to name the insert column.
                dateEdit.setName(columnName);
                // Only the editor's component is needed here, so a null table and value and row
                // and column 0 are passed; insertRow later reads the chosen date from the editor
                // itself.
                gridPanel.add(dateEdit.getTableCellEditorComponent(null, null, false, 0, 0));
                gInsertFields.add(dateEdit);
            } else {
                aText = new JTextField("");
                aText.setName(columnName);
                aText.setHorizontalAlignment(SwingConstants.CENTER);
                gridPanel.add(aText);
                gInsertFields.add(aText);
            }
        }

        insertFrame.setVisible(true);
        insertFrame.setSize(326, 18 * editableFields.size() + 22);
        insertFrame.validate();
        insertFrame.setLocationRelativeTo(this);
    }

    /**
     * Builds two parallel lists, column names and string values, from the form and passes them to
     * the grid's insertRow. Date inputs are always included and formatted with DateFormatter's
     * YYYYMMDDhhmmss pattern; text inputs are added only when not blank. For example, name="Bob"
     * and note="" give columns [name] and values [Bob].
     */
    public void insertRow() {
        List columns = new ArrayList();
        List values = new ArrayList();
        String name;
        String value;
        for (int i = 0; i < gInsertFields.size(); i++) {
            Object elem = gInsertFields.get(i);
            if (elem instanceof DateCellEditor) {
                DateCellEditor dform = (DateCellEditor) elem;
                java.util.Date aDate = (java.util.Date) dform.getCellEditorValue();
                // Wraps the editor's Date in a Calendar because DateFormatter.getDateString takes
                // a Calendar.
                Calendar cal = Calendar.getInstance();
                cal.setTime(aDate);
                columns.add(dform.getName());
                values.add(DateFormatter.getDateString(cal, DateFormatter.YYYYMMDDhhmmss));
            } else {
                name = ((JTextField) gInsertFields.get(i)).getName();
                value = ((JTextField) gInsertFields.get(i)).getText();
                // empty fields are left out of the insert
                if (value.length() > 0) {
                    columns.add(name);
                    values.add(value);
                }
            }
        }
        // If the insert fails, the error is shown and the method returns early, so the frame stays
        // open with what was typed and can be corrected and sent again.
        try {
            dbTable.insertRow(columns, values, true);
        } catch (Exception err) {
            System.err.println("Error: " + err.toString());
            throwErrorDialog(err.toString());
            return;
        }

        // Reached only after a successful insert.
        insertFrame.setVisible(false);
    }

    private void throwErrorDialog(String message) {
        // Splits the message at each colon and joins the pieces with newlines, so
        // "java.sql.SQLException: Duplicate entry" appears as two lines in the dialog.
        JOptionPane.showMessageDialog(this, Join.joinWith(Split.splitOn(message, ":"), "\n"),
                "Table Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Component fields are package-private and created in initComponents; they stay null until the
     * constructor has called it.
     */
    javax.swing.JButton addBtn1;
    javax.swing.JPanel Main;
    javax.swing.JButton cancelBtn;
    /**
     * Grid that holds the database name, table, fields, index field, sort field and row limit;
     * most public accessors of this panel simply delegate to it.
     */
    biz.misara.beans.gui.iTable.iDatabaseTable dbTable;
    javax.swing.JPanel gridPanel;
    /**
     * Pop-up insert form, created once and reused; genInsertGUI refills its grid each time it is
     * opened.
     */
    javax.swing.JFrame insertFrame;
    javax.swing.JPanel insertPanel;
    javax.swing.JPanel jPanel1;
    javax.swing.JPanel jPanel3;
    javax.swing.JScrollPane jScrollPane1;
    javax.swing.JSeparator jSeparator1;
    javax.swing.JSeparator jSeparator2;
    javax.swing.JSeparator jSeparator3;
    javax.swing.JSeparator jSeparator4;
    javax.swing.JToolBar jToolBar1;
    javax.swing.JTextField limitTxt;
    javax.swing.JButton nextPageBtn1;
    javax.swing.JButton okBtn;
    javax.swing.JButton prevPageBtn1;
    javax.swing.JButton reloadBtn1;
    javax.swing.JButton removeBtn1;
    javax.swing.JButton saveBtn;
}
