/*
 * Prints the name of each tree model event it receives to standard error, which makes the sequence
 * of model events visible when tracing.
 */
package biz.misara.beans.gui.iTree;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

public class iTreeModelListener implements TreeModelListener {
    public void treeNodesChanged       (TreeModelEvent e) { System.err.println("treeNodesChanged"); }
    public void treeNodesInserted      (TreeModelEvent e) { System.err.println("treeNodesInserted"); }
    public void treeNodesRemoved       (TreeModelEvent e) { System.err.println("treeNodesRemoved"); }
    public void treeStructureChanged   (TreeModelEvent e) { System.err.println("treeStructureChanged"); }
};
