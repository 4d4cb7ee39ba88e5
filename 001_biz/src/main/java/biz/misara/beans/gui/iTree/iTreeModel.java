/*
 * Keeps a tree of nodes addressed by dot-separated paths: addLeaf creates any missing intermediate
 * nodes and appends a leaf holding a user object, and removeLeaf walks a path and detaches the
 * node it ends on. Structure-change events go through fireTreeChangedEvent, which posts them to
 * the event dispatch thread when called from another thread. startBatchInsert and endBatchInsert
 * must bracket bulk adds, which attach leaves silently and fire one root structure change at the
 * end. clearTree leaves the root null until the next addLeaf makes a new one.
 */
package biz.misara.beans.gui.iTree;

import biz.misara.util.Debug;
import biz.misara.util.Split;
import biz.misara.util.ThreadUtils;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class iTreeModel extends DefaultTreeModel {
    private boolean     gDoingBatchInsert = false;

    public iTreeModel(DefaultMutableTreeNode root) {
        super(root);
    }

    public iTreeModel(DefaultMutableTreeNode root, boolean asksAllowsChildren) {
        super(root, asksAllowsChildren);
    }

    /**
     * Called off the EDT, nodeStructureChanged is queued to run later on the EDT with the captured
     * node; on the EDT it runs at once.
     */
    private void fireTreeChangedEvent(final TreeNode node) {
        if(!ThreadUtils.isEventDispatchThread()) {
            ThreadUtils.invokeLaterOnEDT(new Runnable() {
                                             public void run() {
                                                 nodeStructureChanged(node);
                                             }
                                         });
        } else {
            nodeStructureChanged(node);
        }
    }

    public void clearTree() {
        if(root != null) {
            // clear from bottom to top..
            int count = root.getChildCount();
            for(int i=count-1; i>=0; i--) {
                removeNodeFromParent((MutableTreeNode)root.getChildAt(i));
            }
            fireTreeChangedEvent(root);
        }
        // The root field is set directly, so no event reports that the root is gone.
        root = null;
    }

    public void startBatchInsert() {
        gDoingBatchInsert = true;
    }

    public void endBatchInsert() {
        gDoingBatchInsert = false;
        if(root != null) fireTreeChangedEvent(root);
    }

    public void addLeaf(String path, Object node) {
        if(root == null) setRoot(new myDefaultMutableTreeNode());
        List pathElems  = Split.splitOn_fast(path, '.');
        // Only the pieces before the last become intermediate nodes, and the leaf holds the user
        // object rather than the last piece. So "a.b.c" finds or makes a and b under the root and
        // appends a new leaf under b. Adding the same path twice gives two leaves.
        int  pathSize_noLeaf = pathElems.size()-1;
        // quickly scan through paths
        DefaultMutableTreeNode relRoot  = (myDefaultMutableTreeNode)root;
        DefaultMutableTreeNode relChild = null ;
        DefaultMutableTreeNode newChild = null ;
        DefaultMutableTreeNode firstChange=null;

        for(int p=0; p<pathSize_noLeaf; p++) {
            newChild = null;
            int count = relRoot.getChildCount();
            for(int i=0; i<count; i++) {
                relChild = (myDefaultMutableTreeNode)relRoot.getChildAt(i);
                if(relChild.toString().compareTo(pathElems.get(p).toString()) == 0) {
                    newChild = relChild;
                    break;
                }
            }
            if(newChild == null) {
                newChild = new myDefaultMutableTreeNode(pathElems.get(p));
                insertNodeInto(newChild, relRoot, relRoot.getChildCount()); // this adds element
                // Remembers the parent of the first node created, the highest point that changed,
                // for the single structure event fired below.
                if(firstChange == null) firstChange = relRoot;
            }
            relRoot = newChild;
        }
        if(firstChange != null  && !gDoingBatchInsert) fireTreeChangedEvent(firstChange);
        // --- insert child at the end ---
        if(gDoingBatchInsert) {
            // During a batch the leaf is attached without an event; the root structure change
            // fired by endBatchInsert covers it.
            relRoot.insert(new myDefaultMutableTreeNode(node), relRoot.getChildCount());
        } else {
            insertNodeInto(new myDefaultMutableTreeNode(node), relRoot, relRoot.getChildCount());
        }
    }

    public Object removeLeaf(String path) {
        if(root == null) return null;
        List pathElems  = Split.splitOn_fast(path, '.');
        int pathSize = pathElems.size();
        // quickly scan through paths
        DefaultMutableTreeNode relRoot  = (DefaultMutableTreeNode)root;
        DefaultMutableTreeNode relChild = null ;
        DefaultMutableTreeNode newChild = null ;
        // Unlike in addLeaf, the path may begin with the root's own name, and every piece is
        // matched, so the last piece must equal the target node's toString. If the path ends on a
        // branch, the whole subtree is removed and the branch's user object is returned.
        int startPoint = 0;
        // skip the first path element if it names the root itself
        if(pathElems.size() > 0 && relRoot.toString().compareTo(pathElems.get(0).toString())==0) startPoint = 1;
        for(int p=startPoint; p<pathSize; p++) {
            newChild = null;
            int count = relRoot.getChildCount();
            Debug.infoPrint(this,"rel root = "+relRoot.toString());
            for(int i=0; i<count; i++) {
                relChild = (DefaultMutableTreeNode)relRoot.getChildAt(i);
                Debug.infoPrint(this,"comparing Child.toString() = '"+relChild.toString()+"' to pathElement = '"+pathElems.get(p)+"'");
                if(relChild.toString().compareTo(pathElems.get(p).toString()) == 0) {
                    newChild = relChild;
                    break;
                }
            }
            // A piece that matches no child ends the call with null, and nothing is removed.
            if(newChild == null) {
                Debug.errPrint(this,"path to remove was not found: '"+path+"'");
                return null; /* path element not found.. */
            }
            relRoot = newChild;
        }
        // --- remove child node ---
        removeNodeFromParent(relRoot);
        // return the removed node's user object
        return relRoot.getUserObject();
    }
};
