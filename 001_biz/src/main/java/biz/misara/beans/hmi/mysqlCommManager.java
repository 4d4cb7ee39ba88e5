/*
 * Swing panel wrapping one mySQLHMI connection behind a status button. Setters store host,
 * database, credentials, pool size and pooled connection lifetime. The first startObject passes a
 * Connect task to ThreadUtils.invokeLater, starts connection pooling with the same settings,
 * applies the pool limits, and sets the button icon. stopObject and dispose disconnect, and
 * clicking the button shows the configured host.
 */
package biz.misara.beans.hmi;

import biz.misara.hmiutils.CommonMisaraGUI;
import biz.misara.interfaces.Startable;
import biz.misara.io.mysql.mySQLHMI;
import biz.misara.lang.MisaraException;
import biz.misara.util.Debug;
import biz.misara.util.ThreadUtils;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class mysqlCommManager extends JPanel implements Startable
{
    private String gConnectionName = "mySQLCommDefault";
    private String gServerIPAddress = "192.168.0.1";
    private String gDatabase = "Misara";
    private String gUsername = null;
    private String gPassword = null;
    /**
     * Owned by this panel and handed out to callers through getmySQLHMIConnection.
     */
    private mySQLHMI gmySQLHMI = new mySQLHMI();

    private String gIconPath =  "/biz/misara/images/mysql/mysql.png";
    private boolean gShowIcon = true;

    private int gPoolSize = 4;
    /**
     * Milliseconds a pooled connection must sit idle before it can be evicted; the default 15000
     * is 15 seconds.
     */
    private int gPooledConnectionLifetime = 15000; //ms default

    /**
     * Set at the end of the first startObject and never cleared, so every later call does nothing,
     * even after stopObject.
     */
    private boolean alreadyStarted = false;

    public mysqlCommManager()
    {
        initComponents();
    }


    public void dispose()
    {
        try
        {
            gmySQLHMI.Disconnect();
        }
        catch(Exception err)
        {
            Debug.errPrint(this, "Error while disposing: " + err.toString());
            err.printStackTrace();
        }
    }


    public void set_ShowMySQLIcon(boolean flag)
    {
        gShowIcon = flag;
    }

    public boolean get_ShowMySQLIcon()
    {
        return gShowIcon;
    }

    public mySQLHMI getmySQLHMIConnection()
    {
        return gmySQLHMI;
    }

    public void set_PoolSize(int gPoolSize)
    {
        this.gPoolSize = gPoolSize;
    }

    public int get_PoolSize()
    {
        return gPoolSize;
    }

    public void set_PooledConnectionLifetime(int gPooledConnectionLifetime)
    {
        this.gPooledConnectionLifetime = gPooledConnectionLifetime;
    }

    public int get_PooledConnectionLifetime()
    {
        return gPooledConnectionLifetime;
    }


    public void set_mysqlCommName(String name)
    {
        this.gConnectionName = name;
    }
    public String get_mysqlCommName()
    {
        return gConnectionName;
    }

    public void set_Database( String database )
    {
        this.gDatabase = database;
    }
    public String get_Database()
    {
        return gDatabase;
    }

    public void set_mysqlUsername( String user )
    {
        this.gUsername = user;
    }
    public String get_mysqlUsername()
    {
        return gUsername;
    }

    public void set_mysqlPassword(String password)
    {
        this.gPassword = password;
    }
    public String get_mysqlPassword()
    {
        return gPassword;
    }



    public void set_mySQLHostAddr(String inStr)
    {
        // Stores whatever CommonMisaraGUI.parseIP returns for the input, not the raw text.
        this.gServerIPAddress = CommonMisaraGUI.parseIP(this, inStr);
    }

    public String get_mySQLHostAddr()
    {
        return gServerIPAddress;
    }

    //Startable implementation
    public void startObject() throws MisaraException
    {
        // Exceptions from both stages are caught and logged here, so startObject does not throw
        // despite its signature.
        if(!alreadyStarted)
        {
            try
            {
                // HANDLING CONNECTION IN SEPARATE THREAD
                ThreadUtils.invokeLater("mysqlCommManager startObject()", new Connect());

                // Reads the fields as they are now, so setters called after startObject no longer
                // affect pooling.
                gmySQLHMI.StartConnectionPooling(gServerIPAddress, gUsername, gPassword, gDatabase);

                //Set properties to the pooled data source struct
                gmySQLHMI.getPooledDataSourceStruct().getConnectionPool().setMaxActive(gPoolSize);
                // Max active and max idle are both gPoolSize, so as many connections as may be
                // open at once can also stay open while idle.
                gmySQLHMI.getPooledDataSourceStruct().getConnectionPool().setMaxIdle(gPoolSize);
                // An idle connection becomes eligible for eviction after gPooledConnectionLifetime
                // ms.
                gmySQLHMI.getPooledDataSourceStruct().getConnectionPool().setMinEvictableIdleTimeMillis(gPooledConnectionLifetime);

            }
            catch(Exception e)
            {
              e.printStackTrace();
            }

            try
            {
                if(gShowIcon)
                {
                    // getResource gives null for a missing image, and the exception ImageIcon then
                    // throws is caught below, so startup still completes without the icon.
                    statusButton.setIcon(new ImageIcon(getClass().getResource(gIconPath) ));
                }
            }
            catch(Exception err)
            {
                Debug.errPrint(this, err.toString());
            }

            alreadyStarted = true;
        }
    }

    public void stopObject() throws MisaraException
    {
        // Errors from Disconnect are logged inside dispose, so stopObject does not throw.
        dispose();
    }



	
	
   /**
    * Makes the direct Connect call, and is skipped with a log line if host, user, password or
    * database is null; user and password start as null, so both setters must run first.
    */
   class Connect implements Runnable
   {
	   public void run()
	   {
		   try
		   {
			   if(gServerIPAddress != null && gUsername != null && gPassword != null && gDatabase != null )
			   {
				   Debug.errPrint(this, "Connecting: " + gDatabase + " @ " + gServerIPAddress);
                   gmySQLHMI.Connect(gServerIPAddress, gUsername, gPassword, gDatabase);
			   }
			   else
			   {
				   Debug.errPrint(this, "StartConnection() will not be called! Some of parameters were null!");
			   }
		   }
		   catch(Exception err)
		   {
			   Debug.errPrint(this, "Error connecting @ " + gServerIPAddress);
			   Debug.errPrint(this, err.toString());
		   }
	   }
   }
   
    public String toString()
    {
        // With the defaults this reads the class name followed by Name=mySQLCommDefault and the
        // default host.
        return this.getClass().getName() + " : Name=" + get_mysqlCommName() + ", Host=" + get_mySQLHostAddr();
    }



    private void showConnectionProperties()
    {
        String msg =   "[HOST] " + gServerIPAddress + "\n" ;

        JOptionPane.showMessageDialog(this, msg, "Configuration", JOptionPane.INFORMATION_MESSAGE);
    }



    private void initComponents() {//GEN-BEGIN:initComponents
        statusButton = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        setBackground(new java.awt.Color(0, 0, 0));
        setOpaque(false);
        statusButton.setBackground(new java.awt.Color(0, 0, 0));
        statusButton.setFont(new java.awt.Font("Dialog", 0, 10));
        statusButton.setForeground(new java.awt.Color(153, 255, 255));
        statusButton.setPreferredSize(new java.awt.Dimension(15, 23));
        statusButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                statusButtonActionPerformed(evt);
            }
        });
        add(statusButton, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents


    private void statusButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_statusButtonActionPerformed
    {
        showConnectionProperties();
    }//GEN-LAST:event_statusButtonActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton statusButton;
    // End of variables declaration//GEN-END:variables

}
