/*
 * Shows a TiledJPanel in a JFrame to check its image drawing: initComponents gives the panel a
 * fixed background color, turns centering on and tiling off, loads a PNG from the classpath as its
 * icon and packs the frame, and main shows it; closing the window exits the JVM.
 */
package biz.misara.beans.gui.TiledPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import org.netbeans.lib.awtextra.AbsoluteLayout;

public class TileTest extends JFrame {

    /** Creates new form TileTest */
    public TileTest() {
        initComponents();
    }

    private void initComponents() {
        tiledJPanel1 = new TiledJPanel();

        setBackground(Color.black);
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });

        tiledJPanel1.setLayout(new AbsoluteLayout());

        tiledJPanel1.setBackground(new Color(255, 204, 51));
        tiledJPanel1.set_CenterImage(true);
        tiledJPanel1.set_TileImage(false);


        ImageIcon bi = new ImageIcon(getClass().getResource("/HMI/MTC_Jessup/images/mtc-welcome.png"));

        // setIcon only marks the panel ready to draw; the icon is rendered into a reusable image
        // on the panel's first paint.
        tiledJPanel1.setIcon(bi);

        getContentPane().add(tiledJPanel1, BorderLayout.CENTER);

        pack();
    }

    /** Exit the Application */
    private void exitForm(WindowEvent evt) {
        System.exit(0);
    }

    /**
 * @param args the command line arguments
 */
    public static void main(String args[]) {
        new TileTest().setVisible(true);
    }
    private TiledJPanel tiledJPanel1;
}
