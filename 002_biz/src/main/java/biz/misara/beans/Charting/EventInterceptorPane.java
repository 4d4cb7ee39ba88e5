/*
 * Glass-pane layer that catches every mouse event over a window and passes it on to the component
 * beneath. Each event is mapped into contentPane coordinates. Inside contentPane's bounds, a popup
 * trigger opens the popup menu; any other event is copied and dispatched to the deepest component
 * at that point. Outside the bounds, the event is logged and the component under it in the
 * top-level window is looked up and logged. setup must run before the first mouse event, since
 * every redispatch converts points against contentPane.
 */
package biz.misara.beans.Charting;

import com.misara.logging.Trace;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.Beans;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class EventInterceptorPane extends JLayeredPane implements MouseListener, MouseMotionListener {
private JPopupMenu popup;
private Container contentPane;

	/**
	 * Registers the pane as its own mouse and motion listener, so every mouse event over the pane
	 * reaches redispatchMouseEvent.
	 */
	public EventInterceptorPane() {
		super();
		Trace.info("HELLO from " + getClass().getName());
		addMouseListener(this);
		addMouseMotionListener(this);
	    }
	public EventInterceptorPane(Container contentPane, JPopupMenu menu) {
		this(); // first do basic initalization
	    // At design time no content pane or popup is stored.
	    if (Beans.isDesignTime())
            return;
       setup(contentPane, menu);
	   
	}
	/** use if needing dynamic re-setup().
	 *
	 * @param contentPane Container
	 * @param menu JPopupMenu
	 */
	public void setup(Container contentPane, JPopupMenu menu) {
		this.contentPane = contentPane;
		popup = menu;
	}
	/** use if needing dynamic re-setup().
	 * in this case, the pane itself is used as the content pane.
	 * @param popup JPopupMenu
	 */
		public void setup(JPopupMenu popup) {
			// With the pane itself as the content pane, hits that land only on the pane are
			// dropped by redispatchMouseEvent.
			setup(this, popup);
		}

	public void mouseClicked(MouseEvent e) {
	        redispatchMouseEvent(e, false);
	}
	/**
	 * Presses and releases are both forwarded, because whether a press or a release counts as the
	 * popup trigger depends on the platform.
	 */
	public void mousePressed(MouseEvent e) {
	      redispatchMouseEvent(e, false);
	}
	public void mouseReleased(MouseEvent e) {
	      redispatchMouseEvent(e, false);
	}
	public void mouseEntered(MouseEvent e) {
	      redispatchMouseEvent(e, false);
	}
	public void mouseExited(MouseEvent e) {
	      redispatchMouseEvent(e, false);
	}
	public void mouseDragged(MouseEvent e) {
      redispatchMouseEvent(e, false);
	
	}
	public void mouseMoved(MouseEvent e) {
      redispatchMouseEvent(e, false);
	
	}

		Point point = null;
		public void setPoint(Point p) {
			point = p;
		}

	void redispatchMouseEvent(MouseEvent mouseEvent, boolean placeHolder) {
		Point containerPoint = SwingUtilities.convertPoint(this,
					mouseEvent.getPoint(), contentPane);
	// The bounds test includes the right and bottom edges, so a point at exactly width or height
	// still counts as inside.
	if (containerPoint.y >= 0 && containerPoint.x >= 0 &&
				containerPoint.x <= contentPane.getSize().width &&
				containerPoint.y <= contentPane.getSize().height
			)
			{
			if (mouseEvent.isPopupTrigger() && popup != null) {
				// The popup opens at the event's own coordinates relative to its source component,
				// and the event is not forwarded to anything beneath.
				popup.show(mouseEvent.getComponent(),
					mouseEvent.getX(), mouseEvent.getY());
				 return;
			}

			Component deepestComponent =
				SwingUtilities.getDeepestComponentAt(contentPane,
					 containerPoint.x, containerPoint.y);
			// With no component other than this pane under the point the event is dropped.
			if (deepestComponent == null || deepestComponent == this) return;
			Trace.info("deepest component is a " + deepestComponent.getClass().getName());
			Point componentPoint = SwingUtilities.convertPoint(
						this, mouseEvent.getPoint(),
				deepestComponent);
			// A new event is built with the deepest component as its source and the point in that
			// component's coordinates; id, time, modifiers, click count and popup flag are copied.
			deepestComponent.dispatchEvent(new MouseEvent(
				deepestComponent, mouseEvent.getID(),
				mouseEvent.getWhen(),
				mouseEvent.getModifiers(),
				componentPoint.x, componentPoint.y,
				mouseEvent.getClickCount(),
				mouseEvent.isPopupTrigger())
				);
		} else {
			Trace.info("we're not in the desired content pane " +
				"containerPoint = " + containerPoint + " desired contentPane maxrange = " + contentPane.getSize());
				// look up the component under the point in the top-level window.
			Component root = SwingUtilities.getRoot(contentPane);
			Point topLevelPoint =
				SwingUtilities.convertPoint(this,
					mouseEvent.getPoint(), root);
		   	sendTo(root, topLevelPoint, mouseEvent);
		   	if (containerPoint.y >= 0) {
		   	}



		}

				
	}
	/**
	 * Finds the deepest component of parent at the given point and logs its class; nothing is
	 * dispatched.
	 */
	private void sendTo(Component parent, Point containerPoint, MouseEvent mouseEvent) {

				Trace.info("containerPoint =" + containerPoint + " mouseEvent=" + mouseEvent.getPoint());

			Component deepestComponent =
				SwingUtilities.getDeepestComponentAt(parent,
					 containerPoint.x, containerPoint.y);
			if (deepestComponent == null) return;
			Trace.info("deepest component is a " + deepestComponent.getClass().getName());



	}

	/**
	 * Demo: the glass pane forwards events only within onlyThisPanel and offers a two-item popup
	 * there.
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame("context text");
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JButton btn = new JButton("test now");
		JTextField txtf = new JTextField("txt fld");
		JPanel onlyThisPanel = new JPanel();
		onlyThisPanel.add(btn);
		onlyThisPanel.add(txtf);
		f.getContentPane().add(onlyThisPanel);
		JPopupMenu popup = new JPopupMenu("Ha ah");
		popup.add(new JMenuItem("Global Save"));
		popup.add(new JMenuItem("Global Inspect"));
		JComponent rc=new EventInterceptorPane(onlyThisPanel, popup);
		f.setGlassPane(rc);
		// Swing hides a glass pane by default, so it must be made visible before it receives mouse
		// events.
		rc.setVisible(true);
		f.pack();
		f.setVisible(true);


	}
}
