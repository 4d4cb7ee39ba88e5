/*
 * Measures wall-clock milliseconds from construction, or the last start(), until stop().
 */
package com.misara.tools;

public class CodeTimer {

    private long start = 0L;

    public CodeTimer() {
        start();
    }

    public static CodeTimer now() {
        return new CodeTimer();
    }

    public void start() {
        start = System.currentTimeMillis();
    }

    /**
     * Subtraction binds before concatenation, so 1250 elapsed gives "1250 ms"; start is not reset,
     * so later stops keep counting from it.
     */
    public String stop() {
        long stop = System.currentTimeMillis();
        return stop - start + " ms";
    }
}
