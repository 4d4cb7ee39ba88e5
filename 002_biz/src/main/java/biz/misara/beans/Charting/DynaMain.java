/*
 * Empty panel using BorderLayout, ready for children placed by region.
 */
package biz.misara.beans.Charting;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class DynaMain extends JPanel {
    public DynaMain() {
        initComponents();
    }

    private void initComponents() {
        setLayout(new BorderLayout());
    }
}
