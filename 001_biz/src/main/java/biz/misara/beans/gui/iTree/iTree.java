/*
 * Wraps a JTree around an iTreeModel so callers can add, find, select and remove items by
 * dot-separated path strings, and lets items be dragged out of and dropped onto the tree. Path
 * strings pass through addLeaf and removeLeaf to the model, which builds or walks one node per
 * piece, while the selection queries read user objects back out of the selected nodes. The tree
 * listens to its own model to scroll newly inserted nodes into view, and a private selection
 * listener records the last selected path so tryShowingLastSelectedItem can select it again later.
 * For drag and drop the tree is its own Transferable, and the gDropEnabled flag, cleared while a
 * drag started here is active, makes it refuse its own drags. Methods such as addLeaf, removeLeaf
 * and clearTree first check that they run on the event dispatch thread.
 */
package biz.misara.beans.gui.iTree;

import biz.misara.interfaces.iDropEventListener;
import biz.misara.util.Debug;
import biz.misara.util.Join;
import biz.misara.util.Split;
import biz.misara.util.StackTraceHelper;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.beans.Beans;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * The tree listens to its own model, starts drags, supplies the dragged data and receives drops,
 * all through the interfaces listed here.
 */
public class iTree extends JTree  implements TreeModelListener,
                                             DragGestureListener, DragSourceListener, Transferable,
                                             DropTargetListener {
    // field members
    private    DefaultTreeCellRenderer gRenderer          = new DefaultTreeCellRenderer()  ;
    /**
     * Read by treeNodesInserted to decide whether new nodes are scrolled into view.
     */
    private    boolean                 gShowAddedItem     = true                           ;
    /**
     * Null until the first selection event, and in that case tryShowingItemWithPath does nothing.
     */
    private    String                  gLastSelectedItem  = null                           ;
    /**
     * Replaced by setModel, which also moves this tree's model listener to the new model.
     */
    private    iTreeModel              gModel             = new iTreeModel(new DefaultMutableTreeNode()) ;
    private    DataFlavor              []gDataFlavors     = null                           ;
    /**
     * Both flavors stay null at design time, because the constructor only creates them outside a
     * GUI builder.
     */
    private    DataFlavor              gListDataFlavor    = null                           ;
    private    DataFlavor              gTextDataFlavor    = null                           ;
    /**
     * Cleared while a drag that started in this tree is in progress, so the tree neither moves its
     * selection nor accepts a drop from itself.
     */
    private    boolean                 gDropEnabled       = true                           ;
    /**
     * Each listener is called in order of registration when a drop succeeds. The same object may
     * be added twice and is then called twice.
     */
    private    List                    g_iDropEventListeners = new ArrayList()              ;

    public iTree() {
        checkThreadValidity("constructor");
        // gModel already holds a model, so this call detaches from that same model and clears it,
        // which leaves its root null. The first addLeaf then creates a fresh root.
        setModel(gModel);
        setExpandsSelectedPaths(true);
        setScrollsOnExpand(true);
        // In a GUI builder the selection listener and drag and drop are skipped, so gDataFlavors
        // stays null there.
        if(!Beans.isDesignTime()) {
            addTreeSelectionListener(new SelectionListener());
            try {
                gListDataFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class=java.util.List", "List");
                gTextDataFlavor = new DataFlavor("text/plain; charset=unicode", "Unicode");
                gDataFlavors    = new DataFlavor[]{gListDataFlavor, gTextDataFlavor};
                // set up drag-enabled component
                DragSource dragSource = DragSource.getDefaultDragSource();
                // Drag gestures on this tree, copy action only, are reported to
                // dragGestureRecognized. The DropTarget below sends drops to the
                // DropTargetListener methods in this class.
                dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY, this);
                // set up drop-enabled component
                new DropTarget(this, DnDConstants.ACTION_COPY, this);
            } catch(Exception err) {
                System.err.println("iTree constructor DND exception! err="+err.toString()); err.printStackTrace();
                // Any failure while setting up drag and drop ends the whole JVM with status -1.
                System.exit(-1);
            }
        }
    }

//==============================================================================================
    private void checkThreadValidity(String functionName) {
        // Off the event dispatch thread this only reports the problem: it logs, shows a modal
        // error dialog with the current stack and dumps the stack, then returns so the caller
        // carries on.
        if(!SwingUtilities.isEventDispatchThread()) {
            Debug.errPrint(this, "iTree Error: "+functionName+" called on wrong thread (nonEDT) !!!");
            JOptionPane.showMessageDialog(this,
                                          Thread.currentThread().getName()+" not on EDT\n"+
                                          StackTraceHelper.getString(Thread.currentThread().getStackTrace()),
                                          "iTree - Check Thread Validity,",
                                          JOptionPane.ERROR_MESSAGE);
            Thread.dumpStack();
        }
    }
//==============================================================================================
    public void initializeRenderer() {
        checkThreadValidity("initializeRenderer");
        // The icon and font setters below change gRenderer, but the tree draws with it only after
        // this call installs it.
        setCellRenderer(gRenderer);
    }

//==============================================================================================
    private class SelectionListener implements TreeSelectionListener {
        public void valueChanged(TreeSelectionEvent evt) {
            // Stores the event's path as the strings of its components joined with dots, the form
            // tryShowingItemWithPath reads back. The root component is included.
            gLastSelectedItem = Join.joinWith(evt.getPath().getPath(), ".");
            System.err.println("iTree value changed. gLastSelectedItem = "+gLastSelectedItem);
        }
    }
//==============================================================================================
    public void setModel(iTreeModel model) {
        // Stops listening to the old model and empties it before switching, so that model sends no
        // more events here. The new model is not cleared.
        if(gModel != null) { gModel.removeTreeModelListener(this); gModel.clearTree(); }
        gModel = model;
        super.setModel(gModel);
        gModel.addTreeModelListener(this);
    }
//==============================================================================================
    public void add_iDropEventListener(iDropEventListener obj) {
        g_iDropEventListeners.add(obj);
    }
//==============================================================================================
    public void clearTree() {
        checkThreadValidity("clearTree");
        gModel.clearTree();
    }
//==============================================================================================
    public void tryShowingLastSelectedItem() {
        tryShowingItemWithPath(gLastSelectedItem);
    }
//==============================================================================================
    public void tryShowingItemWithPath(String path) {
        checkThreadValidity("tryShowingItemWithPath");
        try {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode)gModel.getRoot();
            if(root != null && root.getChildCount() >  0 && path != null) {
                List lastPath = Split.splitOn_fast(path, '.');

                DefaultMutableTreeNode aNode = root;

                // an unnamed root shows up as "null" in the path
                if(root.toString()==null) lastPath.add(0, "null");

                // Matching is lenient: a piece with no matching child is skipped and the walk
                // stays at the current node. For "a.x.b" under a root whose child a has a child b,
                // a matches, x is skipped and b matches, so a/b is selected. If nothing matches,
                // the root itself is selected.
                for(int p=0; p<lastPath.size(); p++) {
                    String         subPath   = (String)lastPath.get(p);
                    for(int i=0; i<aNode.getChildCount(); i++) {
                        // Children are compared by their toString, so when two children share a
                        // name the first one wins.
                        if(aNode.getChildAt(i).toString().compareTo(subPath) == 0) {
                            aNode = (DefaultMutableTreeNode)aNode.getChildAt(i); break;
                        }
                    }
                }
                setSelectionPath(new TreePath(aNode.getPath()));
            }
        } catch(Exception err) {
            // Exceptions are logged and printed, not thrown to the caller.
            Debug.infoPrint(this, "tryShowingItemWithPath() failed to find original item! err="+err.toString());
            err.printStackTrace();
        }
    }
//==============================================================================================
    public void tryShowingFirstLeaf() {
        checkThreadValidity("tryShowingFirstLeaf");
        try {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode)gModel.getRoot();
            if(root != null && root.getChildCount() >  0) {
                // getFirstLeaf follows first children down to a leaf, so this selects the topmost
                // leaf. Its parents are expanded because the constructor called
                // setExpandsSelectedPaths(true).
                DefaultMutableTreeNode aNode = root.getFirstLeaf();
                if(aNode != null) setSelectionPath(new TreePath(aNode.getPath()));
            }
        } catch(Exception err) {
            Debug.errPrint(this,"tryShowingFirstLeaf() faild to find original item! err="+err.toString());
        }
    }
//==============================================================================================
    public boolean doesPathExist(String aPath) {
        // Unlike tryShowingItemWithPath, the walk is strict: it returns false at the first piece
        // with no matching child, and true only when every piece matches. A null path or a root
        // with no children gives false. It does no thread check and prints each comparison to
        // standard output.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)gModel.getRoot();
        if(root != null && root.getChildCount() >  0 && aPath != null) {

            List lastPath = Split.splitOn_fast(aPath, '.');

            DefaultMutableTreeNode aNode = root;

            // an unnamed root shows up as "null" in the path
            if(root.toString()==null) lastPath.add(0, "null");

            for(int p=0; p<lastPath.size(); p++) {
                String         subPath   = (String)lastPath.get(p);
                System.out.println("Looking for "+subPath);
                boolean found = false;
                // search for subpath..
                for(int i=0; i<aNode.getChildCount(); i++) {
                    System.out.println("comparing to "+aNode.getChildAt(i).toString());
                    if(aNode.getChildAt(i).toString().compareTo(subPath) == 0) {
                        aNode = (DefaultMutableTreeNode)aNode.getChildAt(i); found = true; 
                        System.out.println("Found "+aNode.toString());
                        break;
                    }
                }
                if(!found) return false;
            }
            return true;
        }
        return false;
    }
//==============================================================================================
    public void addLeafs(Hashtable data) {
        addLeafs(data, false); // do not sort by default
    }
//==============================================================================================
    public void addLeafs(Hashtable data, boolean doSort) {
        Enumeration e = data.keys();
        List        allKeys = new ArrayList();
        while(e.hasMoreElements()) {
            // Every key must be a String; a key of any other type fails this cast.
            String path  = (String)e.nextElement();
            allKeys.add(path);
        }
        // With doSort, leaves are added in natural String order, so "b.x" comes before "c.a".
        // Otherwise they follow the Hashtable's key enumeration order.
        if(doSort) Collections.sort(allKeys);

        // Between start and end the model attaches leaves without events and then fires one
        // structure change on the root, instead of one event per leaf.
        gModel.startBatchInsert();
        for(int i=0; i<allKeys.size(); i++) {
            String path  = (String)allKeys.get(i);
            addLeaf(path, data.get(path));
        }
        gModel.endBatchInsert();
    }
//==============================================================================================
    public List removeLeafs(List paths) {
        List removedItems = new ArrayList();
        for(int i=0; i<paths.size(); i++) {
            // A path that is not found yields null and is left out, so the result can be shorter
            // than paths.
            Object anItem = removeLeaf((String)paths.get(i));
            if(anItem != null) removedItems.add(anItem);
        }
        return removedItems;
    }
//==============================================================================================
    public void addLeaf(String path, Object userData) {
        checkThreadValidity("addLeaf");
        gModel.addLeaf(path, userData);
    }
//==============================================================================================
    public Object removeLeaf(String path) {
        checkThreadValidity("removeLeaf");
        return gModel.removeLeaf(path);
    }
//==============================================================================================
    public List getSelectedItems() {
        TreePath []selection = getSelectionPaths();
        int selectionCount = getSelectionCount();
        List selectedItems = new ArrayList();
        // With nothing selected, getSelectionPaths returns null, but getSelectionCount is then 0,
        // so the array is never indexed.
        for(int i=0; i<selectionCount; i++) {
            TreePath             selectedPath = selection[i];
            DefaultMutableTreeNode selectedLeaf = (DefaultMutableTreeNode)selectedPath.getLastPathComponent();
            if(selectedLeaf.getUserObject() != null) { // could be invisible (root or dummy node)
                selectedItems.add(selectedLeaf.getUserObject());
            }
        }
        return selectedItems;
    }
//==============================================================================================
    public List getSelectedRawNodes() {
        TreePath []selection = getSelectionPaths();
        int selectionCount = getSelectionCount();
        List selectedItems = new ArrayList();
        for(int i=0; i<selectionCount; i++) {
            TreePath             selectedPath = selection[i];
            DefaultMutableTreeNode selectedLeaf = (DefaultMutableTreeNode)selectedPath.getLastPathComponent();
            selectedItems.add(selectedLeaf);
        }
        return selectedItems;
    }
//==============================================================================================
    public List getSelectedPaths() {
        TreePath []selection = getSelectionPaths();
        int        selectionCount = getSelectionCount();
        List         selectedItems = new ArrayList();
        for(int i=0; i<selectionCount; i++) {

            String             fullPath     = ""   ;
            TreePath             selectedPath = selection[i];
            Object []              aPath        = selectedPath.getPath();

            // Nodes with a null user object, such as such a root, are left out. So these strings,
            // unlike gLastSelectedItem, do not start with the root.
            for(int j=0; j<aPath.length; j++) {
                DefaultMutableTreeNode   aNode    = (DefaultMutableTreeNode)aPath[j];
                if(aNode.getUserObject() != null) { // could be invisible (root or dummy node)
                    fullPath += aNode.toString()+".";
                }
            }
            // For root -> a -> b, fullPath builds up as "a.b." and the trailing dot is cut off,
            // giving "a.b". A path made only of null-object nodes adds an empty string.
            if(fullPath.length() > 1)  fullPath = fullPath.substring(0,fullPath.length()-1);
            selectedItems.add(fullPath);
        }
        return selectedItems;
    }
//==============================================================================================
    public Object getUserItemAt(Point loc) {
        // getClosestPathForLocation returns the nearest row even when the point lies beside or
        // below every row. The bounds check ensures the point is really on that row.
        TreePath   path = getClosestPathForLocation(loc.x, loc.y);
        if(path != null) {
            Rectangle  rect = getPathBounds(path);
            if(rect.contains(loc)) {
                return ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
            }
        }
        return null; // not found..
    }
//==============================================================================================
    public DefaultMutableTreeNode getTreeNodeAt(Point loc) {
        // Same hit test as getUserItemAt, but it returns the node instead of its user object.
        TreePath   path = getClosestPathForLocation(loc.x, loc.y);
        if(path != null) {
            Rectangle  rect = getPathBounds(path);
            if(rect.contains(loc)) {
                return ((DefaultMutableTreeNode)path.getLastPathComponent());
            }
        }
        return null; // not found..
    }
//==============================================================================================
    public List removeSelectedItems() {
        checkThreadValidity("removeSelectedItems");
        // The selection is read once before anything is removed, so the removals do not change the
        // array being walked.
        TreePath []selection = getSelectionPaths();
        int        selectionCount = getSelectionCount();
        List         removedItems = new ArrayList();
        // -------------------------------------------------------------------------------------
        for(int i=0; i<selectionCount; i++) {
            TreePath              selectedPath = selection[i];
            if(selectedPath != null) {
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)selectedPath.getLastPathComponent();
                DefaultMutableTreeNode parent       = (DefaultMutableTreeNode)selectedNode.getParent();

                // The root has no parent, so it is never removed.
                if(parent != null) {
                    if(selectedNode.isLeaf()) {
                        removedItems.add(selectedNode.getUserObject());
                    } else {
                        // For a branch, only the user objects of its leaves are collected. The
                        // branch node and any inner nodes are removed without being returned.
                        Enumeration subtreeElems = selectedNode.depthFirstEnumeration();
                        while(subtreeElems.hasMoreElements()) {
                            DefaultMutableTreeNode   anElem = (DefaultMutableTreeNode)subtreeElems.nextElement();
                            if(anElem.isLeaf()) removedItems.add(anElem.getUserObject());
                        }
                    }
                    // Removing through the model sends a removal event to listeners, so the view
                    // updates.
                    gModel.removeNodeFromParent(selectedNode);
                }
            }
        }
        return removedItems;
    }
//==============================================================================================
    public void set_OpenIcon(Icon img) {
        // Applies to the tree only once initializeRenderer has installed gRenderer.
        gRenderer.setOpenIcon(img);
    }
    public Icon get_OpenIcon() {
        return gRenderer.getOpenIcon();
    }
    public void set_ClosedIcon(Icon img) {
        gRenderer.setClosedIcon(img);
    }
    public Icon get_ClosedIcon() {
        return gRenderer.getClosedIcon();
    }
    public void set_LeafIcon(Icon img) {
        gRenderer.setLeafIcon(img);
    }
    public Icon get_LeafIcon() {
        return gRenderer.getLeafIcon();
    }
    public void set_Font(Font aFont) {
        gRenderer.setFont(aFont);
    }
    public Font get_Font() {
        return gRenderer.getFont();
    }
    public void set_ShowAddedItem(boolean t) {
        gShowAddedItem = t;
    }
    public boolean get_ShowAddedItem() {
        return gShowAddedItem;
    }
//==============================================================================================
    public void treeNodesChanged       (TreeModelEvent e) {  }

    /**
     * Only insertNodeInto events arrive here. Leaves added during a batch use a plain insert, and
     * the batch's final structure change goes to treeStructureChanged, which does nothing, so
     * batches do not scroll.
     */
    public void treeNodesInserted      (TreeModelEvent e) {
        if(gShowAddedItem) {
            int []indices = e.getChildIndices() ;

            Object      []children = e.getChildren();
            TreePath       treePath = null;

            if(children != null && indices != null && children.length > 0) {
                // When several children are inserted at once, the last one in the event is the one
                // scrolled to.
                treePath = e.getTreePath().pathByAddingChild(children[children.length-1]);
            }
            if (treePath != null) scrollPathToVisible(treePath);
        }
    }

    public void treeNodesRemoved       (TreeModelEvent e) {  }

    public void treeStructureChanged   (TreeModelEvent e) {  }

//==============================================================================================

    synchronized public  Object            getTransferData         (DataFlavor flavor) {
        System.err.print("getTransferData()...");
        // For the list flavor the payload is the set of user objects selected when the drop target
        // asks for the data.
        if(flavor.isMimeTypeEqual(gListDataFlavor)) {
            System.err.println("Returning ListDataFlavor...");
            return getSelectedItems();
        } else if(flavor.isMimeTypeEqual(gTextDataFlavor)) {
            System.err.println("Returning TextDataFlavor...");
            // The text flavor always yields this fixed string, whatever is selected.
            return "!StringData!";
        }
        System.err.println("Returning null...");
        return null;
    }

    synchronized public  DataFlavor []getTransferDataFlavors() {
        return gDataFlavors;
    }

    public       boolean            isDataFlavorSupported   (DataFlavor flavor) {
        // Flavors are compared by MIME type with isMimeTypeEqual, not by full DataFlavor equality.
        for(int i=0; i<gDataFlavors.length; i++) {
            if( gDataFlavors[i].isMimeTypeEqual(flavor) ) return true;
        }
        return false;
    }

    //-- DragSourceListener stuff...
    public void dragDropEnd           (DragSourceDropEvent dsde) { gDropEnabled    = true ; }
    public void dragEnter             (DragSourceDragEvent dsde) {                          }
    public void dragExit              (DragSourceEvent     dse ) {                          }

    /**
     * Clearing gDropEnabled makes this tree refuse its own drag until dragDropEnd sets the flag
     * back. The tree passes itself as the Transferable, so the data comes from getTransferData
     * when the drop happens.
     */
    public void dragGestureRecognized (DragGestureEvent    dge ) {
        gDropEnabled = false;
        dge.startDrag(DragSource.DefaultCopyDrop, this,this);
    }
    public void dragOver              (DragSourceDragEvent dsde) {                          }
    public void dropActionChanged     (DragSourceDragEvent dsde) {                          }

    //-- DropTargetListener stuff...
    public void dragEnter             (DropTargetDragEvent dtde) {
        // A 2-pixel blue rounded border marks the tree as a drop target while a drag hovers over
        // it. dragExit and drop put back an empty border.
        setBorder(new LineBorder(Color.BLUE, 2, true));
    }

    public void dragExit              (DropTargetEvent     dte ) {
        setBorder(new EmptyBorder(0,0,0,0));
    }

    public void dragOver              (DropTargetDragEvent dtde) {
        // The row under the cursor is selected while hovering, because drop passes
        // getSelectedItems() to the listeners as the drop target.
        if(gDropEnabled) {
            Point loc  = dtde.getLocation();
            TreePath path = getClosestPathForLocation(loc.x,loc.y);
            Rectangle rect = getPathBounds(path);
            // getPathBounds gives null for a null path, which happens when the tree has no rows;
            // the null check covers that case.
            if( rect != null && rect.contains(loc)) {
                setSelectionPath(path);
            }
        }
    }

    public void drop                  (DropTargetDropEvent dtde) {
        boolean dropSucceeded = false;
        // A drop from a drag that started in this tree is rejected.
        if(gDropEnabled) {
            try {
                int      dropAction = dtde.getDropAction();
                // The drop is accepted with the user's action before the data is read. A later
                // failure is reported through dropComplete(false).
                dtde.acceptDrop(dropAction);
                DataFlavor listFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class=java.util.List", "List");
                Transferable    tr = dtde.getTransferable();
                // Only the list flavor is requested. A source that does not offer it throws
                // UnsupportedFlavorException, which is printed.
                Object payload     = tr.getTransferData(listFlavor);
                System.err.println("payload = " + payload.toString());
                // Every registered listener receives the payload, the items now selected here (the
                // row dragOver last selected) and this tree. An exception from one listener skips
                // the remaining listeners and marks the drop as failed.
                for(int i=0; i<g_iDropEventListeners.size(); i++) {
                    iDropEventListener obj = (iDropEventListener)g_iDropEventListeners.get(i);
                    obj.acceptDropEvent(payload, getSelectedItems(), this);
                }
                dropSucceeded = true;
            } catch(IOException ioe) {
                ioe.printStackTrace();
            } catch (UnsupportedFlavorException ufe) {
                ufe.printStackTrace();
            } catch(Exception err) {
                Debug.errPrint(this, "err="+err.toString());
                err.printStackTrace();
            }
        } else {
            dtde.rejectDrop();
        }
        // Runs after both acceptance and rejection, with true only if every listener returned
        // normally.
        dtde.dropComplete(dropSucceeded);
        setBorder(new EmptyBorder(0,0,0,0));
    }

    public void dropActionChanged     (DropTargetDragEvent dtde) {                       }

    public static void main(String args[]) {
    }
}
