package biz.misara.guihandler;

import biz.misara.io.GeneralLineReader;
import biz.misara.util.Split;

import java.awt.Font;
import java.io.BufferedReader;
import java.util.List;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * JTreeHandler is a class to make it easier to use tree structures under a
 * GUI environment. It builds a tree model from a stream and lets the user
 * read out the selected leaves.
 * 
 * JTreeHandler supports import from two styles of tree files. 
 * The first format (DEEP_TYPE) follows the hierachical order of nodes within
 * the tree structure, one entry per line:
 * 
 * >Node      --> Creates a node under the current level and steps into it.
 * *Leaf      --> Creates a leaf under the current level.
 * <END>      --> Marks the end of a level, one step back.
 *
 * An empty line ends the reading.
 *     
 * The second format (CSV_TYPE) has one node per line. The first word on a
 * line, separated by comma (,), is a top level node, all the rest of the
 * words are leaves directly under it. For example:
 * 
 * Node1,Leaf1a,Leaf1b,Leaf1c
 * Node2,Leaf2a,Leaf2b
 */
public class JTreeHandler {
    /**
     * Type codes for the constructor and addTree(). Any other value prints an error and leaves the
     * root without children.
     */
    public static final int CSV_TYPE = 1;
    public static final int DEEP_TYPE = 10;
    
    private JTree                  localTree;
    private DefaultMutableTreeNode root;
    
    public JTreeHandler(BufferedReader inReader, int type, String root, 
        Font treeFont) {
            this.root = new DefaultMutableTreeNode(root);
            GeneralLineReader  input = new GeneralLineReader(inReader);
                
            if(type == DEEP_TYPE) { generateSubTreeDeep(this.root, input); }
            else if ( type == CSV_TYPE) { generateSubTreeCSV(input); }
            else { System.err.println( "JTreeHandler error: input type not known!"); }    

            // The JTree is made after parsing, so it starts with the full tree. addTree() later
            // changes the nodes directly and then reloads the tree model.
            localTree = new JTree(this.root);
            
            // Set the Font Style of the tree.
            localTree.setFont(treeFont);
                    
            update();
    }

    public void addTree(BufferedReader inReader, int type) {
        GeneralLineReader  input = new GeneralLineReader(inReader);   //Read tree from stream
                
        if(type == DEEP_TYPE) { generateSubTreeDeep(root, input); }
        else if ( type == CSV_TYPE) { generateSubTreeCSV(input); }
        else { System.err.println( "JTreeHandler error: input type not known!");}
        ((DefaultTreeModel) localTree.getModel()).reload();
    }

    /**
     * Each '>' line recurses into its new node. That call reads lines until its own "<END>" and
     * then returns, and this level goes on. For ">A", "*x", "<END>", "*y", x goes under A and y
     * under the current node.
     */
    private void generateSubTreeDeep(DefaultMutableTreeNode root, 
    GeneralLineReader inReader) {
        
            while (true) {
            String aNodeName = inReader.getNextLine();
                           
                        if(aNodeName.compareTo("") == 0) {//No more lines in stream? EXIT
                            return;
                        }
                           
                        // A line is tested by its first character. A line starting with neither
                        // '>' nor '*', other than "<END>", is skipped.
                        if(aNodeName.charAt(0) == '>') {
                            String nextNode = aNodeName.substring(1,aNodeName.length());
                            DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(nextNode);
                            newNode.setAllowsChildren(true);
                            root.add(newNode);
                            generateSubTreeDeep(newNode, inReader);
                        }

                        /* Found end of subtree? Return and step up (OUT) one level! */
                        if(aNodeName.compareTo("<END>") == 0) {
                            return;
                        }
                           
                        if(aNodeName.charAt(0) == '*') {
                                String nextNode = 
                                        aNodeName.substring(1,aNodeName.length());
                                DefaultMutableTreeNode newLeaf = new DefaultMutableTreeNode(nextNode);
                                newLeaf.setAllowsChildren(false);
                                root.add(newLeaf);    
                        }
            }
    }
    
    /**
     * generateSubTreeCSV() creates a new top node in the tree for every line.
     * Format: TopNode,Node1,Node2,Node3,Node4... NodeN
     */
    private void generateSubTreeCSV(GeneralLineReader inReader)
    {   
        // Variable declaration:
        List                      wholeFile = inReader.getAllLines();

        // Now handle every line from the input stream:
        for(int i=0; i < wholeFile.size(); i++) {
            // The first field becomes the top node and the rest become its leaves.
            // "Node2,Leaf2a,Leaf2b" gives Node2 with two leaves.
            List splitLine = Split.splitOn((String) wholeFile.get(i), ",");
            DefaultMutableTreeNode table = 
                            new DefaultMutableTreeNode((String) splitLine.get(0));
            table.setAllowsChildren(true);
        
            for(int j = 1; j < splitLine.size(); j++) {
                DefaultMutableTreeNode treeLeaf = 
                        new DefaultMutableTreeNode((String) splitLine.get(j));    
                treeLeaf.setAllowsChildren(false);
                table.add(treeLeaf);
            }        
            // Every line adds a new top node, so a name that repeats on two lines gives two
            // sibling nodes.
            root.add(table);
        }
    }
    
    public void setRoot(DefaultMutableTreeNode newroot) {
        // Makes a new JTree. A JTree got earlier from getTree() keeps the old model, the font is
        // not carried over, and the root used by addTree() stays the same.
        localTree = new JTree(newroot);
    }

    public JTree getTree() { return(localTree); }

    private void update() { localTree.revalidate(); } //Updates the JTree

    public String getTokenSeparator() { return(tokenSeparator); }

    // getSelection() gets the selected tree values from the JTree model,
    // as parent/leaf pairs joined by the token separator.
    public Vector getSelection() {
        String    txt = ""; //Temporary usage
        int       i = 0, numSelectedItems = 0;
        Vector    outVector = new Vector(); //Returned vector of strings
        // Null when nothing is selected. This is handled below.
        TreePath[]  selectedPaths = localTree.getSelectionPaths();

        // Read out the selected items and store in local variable and a vector
        if(selectedPaths != null) {numSelectedItems = selectedPaths.length;}
        else {numSelectedItems = 0;}

        // Only nodes that do not allow children count: '*' leaves and CSV fields after the first.
        // Selected nodes that allow children are skipped.
        for(; i <numSelectedItems; i++) {
            // Only handles children (leafs)
            if(!((DefaultMutableTreeNode)
                    selectedPaths[i].getLastPathComponent()).getAllowsChildren()) {
                // Only the direct parent is named. Leaf1a under Node1 gives "Node1.Leaf1a",
                // however deep the path is.
                txt = selectedPaths[i].getParentPath().getLastPathComponent()
                      .toString() + tokenSeparator + selectedPaths[i].getLastPathComponent()
                      .toString();
                outVector.addElement(txt);
            }
        }
        return outVector;
    }

    /**
     * Fixed, with no setter. A name holding '.' makes the pair ambiguous: parent "a.b" with leaf
     * "c" gives "a.b.c".
     */
    private String           tokenSeparator = ".";

}
