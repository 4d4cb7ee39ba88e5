package biz.misara.io.iNetTalk;

import biz.misara.interfaces.iMessageListener;

import java.util.Date;

/**
 * Just a Test Frame to see if Inet Talk Client is really working!
 *
 */
public class iNetTalkTestFrame extends javax.swing.JFrame implements iMessageListener
{
    /**
     * Created once in the constructor and never replaced, so every send and every received line
     * goes through this one connection.
     */
    iNetTalkClient gTalk = null;

    /** Creates a new instance of iNetTalkTestFrame */
    public iNetTalkTestFrame()
    {
        initComponents();

        gTalk = new iNetTalkClient();
        // Registering before startClient means the reader thread already has this listener when
        // the first line arrives.
        gTalk.addMessageListener(this);

        try
        {
            // startClient only starts a daemon thread that connects and retries every second on
            // failure, so this catch does not see connection errors.
            gTalk.startClient("127.0.0.1", 4550);
        }
        catch (Exception err)
        {
            System.err.println("Main: Failed - "+err.toString());
        }
    }

    private void initComponents ()
    {//GEN-BEGIN:initComponents
        jPanel1 = new javax.swing.JPanel();
        outputTextArea = new javax.swing.JTextPane();
        inputTextArea = new javax.swing.JTextPane();
        FormListener formListener = new FormListener();

        setBackground(new java.awt.Color(0, 0, 0));
        addWindowListener(formListener);

        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        outputTextArea.setBackground(new java.awt.Color(0, 0, 0));
        outputTextArea.setFont(new java.awt.Font("Default", 1, 12));
        outputTextArea.setForeground(new java.awt.Color(204, 255, 255));
        outputTextArea.setText("Text Area");
        outputTextArea.setSelectedTextColor(new java.awt.Color(255, 51, 0));
        outputTextArea.addKeyListener(formListener);

        jPanel1.add(outputTextArea, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 700, 140));

        inputTextArea.addKeyListener(formListener);

        jPanel1.add(inputTextArea, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 150, 700, 160));

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents


    private class FormListener implements java.awt.event.KeyListener, java.awt.event.WindowListener
    {
        FormListener() {}

        public void keyPressed(java.awt.event.KeyEvent evt)
        {
        }

        public void keyReleased(java.awt.event.KeyEvent evt)
        {
        }

        /**
         * Routes each typed key to the handler of the pane it came from.
         */
        public void keyTyped(java.awt.event.KeyEvent evt)
        {
            if (evt.getSource() == outputTextArea)
            {
                iNetTalkTestFrame.this.outputTextAreaKeyTyped(evt);
            }
            else if (evt.getSource() == inputTextArea)
            {
                iNetTalkTestFrame.this.inputTextAreaKeyTyped(evt);
            }
        }

        public void windowActivated(java.awt.event.WindowEvent evt)
        {
        }

        public void windowClosed(java.awt.event.WindowEvent evt)
        {
        }

        public void windowClosing(java.awt.event.WindowEvent evt)
        {
            if (evt.getSource() == iNetTalkTestFrame.this)
            {
                iNetTalkTestFrame.this.exitForm(evt);
            }
        }

        public void windowDeactivated(java.awt.event.WindowEvent evt)
        {
        }

        public void windowDeiconified(java.awt.event.WindowEvent evt)
        {
        }

        public void windowIconified(java.awt.event.WindowEvent evt)
        {
        }

        public void windowOpened(java.awt.event.WindowEvent evt)
        {
        }
    }

    private void inputTextAreaKeyTyped(java.awt.event.KeyEvent evt)
    {
        System.out.println("Key pressed: "+evt.getKeyChar());
        // Both '\n' and '\r' count as Enter, since either may be delivered depending on platform.
        if (evt.getKeyChar() == '\n' || evt.getKeyChar() == '\r')
        {
            try
            {
                // The client writes the text as it is, with print and flush and no line end added,
                // and silently drops it while no connection is up.
                gTalk.sendMessage(inputTextArea.getText());
            }
            catch (Exception err)
            {
                System.err.println("iNetTalkTestFrame.inputTextAreaKeyTyped() Error: "+err.toString());
            }
            // The pane is cleared even when the send threw or was dropped.
            inputTextArea.setText("");
        }
    }


    private void outputTextAreaKeyTyped(java.awt.event.KeyEvent evt)
    {//GEN-FIRST:event_outputTextAreaKeyTyped
    }//GEN-LAST:event_outputTextAreaKeyTyped



    /** Exit the Application */
    private void exitForm(java.awt.event.WindowEvent evt)
    {//GEN-FIRST:event_exitForm
        // Ends the JVM, which also stops the client's daemon thread without calling stopClient.
        System.exit (0);
    }//GEN-LAST:event_exitForm


    /**
    * @param args the command line arguments
    */
    public static void main (String args[])
    {
        // Construction already starts connecting before the frame is shown.
        new iNetTalkTestFrame().setVisible(true);
    }



    // The implementation of iMessageListener
    public void accept_iMessage(String msg)
    {
        // Called from the client's reader thread; each message is added to the existing text, so
        // "hi" adds a new line "@(<current date>) --- hi".
        outputTextArea.setText(outputTextArea.getText()+"\n@("+new Date()+") --- "+msg);
    }




    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextPane inputTextArea;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JTextPane outputTextArea;
    // End of variables declaration//GEN-END:variables

}
