package biz.misara.guihandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;

/**
 * JListHandler makes the handling of JLists vectors easier. It handles
 * add, removal and clear operations.
 */
public class JListHandler {
    // Member variables:
    private JList localList;
    /**
     * Holds the strings shown in localList. updateList() pushes it to the JList after every
     * change.
     */
    private Vector localVector;

    // Constructor:
    public JListHandler(JList inList) {
        localList = inList; // Make link to the JList object
        // Start with an empty vector.
        localVector = new Vector();
    }

    /**
     * A string that is already held is ignored, and the list is not redrawn.
     */
    public void listAddEntry(String inString) {
        if (!listElementExists(inString)) {
            localVector.add(inString);
            updateList();
        }
    }

    /**
     * Every element must be a String, or the cast throws ClassCastException.
     */
    public void addListEntries(List inVector) {
        int size = inVector.size();
        for(int i=0; i < size; i++) {
            listAddEntry((String) inVector.get(i));
        }
    }

    private void updateList() { // Updates the JList contents:
        localList.setListData(localVector);
        localList.revalidate();
    }

    /**
     * True when the string is already held. An empty vector gives false.
     */
    public boolean listElementExists(String inString) {
        boolean retValue = false;
        int listSize = localVector.size(); /* size of the list */

        for (int i=0; i < listSize; i++) {
            if (localVector.contains(inString)) { retValue = true; }
        }
        return retValue;
    }

    public void listClearSelection() {
        // Remove items from the local vector and update list.
        // Highest index first, so the remaining indices stay valid:
        int[] selection = localList.getSelectedIndices();
        // getSelectedIndices() returns indices in increasing order. For {1,3}, index 3 is removed
        // before 1.
        for(int i=selection.length - 1; i >= 0; i--) {
            localVector.remove(selection[i]);
        }
        updateList();
    }

    public void listClearAll() {
        localVector.clear();
        updateList();
    }

    /**
     * Returns the selected indices as Integers, not the selected values.
     */
    public List getSelection() {
        List       out = new ArrayList();
        int[]      selection = localList.getSelectedIndices();
        
        for(int i=0; i < selection.length; i++) {
            out.add(selection[i]);
        }
        return out;
    }

    public Vector getDataVector() {return (new Vector(localVector));}

    /**
     * The caller's vector is used directly, not copied. Later changes by the caller show up at the
     * next updateList().
     */
    public void setDataVector(Vector inVector) {
        localVector = inVector; // Relink to inVector:
        updateList();
    }
}
