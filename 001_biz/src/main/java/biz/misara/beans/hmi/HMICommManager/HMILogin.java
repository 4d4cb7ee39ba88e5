/*
 * Shows a modal login dialog that collects a username and a password and records whether the user
 * accepted or cancelled. Every close path, whether the OK or Cancel buttons, Enter or Escape in a
 * field, or closing the window, funnels into doClose. doClose stores RET_OK or RET_CANCEL in
 * returnStatus and hides the dialog. A caller shows the dialog, which blocks when modal, then
 * reads getReturnStatus, getUsername and getPassword. getPassword clears the field as it reads it,
 * so the password can be read only once per entry.
 */
package biz.misara.beans.hmi.HMICommManager;

import biz.misara.beans.gui.TiledPanel.TiledJPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.SoftBevelBorder;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class HMILogin extends JDialog
{
	/**
	 * These are the only values doClose stores in returnStatus, and getReturnStatus reports them
	 * once the dialog is hidden.
	 */
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;
    /** Creates new form HMILogin */
    public HMILogin(JFrame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
        setBackground(Color.black);
        // Passing null centres the dialog on the screen rather than over the parent frame.
        setLocationRelativeTo(null);
        setResizable(false);
        setTitle("Authentication Form");
        pack();
    }
    
    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
        userField.requestFocus();
    }
    
    public int getReturnStatus() {
        return returnStatus;
    }
    
    public String getUsername() {
        return this.userField.getText();
    }
    
    public String getPassword() {
        // The char array is copied into a String and the field is then emptied, so a second call
        // returns an empty string until the user types again.
        String pass = new String(passwordField.getPassword());
        passwordField.setText("");
        return pass;
    }
    
    private void initComponents()
    {
        tiledJPanel1 = new TiledJPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        userField = new JTextField();
        passwordField = new JPasswordField();
        cancelButton = new JButton();
        okButton = new JButton();
        jLabel3 = new JLabel();

        // This listener catches Escape only while the dialog itself has focus; key events go to
        // the focused component, so each field and button below gets its own listener as well.
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                formKeyPressed(evt);
            }
        });
        // Closing from the window frame is treated the same as pressing Cancel.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        tiledJPanel1.setIcon(new ImageIcon(getClass().getResource("/biz/misara/images/login.png")));
        // The dialog's size comes from this preferred size, because AbsoluteLayout places each
        // child at fixed pixel constraints (x, y, width, height), where -1 means the component's
        // own preferred size.
        tiledJPanel1.setPreferredSize(new Dimension(326, 180));
        tiledJPanel1.setLayout(new AbsoluteLayout());

        jLabel1.setFont(new Font("Arial", Font.BOLD, 12));
        jLabel1.setText("Username");
        tiledJPanel1.add(jLabel1, new AbsoluteConstraints(70, 67, 90, 25));

        jLabel2.setFont(new Font("Arial", Font.BOLD, 12));
        jLabel2.setText("Password");
        tiledJPanel1.add(jLabel2, new AbsoluteConstraints(70, 95, 90, 25));

        userField.setFont(new Font("Arial", Font.BOLD, 12));
        // This is placeholder text; the focus listener selects all of it, so the first keystroke
        // replaces it.
        userField.setText("[username]");
        userField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                userFieldFocusGained(evt);
            }
        });
        userField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                userFieldKeyPressed(evt);
            }
        });
        tiledJPanel1.add(userField, new AbsoluteConstraints(140, 67, 130, 25));

        passwordField.setFont(new Font("Arial", Font.BOLD, 12));
        passwordField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                passwordFieldKeyPressed(evt);
            }
        });
        tiledJPanel1.add(passwordField, new AbsoluteConstraints(140, 95, 130, 25));

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        cancelButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                cancelButtonKeyPressed(evt);
            }
        });
        tiledJPanel1.add(cancelButton, new AbsoluteConstraints(162, 127, -1, -1));

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        okButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                okButtonKeyPressed(evt);
            }
        });
        tiledJPanel1.add(okButton, new AbsoluteConstraints(81, 127, 70, -1));

        jLabel3.setFont(new Font("Arial Rounded MT Bold", Font.BOLD, 14));
        jLabel3.setForeground(new Color(0, 0, 102));
        jLabel3.setHorizontalAlignment(JLabel.CENTER);
        jLabel3.setText("HMI Write Access");
        jLabel3.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        tiledJPanel1.add(jLabel3, new AbsoluteConstraints(80, 10, 230, 40));

        getContentPane().add(tiledJPanel1, "Center");

        pack();
    }

    private void cancelButtonKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE)
            doClose(RET_CANCEL);
    }

    private void okButtonKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE)
            doClose(RET_CANCEL);
    }

    private void userFieldKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE)
            doClose(RET_CANCEL);
        // Enter here accepts at once with whatever the password field holds, which may be empty.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER)
            doClose(RET_OK);
    }

    private void formKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE)
            doClose(RET_CANCEL);
    }

    private void passwordFieldKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE)
            doClose(RET_CANCEL);
        if (evt.getKeyCode() == KeyEvent.VK_ENTER)
            doClose(RET_OK);
    }

    private void userFieldFocusGained(FocusEvent evt) {
        // Selecting the range 0 to length highlights the whole text; for "[username]" that is
        // characters 0 to 10.
        userField.setSelectionStart(0);
        userField.setSelectionEnd(userField.getText().length());
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        doClose(RET_OK);
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        doClose(RET_CANCEL);
    }

    private void closeDialog(WindowEvent evt) {
        doClose(RET_CANCEL);
    }
    
    /**
     * returnStatus is set before hiding because hiding a modal dialog releases the caller's
     * blocked setVisible(true), and the caller then reads the status right away.
     */
    private void doClose(int retStatus) {
        returnStatus = retStatus;
        setVisible(false);
    }

    //===========================================================================
    // main()
    //===========================================================================
    
    public static void main(String args[])
    {
        EventQueue.invokeLater(new Runnable()
        {

            public void run()
            {
            	// A modal dialog with no owner; its setVisible(true) blocks inside this
            	// event-thread task until the dialog closes.
            	HMILogin hl = new HMILogin(null, true);
                hl.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
                hl.setVisible(true);
            }
        });
    }
    
    /**
     * It starts as cancel, so a dialog that is hidden without going through doClose reports
     * cancel.
     */
    private int returnStatus = RET_CANCEL;
    private JButton cancelButton;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JButton okButton;
    private JPasswordField passwordField;
    private TiledJPanel tiledJPanel1;
    private JTextField userField;
}
