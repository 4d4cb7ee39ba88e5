/*
 * Opens the argument string as a URL through BrowserLauncher when sent the command "OPEN". Any
 * other command, and any exception while opening, is only reported through Debug.errPrint.
 */
package biz.misara.beans.gui.iURLLauncher;

import biz.misara.interfaces.iCommandable;
import biz.misara.io.web.BrowserLauncher;
import biz.misara.util.Debug;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class iURLLauncher extends JPanel implements iCommandable {
    /** Creates a new instance of iURLLauncher */
    public iURLLauncher() {
        initComponents();
    }

    private void initComponents() {
        setLayout(new BorderLayout());
    }

    @Override
    public void executeCommand(String command, String arguments) {
        // compareTo is case-sensitive, so "open" is rejected as unknown.
        if (command.compareTo("OPEN") == 0) {
            try {
                BrowserLauncher.openURL(arguments);
            } catch (Exception err) {
                Debug.errPrint(this, "Error opening URL! " + err.toString());
            }
        } else {
            Debug.errPrint(this,
                    "Unknown command! Supported commands are 'OPEN'");
        }
    }

}
