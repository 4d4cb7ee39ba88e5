/*
 * Wraps a DataPanel in a window that disposes itself on close. It can be filled two ways: with a
 * UPGPacket through the private constructor, or with a URL and format through the second factory,
 * which also loads the data. Outside design time, closing the window tells the panel to clean up
 * its references.
 */
package biz.misara.beans.Charting;

import com.misara.app.support.IconifiedJFrame;
import com.misara.charting.UPGPacket;
import com.misara.upg.UPGConstants;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;

import javax.swing.WindowConstants;

public class DataFrame extends IconifiedJFrame {
    private DataPanel dataPanel;
       
    public static DataFrame create(UPGPacket packet) {
        return new DataFrame(packet);
    }
    
    /**
     * The window is sized, centred and shown before the URL and format reach the panel, so the
     * panel is already visible when updatePanelData(true) loads the data.
     */
    public static DataFrame create(String strURL, UPGConstants.Format wsFormat) {
        final DataFrame df = new DataFrame();
        df.pack();
        df.setSize(900,700);
        df.setLocationRelativeTo(null);
        df.setVisible(true);
        df.setDataURL(strURL,wsFormat);
        df.reload();
        
        return df;            
    }
    
    
    public DataFrame() {
        initComponents();
        // The listener is skipped inside a GUI builder. Because of DISPOSE_ON_CLOSE, windowClosed
        // fires after the user closes the window.
        if (!Beans.isDesignTime()) {
            addWindowListener(new WindowAdapter(){
                @Override
                public void windowClosed(WindowEvent e) {
                    dataPanel.cleanupReferences();
                }
                
            });
        }
    }
    private DataFrame(UPGPacket packet) {
        this();
        setUPGPacket(packet);
    }
    
    public final void setUPGPacket(UPGPacket packet) {
        dataPanel.setUPGPacket(packet);
    }
    
    public final void setDataURL(String rawURLString, UPGConstants.Format wsFormat) {
        // The format is set before the URL, so a later reload reads the URL with the matching
        // format.
        dataPanel.setUPGFormat(wsFormat);
        dataPanel.setDataURL(rawURLString);
    }
    
    private void reload() {
        dataPanel.updatePanelData(true);
    }
    private void initComponents() {
        dataPanel = new DataPanel();
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().add(dataPanel, BorderLayout.CENTER);
        pack();
    }
    
}
