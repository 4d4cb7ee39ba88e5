/*
 * Loads a named panel class and, on first paint, instantiates it and makes it this panel's only
 * child. set_PanelClassPath resolves the class and queues a processing animation. The first
 * paintComponent call reaches displayClass, which runs showExternalClass later or at once. That
 * method builds the instance on the EDT and waits for it, then passes it to the HMIInitializer
 * found through the top-level ancestor, unless HMIInitializer.gForceGUIBuild is set. Failures are
 * shown in error dialogs and printed as stack traces.
 */
package biz.misara.beans.gui.NamedJPanel;

import biz.misara.hmiutils.HMIInitializer;
import biz.misara.util.Debug;
import biz.misara.util.StackTraceHelper;
import biz.misara.util.ThreadUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class NamedJPanel extends JPanel {
    /**
     * Holds the class from the last nonblank name; while it is null, showExternalClass does
     * nothing.
     */
    private Class gExternalClass = null;
    /**
     * Set before any build work, so only one build happens per show; once it is true,
     * set_PanelClassPath rebuilds immediately.
     */
    private boolean gIsShown = false;
    private String gExternalClassName = null;
    private boolean gForceClassBuild = false;
    /**
     * When true outside design time, the build is deferred through ThreadUtils.invokeLater;
     * set_PanelClassPath clears it before building directly.
     */
    private boolean gIsThreaded=true;

     public NamedJPanel() {
        this.setName(this.getClass().getName());
        this.setLayout(new BorderLayout() );
        this.setPreferredSize( new Dimension(800,600));
     }
     
     @Override
     public void paintComponent( Graphics g ) {
         super.paintComponent(g);
         
         // Later repaints skip this because displayClass sets gIsShown first.
         if( (!gIsShown) )
            displayClass();
     }
     
     private void displayClass() {
         gIsShown = true;
         // In a bean builder tool, Beans.isDesignTime() is true and the build runs synchronously
         // inside this paint.
         if( gIsThreaded && !Beans.isDesignTime() ) {
          ThreadUtils.invokeLater("NamedJPanel displayClass()", new Runnable() {
                  public void run() {
                      showExternalClass();
                  }
          });
         } else {
             showExternalClass();                 
         }
     }
     
    private void loadExternalClass( String className ) {
        gExternalClassName = className;
        // A null or empty name is stored in gExternalClassName but leaves gExternalClass at its
        // previous value.
        if( className != null && className.compareTo("") != 0 ) {
        
        try {
            // The animated placeholder is queued on the EDT and later discarded by removeAll in
            // showExternalClass.
            ThreadUtils.invokeLaterOnEDT(new Runnable() {
                public void run() {
                    JLabel tempLbl = new JLabel("");
                    tempLbl.setIcon(new javax.swing.ImageIcon(this.getClass().getResource("/biz/misara/images/processing.gif")));
                    add(tempLbl);
                    validate();
                }
            });

                // Passing false means static initializers do not run until newInstance is called.
                gExternalClass = Class.forName( className, false , this.getClass().getClassLoader() );

        } catch( Exception err ) {
            // The dialog title reports "not found" for any exception here, and gExternalClass
            // keeps its earlier value.
            JOptionPane.showMessageDialog( this , err.toString() , "NamedJPanel Error: " + className + " was not found!" , JOptionPane.ERROR_MESSAGE );
            err.printStackTrace();
        }
        }
        
    }
    
    private void showExternalClass() {
            if( gExternalClass != null ) {
                long t1 = System.currentTimeMillis();
                
                try {
                    // Carries the instance out of the anonymous Runnable; it stays empty when
                    // instantiation fails because the catch blocks return early.
                    final List panelContainer = new ArrayList();

                    ThreadUtils.invokeAndWaitOnEDT(new Runnable() {
                    public void run() {
                        try {
                            // newInstance needs an accessible no-argument constructor, or it
                            // throws one of the two exceptions caught below.
                            Object namedPanelInstance = gExternalClass.newInstance();
                            panelContainer.add(namedPanelInstance);                        
                            
                        } catch( InstantiationException ex) {
                            String msg = StackTraceHelper.getString(ex.getStackTrace());
                            JOptionPane.showOptionDialog(null, ex.toString() + "\n" + msg, "NamedJPanel Error: " + gExternalClass + " instantiation failed!", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
                            ex.printStackTrace();
                            return;
                        } catch( IllegalAccessException ex) {
                            String msg = StackTraceHelper.getString(ex.getStackTrace());
                            JOptionPane.showOptionDialog(null, ex.toString() + "\n" + msg, "NamedJPanel Error: " + gExternalClass + " instantiation failed!", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
                            ex.printStackTrace();
                            return;
                        }
                        
                    // The loaded class must produce a java.awt.Container; it replaces every
                    // current child, including the placeholder.
                    Container panel = (Container)panelContainer.get(0);
                    NamedJPanel.this.removeAll();
                    NamedJPanel.this.add(panel);
                    NamedJPanel.this.validate();
                    }
                    });
                    
                    // An empty list means instantiation failed, so the initializer step is
                    // skipped.
                    Container panel = panelContainer.isEmpty() ? null : (Container)panelContainer.get(0);

                    // If we are building GUI for debugging, our initializer has been turned off by the forceguibuild flag
                    if( !HMIInitializer.gForceGUIBuild && panel != null ) {
                        // The initializer is looked up from the window that contains this panel,
                        // so the panel must already be inside that window.
                        HMIInitializer aInitializer = HMIInitializer.getInitializer(this.getTopLevelAncestor());
                        if( aInitializer != null ) {
                            aInitializer.initializeComponent( panel );
                        } else {
                            Debug.errPrint( this, "NamedJPanel error in showExternalClass: " + gExternalClassName );
                            Debug.errPrint( this, "   could not find suitable initializer! Are there any HMIInitializers in the frame?" );
                        }
                    }
                } catch( Exception ex ) {
                   
                            String msg = StackTraceHelper.getString(ex.getStackTrace());
                            JOptionPane.showOptionDialog(null, ex.toString() + "\n" + msg, "NamedJPanel Error: " + gExternalClass + " instantiation failed!", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
                            ex.printStackTrace();

                }
                
                long t2 = System.currentTimeMillis();

                // The elapsed time covers loading the instance, adding it and initializing it, and
                // it is logged even after a failure.
                Debug.errPrint(this, gExternalClassName + " took " + (t2-t1) + " miliseconds." );
                
            }

    }
    
    public void set_PanelClassPath( final String _panelClassName ) throws Exception {
        // Surrounding whitespace is removed, so " a.B " loads "a.B"; a null argument throws
        // NullPointerException here.
        final String panelClassName = _panelClassName.trim();
        loadExternalClass( panelClassName );
        
        // If we are forcing the GUI build or are already shown, display the class right away without threading
        if( HMIInitializer.gForceGUIBuild || gIsShown  ) {
            gIsThreaded = false;           
            displayClass();
        }
        
    }
    
    
    

    private void takeABreak(long milis) {
        try {
            Thread.sleep(milis);
        } catch( Exception e ) {};
    }


    public void set_ForcePanelDisplay( boolean flag ) {
        gForceClassBuild=flag;
    }
    public boolean get_ForcePanelDisplay() {
        return gForceClassBuild;
    }
    

    /**
     * Only affects builds that go through displayClass after this call.
     */
    public void set_ThreadedClassLoad( boolean flag ) {
        gIsThreaded = flag;
    }
    public boolean get_ThreadedClassLoad() {
        return gIsThreaded;
    }
     

}
