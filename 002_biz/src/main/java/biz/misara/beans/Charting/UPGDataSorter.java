/*
 * Row sorter that can restrict sorting to a chosen set of column indices, held as the keys of a
 * map.
 */
package biz.misara.beans.Charting;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class UPGDataSorter<M extends TableModel> extends TableRowSorter {
    
    Map<Integer, Integer> sortableColumns = new HashMap<Integer, Integer>();
    
    
    public UPGDataSorter(TableModel model) {
        super(model);
    }
    
    /**
     * All columns are sortable until at least one column has been added explicitly.
     */
    @Override
    public boolean isSortable(int column){
        return sortableColumns.isEmpty() ? true : sortableColumns.containsKey(column);
    }
    
    /**
     * Only the keys matter, so the map acts as a set. Adding the same column twice has no further
     * effect.
     */
    void addSortableColumn(int i){
        sortableColumns.put(i, i);
    }
    
}
