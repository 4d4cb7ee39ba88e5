/*
 * Builds a Swing tree from flat strings whose parts are joined by a separator. makeNewTree splits
 * each string, and addNewItems nests the parts in a Hashtable hierarchy: each branch is a
 * Hashtable that stores its own name under "_nodeNameXXX", and each leaf maps to itself.
 * processHierarchy then turns that table into DefaultMutableTreeNodes with sorted keys. The
 * hierarchy and separator stay in fields, so getContainedLeafs and getPathOfSelectedItem work on
 * the last tree built. The same JTree component is reused, and only its model and renderer are
 * replaced.
 */
package biz.misara.beans.gui.iTreeHandler;

import biz.misara.util.Join;
import biz.misara.util.Split;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class iTree {
    /**
     * Nested tables built by addNewItems and replaced on each makeNewTree; it stays null until the
     * first build, so getContainedLeafs returns an empty Vector before that.
     */
    private Hashtable treeHierarchy;
    private JTree localTree = new JTree();
    private DefaultMutableTreeNode root;
    /**
     * Separator from the last build, reused when splitting and joining paths in the getters.
     */
    private String separator = ".";

    private String openIconPath = null;
    private String closedIconPath = null;
    private String leafIconPath = null;

    /**
     * Read only while processHierarchy runs, so changing it affects only trees built afterwards.
     */
    private boolean showChildren = false;

    /**
     * The given tree replaces the field's default JTree; makeNewTree changes this component's
     * model rather than creating a new tree.
     */
    public iTree(JTree inTree) {
        localTree = inTree;
    }

    public TreeModel getTreeModel(Vector inData, String rootName,
            String separator) {
        return makeNewTree(inData, rootName, separator).getModel();
    }

    public void setShowChildern(boolean show) {
        this.showChildren = show;
    }

    /**
     * Example: "a.b.c" and "a.d" with "." give root, then a, then b; c and d appear only when
     * showChildren is set, because processHierarchy hides leaf entries otherwise.
     */
    public JTree makeNewTree(Vector inData, String rootName, String separator) {
        // A fresh table keeps entries from an earlier call out of the new tree.
        treeHierarchy = new Hashtable();

        int inDataSize = inData.size();
        this.separator = separator;

        for (int i = 0; i < inDataSize; ++i) {
            addNewItems(treeHierarchy, Split.splitOn((String) inData.get(i),
                    separator));
        }

        root = processHierarchy(treeHierarchy, rootName);
        localTree.setModel(new JTree(root).getModel());

        // Null open, closed and leaf icons make nodes render as text only.
        DefaultTreeCellRenderer customRenderer = new DefaultTreeCellRenderer();
        customRenderer.setOpenIcon(null);
        customRenderer.setClosedIcon(null);
        customRenderer.setLeafIcon(null);
        localTree.setCellRenderer(customRenderer);
        return localTree;
    }

    /**
     * Only selected paths that end at a leaf node count, joined from the root node down with
     * token. With leaves hidden, b in the makeNewTree example has no children and is a leaf, so it
     * yields root, a, b joined by token.
     */
    public Vector getSelection(String token) {
        int i = 0;
        int numSelectedItems = 0;
        Vector outVector = new Vector();
        TreePath[] selectedPaths = localTree.getSelectionPaths();

        // getSelectionPaths returns null when nothing is selected.
        if (selectedPaths != null) {
            numSelectedItems = selectedPaths.length;
        } else {
            numSelectedItems = 0;
        }

        for (i = 0; i < numSelectedItems; i++) {
            if (((DefaultMutableTreeNode) selectedPaths[i]
                    .getLastPathComponent()).isLeaf()) {
                Object[] objs = selectedPaths[i].getPath();
                Vector subVec = new Vector();
                for (int index = 0; index < objs.length; index++) {
                    subVec.addElement(objs[index]);
                }
                String tokenizedStr = Join.joinWith(subVec, token);
                outVector.addElement(tokenizedStr);
            }
        }

        return outVector;
    }

    public String getPathOfSelectedItem() {
        Vector pathElements = new Vector();
        String retVal = "";
        TreePath selectedPath = localTree.getSelectionPath();

        if (selectedPath != null) {
            // Starting at 1 drops the root node, so selecting root, a, b returns "a.b", the form
            // getContainedLeafs expects.
            for (int i = 1; i < selectedPath.getPathCount(); i++) {
                pathElements.add(selectedPath.getPath()[i].toString());
            }
            retVal = Join.joinWith(pathElements, separator);
        }
        return retVal;
    }

    /**
     * Walks the hierarchy one path part at a time. A missing part, or one that names a leaf, gives
     * an empty result. Otherwise it returns each direct leaf of that branch with the sub-path
     * prefixed, in Hashtable order rather than sorted, so "a" in the makeNewTree example gives
     * only "a.d".
     */
    public Vector getContainedLeafs(String treeSubPath) {
        List pathElems = Split.splitOn(treeSubPath, separator);
        int listSize = pathElems.size();
        Vector retVal = new Vector();

        Hashtable lastTreeBranch = treeHierarchy;
        // stop descending once the path leaves the hierarchy
        for (int i = 0; i < listSize && lastTreeBranch != null; i++) {
            Object next = lastTreeBranch.get(pathElems.get(i));
            lastTreeBranch = (next instanceof Hashtable) ? (Hashtable) next
                    : null;
        }

        if (lastTreeBranch != null) {
            Enumeration enumeration = lastTreeBranch.keys();
            while (enumeration.hasMoreElements()) {
                String aKey = (String) enumeration.nextElement();
                Object item = lastTreeBranch.get(aKey);
                if (!(item instanceof Hashtable)
                        && (aKey.compareTo("_nodeNameXXX") != 0)) {
                    retVal.add(treeSubPath + separator + item);
                }
            }
        }

        return retVal;
    }

    /**
     * Consumes newItems by removing its first element on each level, and throws on an empty list.
     * A later "a.b" turns an existing leaf "a" into a branch, while a later "a" leaves an existing
     * branch "a" unchanged.
     */
    private void addNewItems(Hashtable aTable, List newItems) {
        int listSize = newItems.size();
        String firstElem = (String) newItems.get(0);

        if (listSize > 1) {
            newItems.remove(0);
            Hashtable newHash;

            if (!(aTable.get(firstElem) instanceof Hashtable)) {
                newHash = new Hashtable();
                newHash.put("_nodeNameXXX", firstElem);
                aTable.put(firstElem, newHash);
            } else {
                newHash = (Hashtable) aTable.get(firstElem);
            }
            addNewItems(newHash, newItems);
        } else {
            if (!(aTable.get(firstElem) instanceof Hashtable)) {
                aTable.put(firstElem, firstElem);
            }
        }
    }

    private DefaultMutableTreeNode processHierarchy(Hashtable item,
            String nodeName) {
        Object[] allSortedKeys = new Object[item.size()];
        int counter = 0;
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(nodeName);

        Enumeration enumeration = item.keys();

        while (enumeration.hasMoreElements()) {
            allSortedKeys[counter] = enumeration.nextElement();
            counter++;
        }
        // All keys are Strings, so siblings appear in String order, and the marker key is sorted
        // in with them.
        Arrays.sort(allSortedKeys);

        for (int i = 0; i < allSortedKeys.length; i++) {
            String aKey = (String) allSortedKeys[i];
            Object elem = item.get(aKey);

            if (elem instanceof Hashtable) {
                String nextNodeName = (String) ((Hashtable) elem)
                        .get("_nodeNameXXX");
                DefaultMutableTreeNode child = processHierarchy(
                        (Hashtable) elem, nextNodeName);
                node.add(child);
            } else {
                // Leaves are shown only when showChildren is set. The marker entry never becomes
                // a node.
                if (showChildren && (aKey.compareTo("_nodeNameXXX") != 0)) {
                    node.add(new DefaultMutableTreeNode(aKey));
                }
            }
        }

        return node;
    }

}
