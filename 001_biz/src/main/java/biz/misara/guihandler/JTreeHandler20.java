package biz.misara.guihandler;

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

/**
 * Turns separator-joined names into nested Hashtables. Each branch maps child names to child
 * tables and stores its own name under "_nodeNameXXX"; each leaf name maps to itself.
 */
public class JTreeHandler20 {
    private Hashtable treeHierarchy;
    private JTree localTree;
    private DefaultMutableTreeNode root;
    private String separator = ".";
    private String openIconPath = null;
    private String closedIconPath = null;
    private String leafIconPath = null;

    /** This method takes a Vector of Strings, a RootName and a Separator and
     * creates a TreeModel thereof.
     * It acts mainly as a kind of delegate to makeNewTree(), which gets the 
     * same parameters. There we have also generated the GUI Representation 
     * with the JTree, on which this method calles getModel().
     */
    public TreeModel getTreeModel(Vector inData, String rootName,
                                  String separator) {
        return makeNewTree(inData, rootName, separator).getModel();
    }

    /**            This method displays the content of inData in a Tree Hierarchy according to the following rule:
     * Each entry has to have a unique name, and can consist of 1 to n words
     * separated by the separator.
     * So for example:
     * definition = this.is.a.definition
     * Would be displayed as
     * this -> is -> a -> definition <- EndNode
     */
    public JTree makeNewTree(Vector inData, String rootName, String separator) {
        // Each call starts a fresh hierarchy, so getContainedLeafs afterwards sees only the
        // entries of this call.
        treeHierarchy = new Hashtable();
        int inDataSize = inData.size();
        this.separator = separator;

        try {
            // The first entry that throws ends the loop: entries before it stay in the tree and
            // the rest are dropped.
            for (int i = 0; i < inDataSize; i++) {
                addNewItems(treeHierarchy,
                            Split.splitOn((String)inData.get(i), separator));
            }
        } catch (Exception err) {
            System.err.println("makeNewTree: Error adding new items!");
            System.err.println("Error: " + err.toString());
            System.err.println("Items: " + inData.toString());
        }

        // Only branches become tree nodes. For "a.b.c" the tree shows a and b, and c comes back
        // from getContainedLeafs("a.b").
        root = processHierarchy(treeHierarchy, rootName);
        localTree = new JTree(root);

        //Insert custom renderes
        DefaultTreeCellRenderer customRenderer = new DefaultTreeCellRenderer();

        //Show the nodes without any icons
        customRenderer.setOpenIcon(null);
        customRenderer.setClosedIcon(null);
        customRenderer.setLeafIcon(null);

        localTree.setCellRenderer(customRenderer);
        return localTree;
    }

    /**
     * Returns the complete path for the currently selected item in the
     * tree.
     * Returns "" if no item is currently selected
     */
    public String getPathOfSelectedItem() {
        // makeNewTree must have run first, since localTree is set there.
        Vector pathElements = new Vector();
        String retVal = "";
        TreePath selectedPath = localTree.getSelectionPath();

        if (selectedPath != null) {
            // Index 0 is the root, which carries rootName rather than a path part, so the
            // selection R > a > b yields "a.b".
            for (int i = 1; i < selectedPath.getPathCount(); i++) {
                pathElements.add(selectedPath.getPath()[i].toString());
            }

            retVal = Join.joinWith(pathElements, separator);
        }

        return retVal;
    }

    /**
     * Returns a vector, containing the full paths of all leaf items directly
     * below the given treeSubPath item
     */
    public Vector getContainedLeafs(String treeSubPath) {
        List pathElems = Split.splitOn(treeSubPath, separator);
        int listSize = pathElems.size();
        Vector retVal = new Vector();
        Hashtable lastTreeBranch = treeHierarchy;

        for (int i = 0; i < listSize && lastTreeBranch != null; i++) {
            // A name that is absent or names a leaf gives null, and an empty vector is returned.
            Object next = lastTreeBranch.get(pathElems.get(i));
            lastTreeBranch = (next instanceof Hashtable) ? (Hashtable)next : null;
        }

        if (lastTreeBranch != null) {
            Enumeration e = lastTreeBranch.keys();

            while (e.hasMoreElements()) {
                String aKey = (String)e.nextElement();
                Object item = lastTreeBranch.get(aKey);

                // The name marker's value is a String too, so it must be excluded by key; nested
                // tables are branches, not leaves.
                if (!(item instanceof Hashtable) &&
                    (aKey.compareTo("_nodeNameXXX") != 0)) {
                    // For treeSubPath "a.b" and leaf "c" this adds "a.b.c". The order follows the
                    // Hashtable, not the names.
                    retVal.add(treeSubPath.concat(separator).concat(item.toString()));
                }
            }
        }

        return retVal;
    }

    /**
     * Consumes newItems by removing the head at each level, leaving only its last element in the
     * caller's list. The list needs at least one element.
     */
    private void addNewItems(Hashtable aTable, List newItems) {
        int listSize = newItems.size();
        String firstElem = (String)newItems.get(0);
        Hashtable newHash;

        if (listSize > 1) {
            //multiple elements
            newItems.remove(0);

            // An existing branch is reused so that entries sharing a prefix merge under one node.
            if (!(aTable.get(firstElem) instanceof Hashtable)) {
                newHash = new Hashtable();
                newHash.put("_nodeNameXXX", firstElem);
                aTable.put(firstElem, newHash);
            } else {
                newHash = (Hashtable)aTable.get(firstElem);
            }

            addNewItems(newHash, newItems);
        } else {
            //single ended item
            if (!aTable.containsKey(firstElem)) {
                aTable.put(firstElem, firstElem);
            }
        }
    }

    /**
     * Keys are sorted so children appear in String order, which is case-sensitive ("B" before
     * "a"). The marker key is skipped because its value is not a Hashtable.
     */
    private DefaultMutableTreeNode processHierarchy(Hashtable item,
                                                    String nodeName) {
        Object[] allSortedKeys = new Object[item.size()];
        int counter = 0;
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(nodeName);
        Enumeration e = item.keys();

        while (e.hasMoreElements()) {
            allSortedKeys[counter] = e.nextElement();
            counter++;
        }

        Arrays.sort(allSortedKeys);

        for (int i = 0; i < allSortedKeys.length; i++) {
            String aKey = (String)allSortedKeys[i];
            Object elem = item.get(aKey);

            if (elem instanceof Hashtable) {
                // The label comes from the marker, which equals the key this branch is stored
                // under.
                String nextNodeName = (String)(((Hashtable)elem).get(
                                                       "_nodeNameXXX"));
                DefaultMutableTreeNode child = processHierarchy((Hashtable)elem,
                                                                nextNodeName);
                node.add(child);
            }
        }

        return node;
    }
}
