/*
 * Shows one icon button in a panel; a click gathers text from registered Descriptive components
 * into a CSV buffer and hands it to FileSaver for the user to store. Components are registered
 * with addChildPointerObject and written in registration order, one line each, after a header and
 * optional StartTime/EndTime rows taken from the form set by set_TimeRangeController.
 */
package biz.misara.hmiutils;

import biz.misara.beans.gui.sqlReportTools.TimeConstraintForm;
import biz.misara.interfaces.Descriptive;
import biz.misara.util.Debug;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * HMI Data Export Manager class is a button that handles exporting data
 * from an Object to CSV format
 */
public class PrintManager extends javax.swing.JPanel {
    /**
     * Holds only components that also implement Descriptive; saveData casts each one to
     * Descriptive.
     */
    Vector gChildList = new Vector();
    /**
     * Stays null unless set_TimeRangeController got a TimeConstraintForm; while it is null,
     * saveData writes no time rows.
     */
    biz.misara.beans.gui.sqlReportTools.TimeConstraintForm timeConstraint;
    /** Creates new form PrintManager */
    public PrintManager() {
        initComponents();
    }
    private void initComponents() {
        actionButton = new javax.swing.JButton();
        
        setLayout(new java.awt.BorderLayout());
        
        actionButton.setBackground(new java.awt.Color(255, 255, 255));
        actionButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/biz/misara/icons/hmi/sub_downloads.gif")));
        actionButton.setContentAreaFilled(false);
        actionButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                actionButtonActionPerformed(evt);
            }
        });
        
        add(actionButton, java.awt.BorderLayout.CENTER);
        
    }
    private void actionButtonActionPerformed(java.awt.event.ActionEvent evt) {
        saveData();
    }
    /**
     * A component passed twice is stored twice and printed twice; a non-Descriptive one is refused
     * with an error dialog and not stored.
     */
    public void addChildPointerObject(Component child){
        if (child instanceof Descriptive)
            gChildList.add(child);
        else
            Debug.throwErrorDialog("Trying to add a non-descriptive object");
    }
    /**
     * Any other component, null included, clears a previously set form rather than keeping it.
     */
    public void set_TimeRangeController(Component c){
        if( c instanceof TimeConstraintForm )
            timeConstraint = (TimeConstraintForm)c;
        else
            timeConstraint = null;
    }
    public Component get_TimeRangeController(){
        return timeConstraint;
    }
    private void saveData(){
        try{

            StringBuffer buffer = new StringBuffer(1000);
            buffer.append("#START_OF_FILE\n");
            buffer.append("#" + getClass().getCanonicalName() + " ---- EXAMPLECO 2007 ----\n");
            buffer.append("#CREATED_ON=" + new java.util.Date().toString() + "\n");
            if(timeConstraint != null){
                 buffer.append("StartTime,"+ timeConstraint.getStartDate() +"\n");
                 buffer.append("EndTime,"+ timeConstraint.getEndDate() +"\n");
             }
            for (int i = 0 ; i < gChildList.size(); i++) {
                // A child whose getPrintString throws, or returns null, is logged and skipped, so
                // the rest of the file is still written.
                try {
                    
                    Descriptive child = (Descriptive)gChildList.get(i);
                    String str = child.getPrintString().toString();
                    
                    buffer.append(str + "\n");
                    
                } catch (Exception innerError) {
                    Debug.errPrint(this, innerError.toString());
                }
            }
            
            buffer.append("#END_OF_FILE");
            
            ArrayList exts = new ArrayList();
            exts.add("csv");

            // The confirmation dialog appears only when saveBuffer returns a file; a null result
            // ends the save with no message.
            File savePath = biz.misara.io.file.FileSaver.saveBuffer(this,buffer,exts,biz.misara.io.file.FileSaver.CSVFILE,"HMI Data Saver");
            if(savePath!=null)
                JOptionPane.showMessageDialog(this, "Saved " + savePath.getCanonicalPath(), "Result", JOptionPane.INFORMATION_MESSAGE);
        }catch (Exception otherExcp) {
            // Errors outside the per-child loop, such as a failed save or path lookup, are printed
            // to the console and not shown to the user.
            otherExcp.printStackTrace();
        }
    }
    // Variables declaration - do not modify
    private javax.swing.JButton actionButton;
    // End of variables declaration
    
}
