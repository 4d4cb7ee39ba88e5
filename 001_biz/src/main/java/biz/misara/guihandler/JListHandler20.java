package biz.misara.guihandler;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;

/**
 * JListHandler20 makes the handling of JLists easier. It handles
 * add, removal and clear operations.
 */
public class JListHandler20 {
    // Member variables:
    private JList localList;
    private List localVector;
    /**
     * False by default. allowDuplicates() switches it.
     */
    private boolean ALLOW_DUPLICATES = false;

    // Constructor:
    public JListHandler20(JList inList) {
        localList = inList; // Make link to the JList object
        // Start with an empty list.
        localVector = new ArrayList();
    }

    /**
     * initList is used directly, not copied, and is shown at once. A null list throws
     * NullPointerException in updateList().
     */
    public JListHandler20(JList inList, List initList) {
        localList = inList; // Make link to the JList object
        // Use the given list as the contents of the JList object.
        localVector = initList;
        updateList();
    }

    /**
     * When duplicates are allowed, elementExist() always returns false, so every string is added.
     */
    public void addEntry(String inString) {
        if(!elementExist(inString)) {
            localVector.add(inString);
            updateList();
        }
    }

    public void addEntry(List inVector) {
        int size = inVector.size();
        for(int i=0; i < size; i++) {
            addEntry((String) inVector.get(i));
        }
    }

    private void updateList() { // Updates the JList contents:
        // toArray() gives a snapshot. Changes to localVector only show after the next
        // updateList().
        localList.setListData(localVector.toArray());
        localList.revalidate();
    }

    public boolean elementExist(String inString) {
        boolean retValue = false;

        // ALLOW_DUPLICATES is a binary switch. When set to true, duplicates
        // are allowed. By default false.
        if(ALLOW_DUPLICATES) { return retValue; }

        int listSize = localVector.size(); /* size of the list */

        for (int i=0; i < listSize; i++) {
            if (localVector.contains(inString)) { retValue = true; }
        }
        return retValue;
    }

    public void clearSelection() {
        // Remove items from the local vector and update list.
        // Highest index first, so the remaining indices stay valid:
        int[] selection = localList.getSelectedIndices();
        // getSelectedIndices() is in increasing order. For {1,3}, index 3 is removed before 1.
        for(int i=selection.length - 1; i >= 0; i--) {
            localVector.remove(selection[i]);
        }
        updateList();
    }

    public void clearList() {
        localVector.clear();
        updateList();
    }

    public String getSelectedItem() {
        // With nothing selected, getSelectedValue() returns null, so null is returned. This
        // default only remains when the cast fails on a value that is not a String.
        String selected = "NO_SELECTED_ITEM";

        try {
            selected = (String) localList.getSelectedValue();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return selected;
    }
    
    /**
     * Returns the selected values from the JList model, not their indices.
     */
    public List getSelection() {
        List       out = new ArrayList();
        int[]      selection = localList.getSelectedIndices();
        
        for(int index=0; index < selection.length; index++) {
            out.add(localList.getModel().getElementAt(selection[index]));
        }
        
        return out;
    }

    public List getDataVector() {return (new ArrayList(localVector)); }

    /**
     * Uses the caller's list directly, not a copy.
     */
    public void setDataVector(List inVector) { 
        localVector = inVector;
        updateList();
    }

    public void allowDuplicates(boolean dups) { ALLOW_DUPLICATES = dups; }
}
