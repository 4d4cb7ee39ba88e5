/*
 * Holds table rows as vectors and, on request, builds a fresh JTable in a scroll pane from them,
 * kept as lastTable. getSelection and removeSelection map selected rows of lastTable straight to
 * rowValues positions. So getDataRepresentation must run first, and the rows should stay unchanged
 * between building the table and reading its selection.
 */
package biz.misara.guihandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class JTableHandler {
    private JTable           localTable = new JTable();
    private Vector           columnNames;
    private Vector           rowValues = new Vector();
    private JTable           lastTable;

    public JTableHandler() {}

    public JTableHandler(JTable inTable) { localTable = inTable; }

    public TableModel getLocalTableModel() { return (localTable.getModel()); }

    public void setColumnNames(Vector data) {
        // Cloned so later changes to the caller's vector do not alter the headers; the names
        // themselves are shared.
        columnNames = (Vector) (data.clone());
    }

    public void addRow(Vector data) {
        // Vector equality compares element by element, so a second row equal to a stored one, say
        // [a, b] twice, is dropped.
        if(!rowValues.contains(data)) { rowValues.add(data); }
    }

    public void clearRows() { rowValues.clear(); }

    public JScrollPane getDataRepresentation(Font tableFont) {
        int      numCols = columnNames.size();
        int      numRows = rowValues.size();        
        Object[][] colData = new Object[numRows][numCols];
        Object[]   colNames = columnNames.toArray();

        for(int i=0; i < numRows; i++) {
            Vector aRow = (Vector) rowValues.elementAt(i);
            // Short rows leave null cells and long rows are cut: with 4 columns, a 2-item row
            // fills cells 0 and 1 only.
            for(int j=0; j < aRow.size() && j < numCols; j++) {
                colData[i][j] = aRow.elementAt(j);
            }
        }

        lastTable = new JTable(colData, colNames);

        // Setup color of Selection:
        lastTable.setShowGrid(true);
        lastTable.setSelectionBackground(Color.ORANGE);
        lastTable.setBackground(Color.WHITE);
        lastTable.setMinimumSize(new Dimension(200,50));
        lastTable.setColumnSelectionAllowed(false);
        // This later call wins, so the finished table shows no grid lines.
        lastTable.setShowGrid(false);
        if(tableFont != null) { lastTable.setFont(tableFont); }
        return new JScrollPane(lastTable);
    }

    /**
     * Returns a new vector holding the same row objects, not copies.
     */
    public Vector getContents() {
        Vector retData = new Vector();
        for(int i=0; i < rowValues.size(); i++) {
            retData.add(rowValues.elementAt(i));
        }
        return (retData);
    }

    public Vector getSelection() {
        Vector  retData = new Vector();
        // Null until getDataRepresentation has run; each index names a row of the last built
        // table.
        int     rows[] = lastTable.getSelectedRows();

        for(int i=0; i < rows.length; i++) {
            retData.add(rowValues.elementAt(rows[i]));
        }

        return (retData);
    }

    public int getNumberOfItems() { return (rowValues.size()); }
    
    public void removeSelection() {
        int rows[] = lastTable.getSelectedRows();
        Vector toRemove = new Vector();
        
        for(int i=0; i < rows.length; i++) {
            toRemove.add(rowValues.elementAt(rows[i]));
        }

        // Removes every row equal to a selected one; the shown table keeps them until
        // getDataRepresentation is called again.
        rowValues.removeAll(toRemove);
    }

    public void removeAll() { rowValues.clear(); }

    public static void main(String args[]) {
        JFrame aFrame = new JFrame("Hello World");
        JTableHandler tHandler = new JTableHandler();


        Vector columnNames = new Vector();
        columnNames.add("Column 1");
        columnNames.add("Column 2");
        columnNames.add("Column 3");
        columnNames.add("Column 4");
        tHandler.setColumnNames(columnNames);

        for(int i=0; i < 3; i++) {
            Vector rowValues = new Vector();
            rowValues.add("C1:"+i);
            rowValues.add("C2:"+i);
            rowValues.add("C3:"+i);
            rowValues.add("C4:"+i);

            tHandler.addRow(rowValues);
        }

        aFrame.getContentPane().add(
            tHandler.getDataRepresentation(new Font("Arial", Font.BOLD, 10)));
        aFrame.setSize(580, 550);
        aFrame.setVisible(true);
    }
}
