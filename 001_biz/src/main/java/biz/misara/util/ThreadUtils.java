package biz.misara.util;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Utility methods for invoking code and threading issues
 */
public class ThreadUtils {
    /**
     * One counter is shared by all names, so suffixes count threads across every call, not per
     * name.
     */
    private static long sThreadCount = 0;

    /**
     * Causes the currently executing thread to sleep (temporarily cease execution) 
     * for the specified number of milliseconds.
     * 
     * @param ms - the number of milliseconds to sleep the thread for.
     * @see Thread
     * @see Thread#sleep(long)
     * @see InterruptedException
     */
    public static void sleep(long ms) {
        try { 
            // On interrupt the method returns early. The thrown exception has cleared the
            // interrupted status, so it is restored in the handler.
            Thread.sleep(ms); 
        }
        catch (InterruptedException t) {
            System.err.println(t.toString());
            t.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    public static boolean isEventDispatchThread() {
        return EventQueue.isDispatchThread();
    }

    /**
     * On the EDT, r runs synchronously before this returns. Elsewhere it is queued and may run
     * after return.
     */
    public static void invokeLaterOnEDT(Runnable r) {
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(r);
        }
        else {
            r.run();
        }
    }

    /**
     * Exceptions thrown by r are logged, not rethrown, so callers cannot detect that it failed.
     */
    public static void invokeAndWaitOnEDT(Runnable r) {
        if (!EventQueue.isDispatchThread()) {
            try {
                EventQueue.invokeAndWait(r);
            }
            catch (InterruptedException e) {
                Debug.errPrint(ThreadUtils.class,"invokeAndWaitOnEDT() was interrupted. Runnable object passed in may still run later.");
                Thread.currentThread().interrupt();
            }
            catch (InvocationTargetException e) {
                Debug.errPrint(ThreadUtils.class,"invokeAndWaitOnEDT() reported an exception in the invocation target. " + e.toString());
                e.printStackTrace();
            }
        }
        else {
            // r must run directly here, because EventQueue.invokeAndWait throws an Error when
            // called from the EDT.
            r.run();
        }
    }

    public static Thread invokeLater(String threadName, Runnable r) {
        long count;
        synchronized (ThreadUtils.class) {
            count = ++sThreadCount;
        }
        // With "iTimer" as the name and the counter at 3, the thread is named "iTimer-3".
        Thread t = new Thread(r, threadName + "-" + count);
        t.setDaemon(true); // always make these background threads ... otherwise they can keep JVM alive
        t.setPriority(Thread.NORM_PRIORITY);
        t.start();
        return t;
    }

    public static void printAllThreads() {
        try {Thread.sleep(200); }catch(Exception e){};
        // activeCount is only an estimate. Slots stay null when threads end between counting and
        // enumerating, and threads started after counting are left out.
        Thread [] t = new Thread [Thread.activeCount()];
        // Only the current thread's group and its subgroups are listed.
        Thread.enumerate(t);
        for (int i = 0; i < t.length; i++) {
            if (t[i] != null) {
                System.out.println("Thread " + i + " = " + t[i].toString());
            }
            else {
                System.out.println("this Thread has died since looking at it!");
            }
        }
    }

    public static String listAllThreadsStr() {
        StringBuilder buf = new StringBuilder();
        try { Thread.sleep(200); }catch(InterruptedException e){};
        Thread [] t = new Thread [Thread.activeCount()];
        Thread.enumerate(t);
        for (int i = 0; i < t.length; i++) {
            if (t[i] != null) {
                buf.append("Thread ").append(i).append(" = ").append(t[i].toString());
                buf.append('\n');
            }
            else {
                // Null slots are reported on standard output, not in the returned text.
                System.out.println("this Thread has died since looking at it!");
            }
        }
        return buf.toString();
    }

    /**
     * Sets the text of the label on the event dispatch thread.
     * 
     * @param label
     * @param message
     */
    @Deprecated
    public static void updateJLabel(final JLabel label, final String message) {
        // Off the EDT the text is set later, possibly after this method has returned.
        if (!isEventDispatchThread()) {
            invokeLaterOnEDT(new Runnable() {

                @Override
                public void run() {
                    label.setText(message);
                }
            });
        }
        else {
            label.setText(message);
        }
    }

    /**
     * Sets the text of the text field on the event dispatch thread.
     * 
     * @param tfield
     * @param message
     */
    @Deprecated
    public static void updateJTextField(final JTextField tfield, final String message) {
        if (!isEventDispatchThread()) {
            invokeLaterOnEDT(new Runnable() {

                @Override
                public void run() {
                    tfield.setText(message);
                }
            });
        }
        else {
            tfield.setText(message);
        }
    }
}
