/*
 * Form-designed panel that holds one JSplitPane, centred by a GroupLayout from
 * org.jdesktop.layout. On each axis, a flexible gap sets the panel's preferred size to 400 by 300,
 * and a parallel sequential group places the split pane at its preferred size between two
 * stretchable gaps. That centres the split pane as the panel grows.
 */
package biz.misara.beans.Charting;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.jdesktop.layout.GroupLayout;

public class NewJPanel extends JPanel {
    public NewJPanel() {
        initComponents();
    }

    private void initComponents() {
        jSplitPane1 = new JSplitPane();

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(                 layout.createParallelGroup(GroupLayout.LEADING)
                 .add(0, 400, Short.MAX_VALUE)
                 .add(layout.createParallelGroup(GroupLayout.LEADING)
                     .add(layout.createSequentialGroup()
                         .add(0, 88, Short.MAX_VALUE)
                         .add(jSplitPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                         .add(0, 89, Short.MAX_VALUE)
                    )
                 )
            );
        layout.setVerticalGroup(                 layout.createParallelGroup(GroupLayout.LEADING)
                 .add(0, 300, Short.MAX_VALUE)
                 .add(layout.createParallelGroup(GroupLayout.LEADING)
                     .add(layout.createSequentialGroup()
                         .add(0, 136, Short.MAX_VALUE)
                         .add(jSplitPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                         .add(0, 137, Short.MAX_VALUE)
                     )
                 )
            );
    }

    // Variables declaration - do not modify
    private JSplitPane jSplitPane1;
    // End of variables declaration
}
