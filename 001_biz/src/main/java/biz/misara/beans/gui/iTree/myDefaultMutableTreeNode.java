package biz.misara.beans.gui.iTree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The node of an iTreeModel: root and branches are of this class.
 */
public class myDefaultMutableTreeNode extends DefaultMutableTreeNode
{
    public myDefaultMutableTreeNode()
    {
        super();
    }

    public myDefaultMutableTreeNode(Object userObject)
    {
        super(userObject);
    }
}
