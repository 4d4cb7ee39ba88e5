package com.misara.io.log.scalyr;

import com.misara.logging.Trace;

/**
 * Hands HMI life-cycle events to the log. The remote log service these were once forwarded to is
 * not part of the toolkit, so the events go to the project's own log (Trace).
 */
public class ScalyrLogDelegator {

    public static void logCloseHMI() {
        Trace.info(ScalyrLogDelegator.class, "HMI closed");
    }
}
