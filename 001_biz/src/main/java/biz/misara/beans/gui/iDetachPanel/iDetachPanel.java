/*
 * Toolbar with one button that moves the toolbar's parent container out of its own parent into a
 * separate IconifiedJFrame and back again. The button label carries the state: "Detach" while the
 * parent is in place, "Attach" while it floats, and FormListener reads the label to pick
 * detachFromSource or attachToSource. Detaching saves the source container, the parent's index
 * and, for a BorderLayout, its constraint, and attaching reads them back. Closing the floating
 * window also reattaches.
 */
package biz.misara.beans.gui.iDetachPanel;

import com.misara.app.support.IconifiedJFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JToolBar;

public class iDetachPanel
    extends JToolBar
{
	private Container gParent = null;
	private Container gSourceContainer = null;
	private JButton gActionButton = new JButton("Detach");
	private FormListener gFormListener = new FormListener();
	private IconifiedJFrame gFloatFrame = null;
	/**
	 * Stays null when the source container's layout is not a BorderLayout, so reattaching then
	 * adds without a constraint.
	 */
	private Object gSourceConstraints = null;
	/**
	 * Remains -1 until the first detach records the parent's position.
	 */
	private int gSourceIndex = -1;
	
    /**
     * Creates a new instance of iDetachPanel 
     */
    public iDetachPanel()
    {
		this.setFloatable(false);
		this.setRollover(true);
		
		gActionButton.setBackground(new Color(204, 0, 51));
		gActionButton.setForeground(new Color(255, 102, 102));
		gActionButton.setFont(new java.awt.Font("Monospaced", 0, 10));
		gActionButton.setPreferredSize(new Dimension(88, 12));
		gActionButton.addActionListener(gFormListener);
		gActionButton.setFocusPainted(false);
		this.add(gActionButton);
	}
	
	private class FormListener
		implements ActionListener
	{
		/** Listener method called when a button is clicked */
		public void actionPerformed(ActionEvent evt)
		{
			if (evt.getSource() == gActionButton)
			{
				String action = gActionButton.getText();
				if (action.compareTo("Detach") == 0)
				{
					System.err.println("Detach");
					detachFromSource();
				}
				else if (action.compareTo("Attach") == 0)
				{
					System.err.println("Attach");
					attachToSource();
				}
				else
				{
					System.err.println("iDetach error");
				}
			}
		}
	}
	
	private void detachFromSource()
	{
		// A frame already exists, so no second one is made; the label is just set back to Attach
		// to match.
		if (gFloatFrame != null)
		{
			System.err.println("detachFromSource: previous frame is not empty !!!");
			gActionButton.setText("Attach");
			return;
		}
		
		gFloatFrame = new IconifiedJFrame(this.getName());
		gFloatFrame.addWindowListener(new java.awt.event.WindowAdapter()
		{
			public void windowClosing(java.awt.event.WindowEvent evt)
			{
				attachToSource();
			}
		});
		
		// Needs this toolbar to sit in a parent that itself has a parent; if not, gSourceContainer
		// is null and the following calls throw.
		gParent = this.getParent();
		gSourceContainer = gParent.getParent();
		// Position of the parent among the source container's children, for example 2 when it is
		// the third child.
		gSourceIndex = java.util.Arrays.asList(gSourceContainer.getComponents()).indexOf(gParent);
		gSourceConstraints = (gSourceContainer.getLayout() instanceof BorderLayout)
			? ((BorderLayout) gSourceContainer.getLayout()).getConstraints(gParent) : null;
		gSourceContainer.remove(gParent);
		gFloatFrame.getContentPane().add(gParent);
		
		// The frame is the parent's size plus 5 wide and 20 tall, e.g. 300x200 becomes 305x220,
		// leaving room for the frame's own decorations.
		Dimension d = gParent.getSize();
		d.setSize(d.width+5, d.height+20);
		gFloatFrame.setSize(d);
		gFloatFrame.setLocationRelativeTo(gSourceContainer);
		gFloatFrame.setVisible(true);
		
		gActionButton.setText("Attach");
		gSourceContainer.repaint();
	}
	
	/**
	 * Reverses detachFromSource; the saved index is clamped to the current child count, so if the
	 * container shrank while floating (index 3 with 2 children) the parent is added at position 2,
	 * the end.
	 */
	private void attachToSource()
	{
		if (gFloatFrame == null)
		{
			System.err.println("attachToSource: previous frame is null !!!");
			gActionButton.setText("Detach");
			return;
		}
		
		// Re-added with its original layout constraint and position. Adding first
		// also takes it out of the frame.
		gSourceContainer.add(gParent, gSourceConstraints,
			Math.min(gSourceIndex, gSourceContainer.getComponentCount()));
		// Once the frame is emptied and disposed, setting it to null marks the attached state that
		// both methods' guards check.
		gFloatFrame.removeAll();
		gFloatFrame.dispose();
		gFloatFrame = null;
		
		gActionButton.setText("Detach");
		// Invalidate then validate makes the container lay out the reinserted parent again, so it
		// gets a size and position before the repaint.
		gSourceContainer.invalidate();
		gSourceContainer.validate();
		gSourceContainer.repaint();
	}
}
