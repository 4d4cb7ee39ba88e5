/*
 * Table model that shows a UPGPacket's column data with an extra leading row-number column. View
 * column 0 yields the 1-based row number, and every other view column maps to packet column view
 * minus one. Header names come from dataItems, which setUPGPacket rebuilds from the packet's
 * column identifiers. The row count is the length of the packet's timestamp column.
 */
package biz.misara.beans.Charting;

import com.misara.charting.UPGPacket;
import com.misara.logging.Trace;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

public class UPGDataModel extends AbstractTableModel {
    private UPGPacket packet;
    /**
     * Index 0 is the row-number header and index k+1 is the header of packet column k, so the
     * list's size is the column count.
     */
    List<DataItem> dataItems = new ArrayList<DataItem>();
    
    public UPGDataModel(){
        // add a column for numbering rows
        dataItems.add(0, new DataItem("#"));
    }
    
    public UPGDataModel(UPGPacket current_UPGPacket){
        this();
        setUPGPacket(current_UPGPacket);
    }
    
    public boolean isUninitialized(){
        return getUPGPacket() == null;
    }

    /**
     * Only signals a data change. Use it after the current packet's contents have changed in
     * place.
     */
    public void updateUPGPacket(){
        Trace.info("Updating UPGPacket");
        fireTableDataChanged();
    }
    
    /**
     * The packet must not be null, since its column identifiers are read at once. The structure
     * change fires on every call, so attached tables rebuild their columns.
     */
    public final void setUPGPacket(UPGPacket packet) {
        boolean wasUninitialized = true;
        this.packet = packet;
        
        dataItems.clear();
        dataItems.add(0, new DataItem("Row #"));
        for (String columnName : packet.getColumnIdentifers()) {
            dataItems.add(new DataItem(columnName));
        }
        
        if (wasUninitialized) {
            fireTableStructureChanged();
        }
        
    }
    
    @Override
    public int getRowCount() {
        return getUPGPacket() == null ? 0 : getUPGPacket().getData().get(getUPGPacket().getTimestampColumn()).size();
    }
    
    @Override
    public int getColumnCount() {
        return dataItems.size();
    }
    
    @Override
    public Object getValueAt(int viewRow, int viewColumn) {
        if (viewColumn == 0) {
            // row number
            return viewRow + 1;
        }
        int modelColumn = viewColumn - 1;
        // If the timestamp lookup throws NoDataException, the error is logged and the raw column
        // list below is used instead.
        if (modelColumn == UPGPacket.TSTAMP_FIRST_COL) {
            try {
                return getUPGPacket().getTimestampAt(viewRow);
            } catch (UPGPacket.NoDataException ex) {
                Logger.getLogger(UPGDataModel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        List<String> colData = getUPGPacket().getData().get(
                modelColumn);
        if (colData == null || colData.isEmpty()) {
            return null;
        }
        // A column shorter than the requested row yields text such as 3 < 5 instead of throwing.
        if (viewRow >= colData.size()) {
            return colData.size() + " < " + viewRow;
        }
        return colData.get(viewRow);
    }
    
    @Override
    public String getColumnName(int column_index) {
        return dataItems.get(column_index).to_html();
    }
    
    public DataItem getColumn(int col_index){
        return dataItems.get(col_index);
    }
    
    public UPGPacket getUPGPacket() {
        return packet;
    }
}
