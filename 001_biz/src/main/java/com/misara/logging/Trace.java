/*
 * Writes timestamped trace lines to standard out or standard error, and shows Swing dialogs for
 * user-facing messages. Every info, err and debug overload ends in ioprint. It walks the current
 * stack past this class's own frames to find the calling method and line, then prints a padded
 * header from header() ahead of the message. The pad width and the flag that gates debug output
 * are static, so they are shared by every caller.
 */
package com.misara.logging;

import java.awt.Component;
import java.io.PrintStream;
import java.util.Date;
import java.util.Formatter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Trace Utility class
 *
 */
public class Trace {
    private static Trace self = null;

    /**
     * Default minimum width of the header column; with 20, a header such as "[10:15:03] Trace" (16
     * characters) is padded with four spaces.
     */
    private static int padsize = 20;

    /**
     * Stack frames whose class name equals this string are skipped when finding the caller, so it
     * must match this class's real name.
     */
    static final String sClassPath = "com.misara.logging.Trace";

    public static int getPadsize() {
        return padsize;
    }

    /**
     * Configure <b>padsize</b> to set the pad between the optional Trace
     * header and the standard out message.
     * 
     * @param aPadsize
     */
    public static void setPadsize(int aPadsize) {
        padsize = aPadsize;
    }

    public static void dumpStack(String string) {
        err(string);
        Thread.dumpStack();
    }

    private Trace() {
    }

    static Trace getInstance() {
        if (self == null) {
            self = new Trace();
        }
        return self;
    }

    /**
     * The header is "[HH:MM:SS] " from %1$tT, then a name: the simple name of this class for null,
     * the string itself for a String, the simple name for a Class, otherwise the simple name of
     * the source's runtime class.
     */
    private static String header(Object source)  {
        StringBuilder sb1 = new StringBuilder(100);
        Formatter f = new Formatter().format("%1$tT", new Date());
        sb1.append("[").append(f.toString()).append("]").append(" ");
        if (source == null ) { 
            sb1.append( getInstance().getClass().getSimpleName() );
        } else if( source instanceof String ){
            sb1.append(source);
        } else if( source instanceof Class ){
            sb1.append(((Class)source).getSimpleName());
        } else {
            sb1.append( source.getClass().getSimpleName());
        }
        return sb1.toString();
    }



    public static void currentMethod(){
        info(null,"");
    }
    public static void trail(Object source){ 
            JOptionPane.showMessageDialog(null, getCurrentMethod(source));
    }
    
    public static void errMsg(String title,Object msg) {
            JOptionPane.showMessageDialog(null,"Message:\n\n"+String.valueOf(msg), title,JOptionPane.ERROR_MESSAGE);  
            err(msg);
    }
    public static void infoMsg(String title,Object msg) {
            JOptionPane.showMessageDialog(null,String.valueOf(msg), title,JOptionPane.INFORMATION_MESSAGE);  
            info(msg);
    }

    /**
     * The caller is the first stack frame not in this class; with a null source, a file "Foo.java"
     * and method "run" give "Foo::run", otherwise only the method name is returned, and "" when no
     * such frame exists.
     */
    public static String getCurrentMethod(Object source){
        String methodName = "";
        StackTraceElement[] trace = new Exception("Stack Trace").getStackTrace();
        StackTraceElement caller = null;
        for(int i=0;i<trace.length;i++){
        	StackTraceElement ele = trace[i];
        	if( ele.getClassName().compareTo(sClassPath) != 0 ) {
        		caller = ele;
        		break;
        	}
        }
        methodName = "";
        if( caller != null ){
        	if( source == null ){
                methodName = caller.getFileName().replaceAll("\\.[a-zA-Z]+$", "")+"::"+caller.getMethodName();
        	} else { 
        		methodName = caller.getMethodName();
        	}
        }
        return methodName;
    }
    private static boolean log_detailed = false;
    public static void setTraceDetailed(boolean f){ log_detailed = f; }
    public static boolean isTraceDetailed(){ return log_detailed; }
    
    public static void debug(Object message){
        debug(null,message);
    }
    public static void debug(Object source,Object message){
        // Debug output goes through info at the default pad, and only while the detailed flag is
        // set.
        if( isTraceDetailed() ) {
            info(source,message,getPadsize());
        }
    }
    public static void info(Object message){
        info(null,message);
    }
    public static void info(Object source,Object message){
        info(source,message,getPadsize());
    }
    public static void info(Object source,Object message,int minSpacing){
        ioprint(System.out,source,message,minSpacing);
        System.out.flush();
    }
    public static void err(Object message){
        err(null,message);
    }
    public static void err(Object source,Object message){
        err(source,message,getPadsize());
    }
    public static void err(Object source,Object message,int minSpacing){
        ioprint(System.err,source,message,minSpacing);
    }
    /**
     * Every overload funnels here; the stack is captured here, so the first frame outside this
     * class is the code that called the public method.
     */
    public static void ioprint(PrintStream io,Object source,Object message,int minSpacing){
        StackTraceElement[] trace = new Exception("Stack Trace").getStackTrace();
        StackTraceElement caller = null;
        for(int i=0;i<trace.length;i++){
        	StackTraceElement ele = trace[i];
        	if( ele.getClassName().compareTo(sClassPath) != 0 ) {
        		caller = ele;
        		break;
        	}
        }
        String methodName = "";
        int lineNumber = -1;
        if( caller != null ){
        	if( source == null ){
				// The file name can be null when debug info is absent, in which case methodName
				// stays empty.
				if( caller.getFileName() != null ) {
            	methodName = caller.getFileName().replaceAll("\\.[a-zA-Z]+$", "")+"::"+caller.getMethodName();
				}
			} else { 
        		methodName = caller.getMethodName();
                // For Swing components, the component name is appended in brackets, or [NONAME]
                // when it is null or empty.
                if( source instanceof Component ){
                    Component c = (Component)source;
                    String n = c.getName();
                    if( n != null && !n.isEmpty() ){
                        methodName = methodName + "["+c.getName()+"]";
                    } else {
                        methodName = methodName + "[NONAME]";
                    }
                }
        	}
        	// lineNumber stays -1 when no caller frame was found.
        	lineNumber = caller.getLineNumber();
        }
       
        
        // Exceptions print their toString and then one line per stack frame, each behind the same
        // header, without the caller's method or line.
        if( message instanceof Exception ){
            Exception ex = (Exception)message;
            // "%-Ns" left-justifies the header to at least N characters; a longer header is
            // printed whole, not truncated.
            io.format("%-"+minSpacing+"s %s%n",header(source),ex.toString());
            StackTraceElement[] stack = ex.getStackTrace();
            for (int i=0; i<stack.length ; i++){
                StackTraceElement ste = stack[i];
                io.format("%-"+minSpacing+"s %s%n",header(source),ste.toString());
            }
        } else {
            io.format("%-"+minSpacing+"s %s()#%d %s%n",header(source),methodName,lineNumber,message);
        }
        io.flush();
    }
    /**
     * Prints ten numbered lines to standard out about 100 ms apart.
     */
    public static void main(String... args){
        
        Formatter fmt = new Formatter();
        for( int i=1 ; i <= 10 ; i++ ) {
            
            
            // A pad of 6 is shorter than any header, so the header prints unpadded followed by one
            // space.
            info(null,"Log TestLoop #"+i+" @ "+System.currentTimeMillis(),6);
            try {
                fmt.flush();
                Thread.sleep(100);
                
            } 
            catch (InterruptedException ex) {
                Logger.getLogger(Trace.class.getName()).log(Level.SEVERE, null, ex);
            }
            catch( Exception e ){
                err(e);
            }
            
        }


        
    }
}
