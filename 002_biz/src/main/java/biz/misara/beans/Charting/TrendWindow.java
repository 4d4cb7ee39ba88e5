/*
 * Panel whose center is filled by one visible, empty internal frame laid out with BorderLayout; it
 * holds no other state or behavior.
 */
package biz.misara.beans.Charting;

import java.awt.BorderLayout;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;

public class TrendWindow extends JPanel {
    
    /** Creates new form TrendWindow */
    public TrendWindow() {
        initComponents();
    }
    
    private void initComponents() {
        jInternalFrame1 = new JInternalFrame();
        
        setLayout(new BorderLayout());
        
        jInternalFrame1.setVisible(true);
        add(jInternalFrame1, BorderLayout.CENTER);
        
    }
    
    private JInternalFrame jInternalFrame1;
    
}
