/*
 * Detects a second running HMI by holding a local TCP port. A background daemon thread binds a
 * server socket and keeps accepting on it. If the bind fails, it shows a warning on the Swing
 * event thread, waits 20 seconds and tries again. The port comes from a system property read once,
 * when the singleton is first created, and any connection made to the held port is accepted and
 * closed at once.
 */
package com.misara.tools;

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

    public static final String OPT_BINDING_PORT = "com.misara.SingleInstanceEnforcer.binding_port";

    private static SingleHMIInstanceEnforcer sInstance = null;

    public static SingleHMIInstanceEnforcer getInstance() {

        if (sInstance == null) {
            sInstance = new SingleHMIInstanceEnforcer();
        }
        return sInstance;
    }

    private SingleHMIInstanceEnforcer() {
        String opt;
        if ((opt = System.getProperty(OPT_BINDING_PORT)) != null) {
            // A non-numeric property value makes Integer.valueOf throw NumberFormatException out
            // of getInstance.
            bindingPort = Integer.valueOf(opt);
        }
    }

    private Thread checker_thread = null;
    private final JOptionPane warningDialog = new JOptionPane("Another HMI detected to be running.\nPlease close the other HMI instance.", JOptionPane.WARNING_MESSAGE);

    private int bindingPort = 34546;

    public void start_checking() {

        // Repeated calls return here, so only one checker thread is ever started per instance.
        if (checker_thread != null) {
            return;
        }

        this.checker_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                perform_checking();
            }
        }
        );

        // Daemon, so the endless checking loop does not keep the JVM from exiting.
        this.checker_thread.setDaemon(true);
        this.checker_thread.start();
    }

    private void _show_warning_dialog() {
        // Skips creating another dialog while the pane is already on screen, since a failed bind
        // repeats every 20 seconds.
        if (this.warningDialog.isShowing()) {
            Trace.info("SingleHMIInstanceEnforcer: Visible already, skipping showing ...");
        } else {
            Trace.info("SingleHMIInstanceEnforcer: Not visible already, showing ...");
            this.warningDialog.setSize(200, 50);
            JDialog w = this.warningDialog.createDialog("!Warning!");
            w.setLocationRelativeTo(null);
            w.setVisible(true);

        }

    }

    private void perform_checking() {

        do {
            try {
                Trace.info("Starting new socket at " + bindingPort + " ...");
                ServerSocket ss = new ServerSocket(this.bindingPort);
                // Once bound, this loop never exits, so the port stays held for the life of the
                // process.
                while (true) {
                    try {
                        Socket s = ss.accept();
                        Trace.info("Socket accepted, probably port scan. Will close.");
                        s.close();
                    } catch (IOException err) {
                        Logger.getLogger(SingleHMIInstanceEnforcer.class.getName()).log(Level.WARNING, null, err);
                    }
                }
            } catch (IOException ex) {
                // port already taken: another instance is most likely running
                Trace.err(ex);
                ThreadUtils.invokeLaterOnEDT(new Runnable() {
                    public void run() {
                        _show_warning_dialog();
                    }
                }
                );
                // Pause before retrying the bind; when the other instance frees the port, this one
                // takes it over.
                ThreadUtils.sleep(20000);
            }
        } while (true);

    }

    public static void main(String[] args) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                SingleHMIInstanceEnforcer.getInstance().start_checking();
                // The non-daemon thread sleeps 15 seconds to keep the JVM alive while the daemon
                // checker runs.
                ThreadUtils.sleep(15000);
            }
        });
        t.setDaemon(false);
        t.start();

    }

}
