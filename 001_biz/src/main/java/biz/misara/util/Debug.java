package biz.misara.util;

import com.misara.logging.Trace;

import java.io.PrintStream;

import javax.swing.JOptionPane;

public class Debug
{   
    private static boolean enableInfoDebug = true;
    private static boolean enableErrorDebug = true;    
    private static final String DEBUG_ERROR_KEY = "PrintErrorDebug";
    private static final String DEBUG_INFO_KEY = "PrintInfoDebug";
    
    static {
        // Read once at class load. If a property is absent, that output is enabled. Any value
        // other than "yes", in any case, disables it; for example -DPrintInfoDebug=no.
        String err = System.getProperties().getProperty(DEBUG_ERROR_KEY, "Yes");
        String info = System.getProperties().getProperty(DEBUG_INFO_KEY, "Yes");
        
        if (err.compareToIgnoreCase("Yes") == 0)
            setEnableErrorDebugOutput(true);
        else
            setEnableErrorDebugOutput(false);
        
        if (info.compareToIgnoreCase("Yes") == 0)
            setEnableInfoDebugOutput(true);
        else
            setEnableInfoDebugOutput(false);
    }
    
    /**
     * 
     * Gets the name of the class of the object in classObject.  
     * This is useful if you don't want to clutter your code 
     * with special instrumentation of PrintStream objects for debug purposes.
     * If classObject is null (such as called from a static context) prints the message string anyway, just with a different output. e.g.: [Null/Static Class] Foo
     *  
     * @param classObject Object you wish to debug for identification purposes
     * @param io PrintStream such as System.out, System.err, etc.
     * @param msg The message you wish to output.
     * 
     */
    public static void ioPrint(Object classObject, PrintStream io, String msg)
    {
        // Prints if either flag is on, whichever stream is passed in.
        if (isEnableInfoDebugOutput() || isEnableErrorDebugOutput())
        {
            if (classObject != null)
            {                
		io.println( "[ " + classObject.getClass().getName() + " ] " + msg);
            }
            else
                io.println("[Null/Static Class] " + msg);
        }
    }    
    
    /** Passes an error message for classObject to the trace log,
     * if error debug output is enabled.
     *
     * @param classObject Object you wish to debug for identification purposes
     * @param msg String you wish to feed printed.
     *
     */
    public static void errPrint(Object classObject, String msg)
    {
        // Nothing reaches Trace when error output is off.
        if (isEnableErrorDebugOutput())
            Trace.err(classObject, msg);
    }
    
    /** Passes an info message for classObject to the trace log,
     * if info debug output is enabled.
     *
     * @param classObject Object you wish to debug for identification purposes
     * @param msg String you wish to feed printed.
     *
     */
    public static void infoPrint(Object classObject, String msg)
    {
        // Nothing reaches Trace when info output is off.
        if (isEnableInfoDebugOutput())
            Trace.info(classObject, msg);
    }   
    
    public static boolean isEnableInfoDebugOutput()
    {
        return enableInfoDebug;
    }
    
    public static void setEnableInfoDebugOutput(boolean flag)
    {
        enableInfoDebug = flag;
    }
        
    public static boolean isEnableErrorDebugOutput()
    {
        return enableErrorDebug;
    }
    
    public static void setEnableErrorDebugOutput(boolean flag)
    {
        enableErrorDebug = flag;
    }
    
    // simple debug dialog
    public static void throwErrorDialog(String message)
    {
         // The dialog is modal, so the calling thread waits until it is dismissed. A null parent
         // centres it on the screen.
         JOptionPane.showMessageDialog(null, message, "Unexpected Error", JOptionPane.ERROR_MESSAGE);
    }
}
