package biz.misara.exec;

import biz.misara.io.GeneralLineReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * ExecutionerLow is a (lowlevel) class handling the high level functionality
 * for running external programs that is usually provided in JAVA.
 *
 * This class will handle most common scenarios for running external progams
 * under JAVA. Notably, this class provide easy access to the STDIN/STDOUT
 * streams of an instantiated object, making it useful for writing data both
 * into, and streamline data out from the underlying external progam.
 */
public class ExecutionerLow {
    // Constructor:
    public ExecutionerLow(String command, List arguments, List environ,
        String cwd) {
        // The lists are stored as given, not copied. No process is started until execute().
        this.command = command;
        this.argv = arguments;
        this.envv = environ;
        this.cwd = cwd;
    }

    /**
     * All stream and exit methods need execute() to have run first, because process stays null
     * until then. Each call makes a new buffered wrapper, so data buffered by an earlier wrapper is
     * not seen through a new one.
     */
    public BufferedWriter getSTDINStream() {
        return (new BufferedWriter(new OutputStreamWriter(process.getOutputStream())));
    }

    public BufferedReader getSTDERRStream() {
        return (new BufferedReader(new InputStreamReader(process.getErrorStream()))); 
    }

    public BufferedReader getSTDOUTStream() {
        return (new BufferedReader(new InputStreamReader(process.getInputStream()))); 
    }

    /**
     * Process.exitValue() throws IllegalThreadStateException while the child is still running, so
     * call waitForChildToDie() first.
     */
    public int getExitValue() {
        return  (process.exitValue());
    }

    public void waitForChildToDie() throws InterruptedException {
        process.waitFor();
    }

    public void setCommand(String cmd) {command = cmd;}
    public void setArguments(List args) {argv = args; }
    public void setEnvironment(List env) {envv = env; }
    
    public void execute() throws IOException {
        String[] argvArray = null;
        String[] envvArray = null;
        // Work on a copy, so replacing element 0 below does not change the caller's list.
        List arguments = new ArrayList(argv);

        if ("".equals(command)) {
            throw (new IOException("execute() passed an empty command!"));
        } 

        // The first argument is replaced by the command itself, or added when there is none.
        if (arguments.isEmpty()) arguments.add(command); else arguments.set(0, command);
        argvArray = (String[]) arguments.toArray(new String[]{});
        envvArray = (String[]) envv.toArray(new String[]{});

        // With no environment and no cwd, the child inherits both. Once cwd is set, an empty
        // environment is passed as null, so the child still inherits the parent's variables.
        if (envv.size() < 1 && "".equals(cwd)) { 
            process = Runtime.getRuntime().exec(argvArray);
        } else if (!"".equals(cwd)) {
            process = Runtime.getRuntime().exec(argvArray, envv.isEmpty() ? null : envvArray, new File(cwd));
        } else if (envv.size() > 0) {
            process = Runtime.getRuntime().exec(argvArray, envvArray);
        } else {
            throw (new IOException("Unhandled case in execute() function!"));
        }
    }

    // Member variables:
    private String          command = "";
    private String          cwd = "";
    private List            argv = new ArrayList();
    private List            envv = new ArrayList();
    /**
     * Null until execute() has run.
     */
    private Process         process;

    // Finally, testing:
	public static void main( String [] args )
	{
        List marg = new ArrayList();

        marg.add("cat");
        marg.add("/home/exampleuser/Netbeans/netbeans/README.html"); 
        int size=0;
        ExecutionerLow exe = null;
        
        try {exe = new ExecutionerLow("cat", marg, new ArrayList(), ""); exe.execute(); }
        catch(Exception err) {System.out.println(err.toString()); return; } 
    
        GeneralLineReader readStdOut = 
            new GeneralLineReader(exe.getSTDOUTStream());
        size = readStdOut.getNumberOfLines();
        for(int i=0; i < size; i++) { 
            System.out.println(readStdOut.getNextLine());
        }
    }
}
