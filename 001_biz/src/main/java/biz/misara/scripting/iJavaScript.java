/*
 * Compiles JavaScript source into Rhino Function objects and runs them against one scope that
 * every call shares and that is built the first time any Context is entered. Each public method
 * enters a Context, makes sure the scope exists, does its work and leaves the Context in a finally
 * block. compileFunc has to come first, since execFunc only runs an already compiled Function.
 * Both methods turn script errors into MisaraException, and the shared scope is extended with a
 * numberFormat helper that scripts can call.
 */
package biz.misara.scripting;

import biz.misara.lang.MisaraException;

import java.awt.Color;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;

/*
 * Simple interface to Mozilla JavaScript support.
 */
public class iJavaScript {

    public static long gTimeSpentCompiling = 0;
    /**
     * Null until the first compile or run; after that, every compiled function and every call uses
     * this one scope.
     */
    public static Scriptable gScope = null;
    
    // numberFormat() -- This is a regex script into js. It just formats number strings with commas
    private static final String gExt_NumberFormat = "function numberFormat(nStr,prefix){     var prefix = prefix || '';     nStr += '';     x = nStr.split('.');     x1 = x[0];     x2 = x.length > 1 ? '.' + x[1] : '';     var rgx = /(\\d+)(\\d{3})/;     while (rgx.test(x1))         x1 = x1.replace(rgx, '$1' + ',' + '$2');     return prefix + x1 + x2;}";

    /**
     * Builds the standard objects only when no scope exists yet, so later calls reuse the same
     * scope and whatever was put in it.
     */
    private static void initializeScope(Context cx) {
        if (gScope == null) {
            gScope = cx.initStandardObjects(null);
            try
            {
                System.out.println("js: Extending js with numberFormat()...");
                // If the helper fails to compile, the error is only logged and the scope is still
                // used, just without numberFormat.
                gScope.put("numberFormat", gScope, cx.compileFunction(gScope, gExt_NumberFormat, "numberFormat", 1, null));
            }
            catch(Exception ex) {
                Logger.getLogger(iJavaScript.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
   
    /**
     * Runs func against the shared scope with a null this. A wrapped Java result is unwrapped so
     * toString() gives the Java object's own text. Script errors are rethrown as MisaraException
     * carrying only the original's toString().
     */
    synchronized static public String execFunc(Function func,Object[] js_args) throws Exception
    {
        Object result = null;
               
        // Context.enter() ties a Context to the current thread, so it must be matched by the
        // Context.exit() in the finally block, even when the call throws.
        Context cx = Context.enter();
        
        initializeScope(cx);
        
        try {
            // The function runs with the shared scope and a null this, and js_args are passed
            // straight through as its arguments.
            result = func.call(cx, gScope, null , js_args);
        
            if (result instanceof NativeJavaObject)
                result = ((NativeJavaObject) result).unwrap();
        }
        catch(Exception err) {
            throw new MisaraException(err.toString());
        }
        finally
        {
            Context.exit();
        }
        
        // A null result turns into the text "null" here rather than a null String.
        return String.valueOf(result);
    }

    
    static public Function compileFunc(String script) throws Exception
    {
        Function func = null; 
 
        Context cx = Context.enter();
        // Optimization level 1 makes Rhino compile the function to Java bytecode instead of
        // running it in the interpreter.
        cx.setOptimizationLevel(1);
        initializeScope(cx);
        
        try
        {
            func = cx.compileFunction(gScope, script, "run", 1, null);
        }
        catch(Exception err) {
            throw new MisaraException(err.toString());
        }
        finally
        {
            Context.exit();
        }
        
        return func; 
    }
    
    static public void terminateContext()
    {
    }
    
    /**
     * Demo that compiles a function which evals its argument; with the argument "true" it prints
     * Result of {true} is 'true'.
     */
    static public void main(String[] args)
    {
        Color co = new Color(255, 255, 120);
        JLabel aLabel = new JLabel("Hello");
        aLabel.setName("Label Name 1");

        Hashtable hash = new Hashtable();
        hash.put("path1", "38.2");
        hash.put("path2","23.5");

        Object[] js_args = { "true" };
        String script = "function f(evalString) {   ";
                script+= "        return eval(evalString); ";
                script+= "      }                          ";        
        try 
        {
            Function compiledFunc = compileFunc(script);
            Object result = execFunc(compiledFunc, js_args);

            System.out.println("Result of {" + js_args[0]
                + "} is '" + result + "'");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
