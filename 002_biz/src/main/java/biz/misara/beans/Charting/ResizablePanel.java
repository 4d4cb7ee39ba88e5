/*
 * A panel whose bottom edge can be dragged to resize it; when created inside a bean builder at
 * design time it installs no listeners and stays static. The press listener records that a button
 * is down and where, and the drag listener turns each pointer move into a new size by adding the
 * move's delta to the current size. The result is set as both size and preferred size, then
 * validation of the parent is queued on the event thread so the container lays out again with the
 * new size.
 */
package biz.misara.beans.Charting;

import com.misara.logging.Trace;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.Beans;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jdesktop.layout.GroupLayout;

public class ResizablePanel extends JPanel {
    private boolean pressed = false;
    private Point dragLocation = new Point();
    /**
     * Only the height is read: a press within the bottom 10 pixels starts a resize.
     */
    private static final Dimension cornerDimension = new Dimension(10, 10);
    Dimension resizeTo = new Dimension();
    
    /** Creates new form ResizablePanel */
    public ResizablePanel() {
        initComponents();
        if (Beans.isDesignTime()) return;
        
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                pressed = true;
                dragLocation = e.getPoint();
            }
            public void mouseEntered(MouseEvent e) {
                Point p = e.getPoint();
                // With height 300 the resize cursor appears only when the pointer enters below y =
                // 290.
                if (p.getY() > getHeight() - cornerDimension.height) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
                }
            }
            public void mouseExited(MouseEvent e) {
                setCursor(Cursor.getDefaultCursor());
            }
            public void mouseReleased(MouseEvent e) {
                Trace.currentMethod();
                pressed = false;
            }
        });
        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                // Tests the previous pointer point, which moves forward after each step, so the
                // height grows by the same delta as the pointer and the point stays inside the
                // band while the drag goes on.
                if (pressed && dragLocation.getY() > getHeight() - cornerDimension.height) {
                    Point p = e.getPoint();
                    
                    // Width 400, previous x 100, current x 120 gives 420; sizes at or below zero
                    // are clamped to 1.
                    int newWidth=getLayoutWidth() + (p.x - dragLocation.x);
                    int newHeight=getLayoutHeight() + (p.y - dragLocation.y);
                    resizeTo.setSize(newWidth>0?newWidth:1 , newHeight>0?newHeight:1 );
                    setSize(resizeTo);
                    setPreferredSize(getSize());
                    dragLocation = e.getPoint();
                    
                    requestRepaint();
                }
            }
        });
        
    }
    
    private void requestRepaint() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                getParent().validate();
            }
        });
    }
    
    private int getLayoutWidth() {
        if (getLayout() instanceof BorderLayout) {
            return getPreferredSize().width;
        }
        return getWidth();
    }
    
    private int getLayoutHeight() {
        if (getLayout() instanceof BorderLayout) {
            return getPreferredSize().height;
        }
        return getHeight();
    }
    
    private void initComponents() {
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 400, Short.MAX_VALUE)
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 300, Short.MAX_VALUE)
                );
    }
    
    
}
