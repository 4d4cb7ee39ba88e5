package biz.misara.exec;

import biz.misara.io.GeneralLineReader;
import biz.misara.lang.MisaraException;

import java.util.Vector;

/**
 * Runs a command to completion and keeps its stdout and stderr as vectors of lines, plus the exit
 * code of the last run.
 */
public class ExecutionerHigh extends ExecutionerLow {
    // Member variables:
    private Vector stdout;
    private Vector stderr;
    private int lastExitCode;

    // Constructors:
    public ExecutionerHigh() {
        super("", new Vector(), new Vector(), "");
    }

    public ExecutionerHigh(String command) {
        super(command, new Vector(), new Vector(), "");
    }

    public ExecutionerHigh(String command, Vector arguments) {
        super(command, arguments, new Vector(), "");
    }

    public ExecutionerHigh(String command, Vector arguments, Vector environ) {
        super(command, arguments, environ, "");
    }

    public ExecutionerHigh(String command, Vector arguments, Vector environ,
        String cwd) {
        super(command, arguments, environ, cwd);
    }

    // batchRun() runs the given command and waits for the command to end,
    // consequently avoiding the problem of writing to the command.
    // Returns the child's exit code.
    public int batchRun() throws MisaraException {
        int          size = 0;
        GeneralLineReader readIn;

        // New vectors on every call, so a second batchRun() does not add to the lines of an
        // earlier run.
        stdout = new Vector();
        stderr = new Vector();

        try { 
            // Execute command.
            this.execute(); 
        } catch(Exception err) {
            // Only the text of the original exception is kept. Its type and stack trace are not.
            throw (new MisaraException(err.toString()));
        }

        // Read the stderr stream on its own thread, so neither pipe fills while the other is read.
        final Vector errLines = stderr;
        Thread errThread = new Thread() {
            public void run() {
                GeneralLineReader errIn =
                    new GeneralLineReader(ExecutionerHigh.this.getSTDERRStream());
                int errSize = errIn.getNumberOfLines();
                for(int i=0; i < errSize; i++) { errLines.add(errIn.getNextLine()); }
            }
        };
        errThread.start();

        // Read the stdout stream. 
        readIn = new GeneralLineReader(this.getSTDOUTStream());
        // stdout and stderr are read at the same time, and both are read before waiting for the
        // process.
        size = readIn.getNumberOfLines();
        for(int i=0; i < size; i++) { stdout.add(readIn.getNextLine()); }

        try { errThread.join(); }
        catch (InterruptedException err) {
            throw (new MisaraException(err.toString()));
        }
        
        // Retrieve the exit code:
        try { this.waitForChildToDie(); } 
        catch (Exception err) { 
            throw (new MisaraException(err.toString()));
        }
        // exitValue() is only asked for after waitForChildToDie() has returned, so the child has
        // ended.
        lastExitCode = this.getExitValue();            

        return (lastExitCode);
    }

    /**
     * Returns a copy, so callers cannot change the stored lines. Before the first batchRun() the
     * field is null and this throws NullPointerException.
     */
    public Vector getSTDOUTVector() { return (new Vector(stdout)); }

    /**
     * Same as getSTDOUTVector(): a copy, and only valid after batchRun().
     */
    public Vector getSTDERRVector() { return (new Vector(stderr)); }

    public static void main(String argv[]) {
        ExecutionerHigh exe = new ExecutionerHigh();
        Vector      arguments = new Vector();
        int         exitCode = 0;

        exe.setCommand("cat");
        arguments.add("la");
        exe.setArguments(arguments);
        
        try { exitCode = exe.batchRun(); } catch (MisaraException err) {
            System.out.println(err.toString());
            return;
        }

        System.out.println("ExitCode = " + exitCode);
        if (exitCode == 0) {
            Vector result = exe.getSTDOUTVector();
            for(int i=0; i < result.size(); i++) {
               System.out.println(result.elementAt(i));
            }
        } else {
            Vector errors = exe.getSTDERRVector();
            for(int i=0; i < errors.size(); i++) {
                System.out.println(errors.elementAt(i));
            }
        }
    }            
}
