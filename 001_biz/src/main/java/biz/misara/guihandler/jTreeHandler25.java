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
 * Builds a JTree from separator-delimited strings. Each string is stored in a nested Hashtable.
 * Each branch table keeps its own display name under "_nodeNameXXX", and each leaf is stored with
 * its name as both key and value.
 */
public class jTreeHandler25 {
    private Hashtable treeHierarchy;
    private JTree localTree = new JTree();
    private DefaultMutableTreeNode root;
    private String separator = ".";
    private String openIconPath = null;
    private String closedIconPath = null;
    private String leafIconPath = null;
    private boolean SHOW_CHILDREN = false;
    
    public jTreeHandler25(JTree inTree) {
        localTree = inTree;
    }
    public TreeModel getTreeModel(Vector inData, String rootName, String separator){
        return this.makeNewTree(inData, rootName, separator).getModel();
    }
    
    
    public void setShowChildern(boolean show){
        SHOW_CHILDREN = show;
    }
    /**
     * Creates a new tree with the given root
     * The tree structure of the grouped data will be expanded under
     * this root
     * @param inData The vector of cascading strings separated by a "separator"
     * @param rootName The name of the root node of the new JTree
     * @param separator The separator for the fields in the param vector. Example : "."
     * @return JTree The JTree object that has been configured with the items in 
     * the given vector.
     */
    public JTree makeNewTree(Vector inData,String rootName, String separator){
        // Every call replaces the hierarchy, so getContainedLeafs always answers for the most
        // recently built tree.
        treeHierarchy = new Hashtable();
        int inDataSize = inData.size();
        // This separator is also used later by getPathOfSelectedItem and getContainedLeafs, so it
        // must match the one the data was split with.
        this.separator = separator;
        for(int i = 0; i < inDataSize ; i ++){
            addNewItems(treeHierarchy, Split.splitOn((String)inData.get(i), separator));
        }
        root = processHierarchy(treeHierarchy, rootName);
        // Only the model is taken from the temporary JTree; the caller's tree keeps its own
        // listeners and settings.
        localTree.setModel(new JTree(root).getModel());
        
        DefaultTreeCellRenderer customRenderer=new DefaultTreeCellRenderer();
        customRenderer.setOpenIcon(null);
        customRenderer.setClosedIcon(null);
        customRenderer.setLeafIcon(null);
        localTree.setCellRenderer(customRenderer);
        
        return localTree;
    }
    /**
     * Adds a hirearchically dependent set of Items into the Tree
     * @param aTable the branch table to add the items to
     * @param newItems the path elements, consumed from the front
     */
    private void addNewItems(Hashtable aTable,List newItems){
        int listSize = newItems.size();
        // The list must not be empty, or get(0) throws. For "a.b.c" the result is
        // {a={_nodeNameXXX=a, b={_nodeNameXXX=b, c=c}}}.
        String firstElem = (String)newItems.get(0);
        if(listSize > 1){
            Hashtable newHash;
            // This consumes the list in place, so the List from Split.splitOn is emptied down to
            // its last element.
            newItems.remove(0);
            if(! (aTable.get(firstElem) instanceof Hashtable)){ // is not a branch in the table
                // start a new branch
                newHash = new Hashtable();
                newHash.put("_nodeNameXXX",firstElem);
                aTable.put(firstElem,newHash);
            }else {
                //continue adding to the tree
                newHash = (Hashtable)aTable.get(firstElem);
            }
            addNewItems(newHash, newItems);
        }else {
            // A repeated leaf overwrites itself with the same value, so duplicate input strings
            // produce a single node.
            if(! (aTable.get(firstElem) instanceof Hashtable)){
                aTable.put(firstElem, firstElem);
            }
        }
    }
    
    /**
     * Returns a vector of fully qualified paths of selected Tree Items separated by token
     * @param token the separator used to join the path elements
     * @return the joined paths of the selected leaf items
     */
    public Vector getSelection(String token){
        String txt = "";
        int i = 0;
        int numSelectedItems = 0;
        Vector outVector = new Vector();
        TreePath[] selectedPaths = localTree.getSelectionPaths();
        if (selectedPaths != null) {
            numSelectedItems = selectedPaths.length;
        }else {
            numSelectedItems = 0;
        }
        while(i < numSelectedItems){
            // Only leaf selections are returned. Unlike getPathOfSelectedItem, each path here
            // starts with the root node.
            if(((DefaultMutableTreeNode)selectedPaths[i].getLastPathComponent()).isLeaf()){
                Object [] objs = selectedPaths[i].getPath();
                Vector subVec = new Vector();
                for(int index = 0; index < objs.length; index++){
                    subVec.addElement(objs[index]);
                }
                String tokenizedStr = Join.joinWith(subVec, token);
                outVector.addElement(tokenizedStr);
            }
            i++;
        }
        return outVector;
    }
    
    public String getPathOfSelectedItem(){

        Vector pathElements = new Vector();
        String retVal = "";
        TreePath selectedPath = localTree.getSelectionPath();
        // Returns an empty string when nothing is selected.
        if(selectedPath != null) {

            for(int i = 1; i < selectedPath.getPathCount(); i++){ // starting the array one index late to get rid of the displayed name of the tree
                pathElements.add(selectedPath.getPath()[i].toString());
            }
            retVal = Join.joinWith(pathElements,separator);
        }
        return retVal;
    }
    
    /**
     * Returns the fully qualified path of all groupdata leafs below a given subgroup path
     * @param treeSubPath the subgroup path, separated by the tree separator
     * @return the fully qualified paths of the contained leafs
     */
    public Vector getContainedLeafs(String treeSubPath) {
        List pathElems = Split.splitOn(treeSubPath, separator);
        int listSize = pathElems.size();
        Vector retVal = new Vector();

        // If no tree has been built yet, or the path does not exist or ends at a leaf, the lookup
        // ends at null and an empty Vector is returned.
        Hashtable lastTreeBranch = treeHierarchy;
        for(int i = 0; i < listSize && lastTreeBranch != null; i++ ){
            Object next = lastTreeBranch.get(pathElems.get(i));
            lastTreeBranch = (next instanceof Hashtable) ? (Hashtable)next : null;
        }
        if(lastTreeBranch != null){
            Enumeration e = lastTreeBranch.keys();
            while(e.hasMoreElements()){
                String aKey = (String) e.nextElement();
                Object item = lastTreeBranch.get(aKey);
                // Only direct leaves are collected. Nested branches are skipped, and the stored
                // node name is excluded by its key. For subpath "a.b" with leaf c, the result is
                // "a.b.c".
                if(! (item instanceof Hashtable)){
                    if(aKey.compareTo("_nodeNameXXX") != 0){
                        retVal.add(treeSubPath + separator + item);
                    }
                }
            }
        }
        return retVal;
    }
    /**
     * Processes the hashtble strucure to make the jTree strcuture
     * @param item the branch table to convert
     * @param nodeName the name of the node to create
     * @return the node built from the given branch
     */
    private DefaultMutableTreeNode processHierarchy(Hashtable item,String nodeName) {

        // The keys include "_nodeNameXXX", so the array is sized for it too. Sorting gives
        // alphabetical child order regardless of Hashtable order.
        Object[] allSortedKeys = new Object[item.size()];
        int counter = 0;
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(nodeName);
        Enumeration e = item.keys();
        while(e.hasMoreElements()){
            allSortedKeys[counter++] = e.nextElement();
        }
        java.util.Arrays.sort(allSortedKeys);
        for (int i = 0; i < allSortedKeys.length; i++){
            String aKey = (String) allSortedKeys[i];
            Object elem = item.get(aKey);
            if(elem instanceof Hashtable){ // sub item case
                String nextNodeName = (String) ((Hashtable)elem).get("_nodeNameXXX");
                DefaultMutableTreeNode child = processHierarchy((Hashtable)elem,nextNodeName);
                node.add(child);
            }
            else{
                // Leaves become nodes only if setShowChildern(true) was called before makeNewTree;
                // otherwise only branches are shown.
                if(SHOW_CHILDREN){
                    if(aKey.compareTo("_nodeNameXXX") != 0){
                        DefaultMutableTreeNode maknode = new DefaultMutableTreeNode(aKey);

                        node.add(maknode);
                    }
                }
            }// end of else
        }//end of for-loop
        return node;
    }
}
