/*
 * Opens a 450 by 200 frame holding a live graph of one pen, built either from an OPC server and
 * item path or from an iGraphable source. Closing the window disposes whichever graph this
 * instance created, which stops that graph's background updates, and the frame is then disposed by
 * its close operation.
 */
package biz.misara.beans.Charting;

import biz.misara.interfaces.iGraphable;
import biz.misara.io.opc.OPC_IO_Bridge;

import com.misara.app.support.IconifiedJFrame;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class SimpleGraphFrameMaker {
    /**
     * Only one of these two is set by each constructor; the other stays null and is skipped on
     * close.
     */
    OPCDynaGraph_simple gGraph = null;
    SimpleRealtimeGraph gNewGraph=null;

    /**
     * Creates a new instance of SimpleGraphFrameMaker
     */
    public SimpleGraphFrameMaker(OPC_IO_Bridge opcServer, String serverName, String path) {
        JFrame aFrame = new IconifiedJFrame(path);
        aFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        aFrame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                doBeforeWindowClose(evt);
            }
        }
                                );
        aFrame.setSize(450, 200);
        gGraph = new OPCDynaGraph_simple();
        gGraph.set_Y1Pen(path);
        gGraph.setDefaultOPCServerName(serverName);
        gGraph.setOPCServer(opcServer);
        aFrame.getContentPane().add(gGraph);
        aFrame.setVisible(true);
    }
    
    
    public SimpleGraphFrameMaker(iGraphable dsource) {
        JFrame aFrame = new IconifiedJFrame(dsource.getPenName());
        aFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        aFrame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                doBeforeWindowClose(evt);
            }
        }
                                );
        aFrame.setSize(450, 200);
        gNewGraph = new SimpleRealtimeGraph();
        gNewGraph.setPrimaryPen(dsource);
        aFrame.getContentPane().add(gNewGraph);
        aFrame.setVisible(true);
    } 
    
    /**
     * windowClosing fires before DISPOSE_ON_CLOSE removes the frame, so disposal runs while the
     * graph is still in it.
     */
    private void doBeforeWindowClose(WindowEvent evt) {
        if (gGraph != null)gGraph.disposeObject();
        if (gNewGraph != null)gNewGraph.disposeObject();
    }
}
