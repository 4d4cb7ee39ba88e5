/*
 * A JList subclass keeps its entries in its own DefaultListModel and makes every change to it
 * either directly, when ThreadUtils reports the event dispatch thread, or through
 * ThreadUtils.invokeAndWaitOnEDT, which the caller waits on. Adding goes from addEntry(List) to
 * addEntry(Object) to safeAddEntry, which applies the duplicate rule and the entry cap held in
 * shared fields. Entries are removed by value, by current selection or all at once.
 */
package biz.misara.beans.gui.iList;

import biz.misara.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public class iList extends JList {
    private Vector localVector = new Vector();
    
    /**
     * When false, an entry equal to one already in the model is rejected.
     */
    private boolean duplicatesAllowed = false;
    
    private DefaultListModel model = new DefaultListModel();
    
    /**
     * -1 means no cap; any other value is checked after each add attempt.
     */
    private int maxEntries = -1;
    
    public iList() {
        super();
        setModel( model );
        
    }
    /**
     * A rejected duplicate is only reported on stderr, never thrown. At most one entry is trimmed
     * per call: with a cap of 3 and 3 entries, adding a fourth makes size 4 > 3, so index 0, the
     * oldest, is dropped.
     */
    private void safeAddEntry( Object entry ) {
            if( model.contains( entry )
                && (! duplicatesAllowed) ) {
                System.err.println(
                "addEntry() : Attempting to add a duplicate entry to the iList" );
            }
            else {
                model.addElement( entry );
            }
            if( maxEntries != -1 && model.getSize() > maxEntries ) {
                model.removeElementAt( 0 );
            }
    }
    
    /**
     * Matches by toString text, not equals, so Integer 5 matches the String "5"; a null argument
     * never matches.
     */
    public boolean 
    matchesAnyElement( Object obj ) {
        if( obj == null )
            return false;
        for( int e = 0; e<model.getSize(); e++ ) {
            if( ((model.getElementAt( e )).toString() ).compareTo(
                obj.toString() )
                == 0 )
                    return true;
        }
        return false;
    }
    
    /**
     * removeElement drops only the first equal element; failures while waiting on the hand-off are
     * printed, not rethrown.
     */
    public void 
    removeEntry( final Object obj ) {
        if( ThreadUtils.isEventDispatchThread() ) {
            if( model.contains( obj ) ) {
                model.removeElement( obj );
            }
        }
        else {
            try {
                ThreadUtils.invokeAndWaitOnEDT(new Runnable() {
                    public void run() {
                        if( model.contains( obj ) ) {
                            model.removeElement( obj );
                        }
                    }
                });
            }
            catch( Exception err ) {
                err.printStackTrace();
            }
        }
    }
    
    public void 
    removeSelected() {
            // Values are copied out first because each removal shifts the indices of later rows.
            int[] indicies = this.getSelectedIndices();
            Object[] selected = new Object[indicies.length];
            for( int i=0; i<indicies.length; i++ )
                selected[i] = model.getElementAt( indicies[i] );
            for( int i=0; i<selected.length; i++ ) {
                this.removeEntry( selected[i] );
            }
    }
    
    public void 
    addEntry( List list ) {
        int size = list.size();
        for( int i=0; i<size; i++ ) {
            addEntry( list.get(i) );
        }
            
    }
    public void 
    addEntry( final Object entry ) {
        if( ThreadUtils.isEventDispatchThread() )
            safeAddEntry( entry );
        else {
            
            ThreadUtils.invokeAndWaitOnEDT(new Runnable() {
                public void run(){
                    safeAddEntry( entry );
                }
            });
            
        }
        
    }
    
    
    public void 
    setMaxEntries( int max ) {
        maxEntries = max;
    }
    
    public int 
    getMaxEntries() {
        return maxEntries;
    }
    
    /**
     * Removes the selected entries from the model rather than just deselecting them. Indices are
     * read on the calling thread before any hand-off; with selection [1,3], index 3 goes before 1.
     */
    public void 
    clearListSelection() {
        
        final int[] selection = super.getSelectedIndices();
        final int listSize = selection.length;
        // remove from the highest index down so earlier removals don't shift later indices
        if( ThreadUtils.isEventDispatchThread() ) {
            for( int i=listSize-1; i>=0; i-- )
                model.remove( selection[i] );
        }
        else {
            try {
                ThreadUtils.invokeAndWaitOnEDT(new Runnable() {
                    public void run() {
                        for( int i=listSize-1; i>=0; i-- )
                            model.remove( selection[i] );
                    }
                });
            }
            catch( Exception err ) {
                err.printStackTrace();
            }
        }
    }
    
    public void 
    clearList() {
        
        if( ThreadUtils.isEventDispatchThread() ) {
            model.clear();
        }
        else {
            try {
                ThreadUtils.invokeAndWaitOnEDT(new Runnable() {
                    public void run() {
                        model.clear();
                    }
                });
            }
            catch( Exception err ) {
                err.printStackTrace();
            }
        }
    }
    
    /**
     * Returns the selected indices as Integers, not the selected values.
     */
    public List 
    getSelectedItems() {
        List outVector = new ArrayList();
        int[] selection = super.getSelectedIndices();
        for( int i=0; i<selection.length; i++ ) {
            outVector.add( Integer.valueOf( selection[i] ) );
        }
        return outVector;
    }
    
    public Object[] 
    getData() {
        return model.toArray();
    }
    
    
    public List 
    getDataList() {
        Object[] array = model.toArray();
        List list = new ArrayList();
        for( int i=0; i<array.length; i++ ) {
            list.add( array[i] );
        }
        return list;
    }
    
    
    
    /**
     * A null vector leaves the contents untouched; loading skips the duplicate check, the cap and
     * the thread hand-off.
     */
    public void 
    initDataVector( Vector inVector ) {
        if( inVector != null ) {
            model.clear();
            for( int i=0; i<inVector.size(); i++ )
                model.addElement( inVector.elementAt( i ) );
        }
        
    }
    
    public void 
    allowDuplicates( boolean setValue ) {
        duplicatesAllowed = setValue;
    }
    
}
