/*
 * Lays out a split pane with an HMITree in a scroll pane on the left and an empty BorderLayout
 * panel on the right, filling this panel's centre.
 */
package biz.misara.beans.HMITree;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class HMITreeView extends JPanel
{

    private HMITree hMITree1;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JSplitPane jSplitPane1;

    public HMITreeView()
    {
        initComponents();
    }

    private void initComponents() {
        jSplitPane1 = new JSplitPane();
        jScrollPane1 = new JScrollPane();
        hMITree1 = new HMITree();
        jPanel1 = new JPanel();

        setLayout(new BorderLayout());

        // The divider starts 100 pixels from the left edge and is 5 pixels wide.
        jSplitPane1.setDividerLocation(100);
        jSplitPane1.setDividerSize(5);
        jScrollPane1.setViewportView(hMITree1);

        jSplitPane1.setLeftComponent(jScrollPane1);

        jPanel1.setLayout(new BorderLayout());

        jSplitPane1.setRightComponent(jPanel1);

        add(jSplitPane1, java.awt.BorderLayout.CENTER);

    }

}
