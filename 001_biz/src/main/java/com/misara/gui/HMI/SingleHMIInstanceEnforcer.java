/*
 * Detects a second running HMI by holding a local TCP port open for the life of the process.
 * start_checking starts one background thread that binds the port, then accepts and closes
 * connections forever. If binding fails, the thread logs the error, shows a warning dialog on the
 * event thread and retries every 20 seconds.
 */
package com.misara.gui.HMI;

import biz.misara.util.ThreadUtils;

import com.misara.logging.Trace;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class SingleHMIInstanceEnforcer {
  /**
   * System property that overrides the default port 34546; its value must parse as an int, or
   * construction throws NumberFormatException.
   */
  public static final String OPT_BINDING_PORT="com.misara.SingleInstanceEnforcer.binding_port";
  private static SingleHMIInstanceEnforcer sInstance =null;
  public static SingleHMIInstanceEnforcer getInstance(){
    if (sInstance==null){
      sInstance=new SingleHMIInstanceEnforcer();
    }
    return sInstance;
  }
  private SingleHMIInstanceEnforcer(){
    //getting optional value if any from System properties
    String opt;
    if ((opt=System.getProperty(OPT_BINDING_PORT)) !=null){
      bindingPort=Integer.valueOf(opt);
    }
  }
  
  private Thread checker_thread =null;
  
  private final JOptionPane warningDialog=new JOptionPane("Another HMI detected to be running.\n"
                + "Please close the other HMI instance."
            ,JOptionPane.WARNING_MESSAGE); 
 
  private int bindingPort=34546;
  
  public void start_checking(){
    // Repeated calls start no second thread.
    if (checker_thread!=null){
      return;
    }
    checker_thread=ThreadUtils.invokeLater(SingleHMIInstanceEnforcer.class.getSimpleName(), new Runnable() {
      @Override
      public void run() {
         perform_checking();
      }
    });
  }
  
  
  private void _show_warning_dialog(){
      // Skips showing while the option pane is already displayed, so the retry loop does not pile
      // up a new dialog every 20 seconds.
      if (warningDialog.isShowing()){
        Trace.info("SingleHMIInstanceEnforcer: Visible already, skipping showing ...");        
      }else{
        Trace.info("SingleHMIInstanceEnforcer: Not visible already, showing ...");
        warningDialog.setSize(200,50);        
        JDialog w=warningDialog.createDialog("!Warning!");
        w.setLocationRelativeTo(null);
        w.setVisible(true);
      }  
  }
  private void perform_checking(){    
    while(true){      
      ServerSocket ss;
      try {
        Trace.info("Starting new socket at "+bindingPort +" ...");        
        // Binding fails when the port is already held, such as by another instance; that failure
        // is the detection signal.
        ss=new ServerSocket(bindingPort);
        while(true){
          try {
            // Connections are accepted only to be dropped, because holding the bound socket is
            // what matters.
            Socket s=ss.accept();   // enter blocking mode
            Trace.info("Socket accepted, probably port scan. Will close.");        
            s.close();
          } catch (IOException err) {
                   Logger.getLogger(SingleHMIInstanceEnforcer.class.getName()).log(Level.WARNING, null, err);
          }                
        }              
      } catch (IOException ex) {
        Trace.err(ex);        
        ThreadUtils.invokeLaterOnEDT(new Runnable() {

          @Override
          public void run() {
            _show_warning_dialog();
          }
        }); 
         ThreadUtils.sleep(20000);
      }     
    }
  }

  public static void main(String[] args) {
    // Demo entry that starts checking, then keeps this non-daemon thread alive for 15 seconds.
    Thread t=new Thread(new Runnable(){
       @Override
        public void run() {
            SingleHMIInstanceEnforcer.getInstance().start_checking();
            ThreadUtils.sleep(15000);
        }
    });
    t.setDaemon(false);
    t.start();
  }
}
