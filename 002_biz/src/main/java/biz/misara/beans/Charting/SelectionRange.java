/*
 * Filters indices: before setIndexMap every index is in range; afterwards only indices in the last
 * list given are, and an empty list admits none.
 */
package biz.misara.beans.Charting;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectionRange {
    
    Map<Integer , Boolean > indices = null;
    
    public boolean inRange(int i){
        if(indices== null) return true;
        return indices.keySet().size()>0 &&  indices.get(i)!= null;
    }
    
    public void setIndexMap(List<Integer> index_array ){
        indices= new HashMap<Integer,Boolean>(index_array.size());
        for(int i=0; i<index_array.size();i++)
            indices.put(index_array.get(i), true);
    }
    
    
    
}
