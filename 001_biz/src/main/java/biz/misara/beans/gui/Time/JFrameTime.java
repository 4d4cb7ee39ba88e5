/*
 * Opens a window that shows one CurrentTime label placed by AbsoluteLayout, and ends the JVM when
 * the window is closed.
 */
package biz.misara.beans.gui.Time;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class JFrameTime extends JFrame
{
  private CurrentTime currentTime2;

  public JFrameTime()
  {
    initComponents();
  }

  private void initComponents()
  {
    currentTime2 = new CurrentTime();
    getContentPane().setLayout(new AbsoluteLayout());

    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent evt)
      {
        exitForm(evt);
      }
    });
    // SimpleDateFormat copies the non-letter % as literal text and reads s as seconds, so the
    // label shows % followed by the current second without padding.
    currentTime2.set_timeFormat("%s");
    // A width and height of -1 let AbsoluteLayout size the label to its preferred size.
    getContentPane().add(currentTime2,new AbsoluteConstraints(90, 50, -1, -1));
    pack();
  }

  private void exitForm(WindowEvent evt)
  {
    System.exit(0);
  }

  public static void main(String[] args)
  {
    new JFrameTime().setVisible(true);
  }

}
