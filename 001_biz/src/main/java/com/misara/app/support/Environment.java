/*
 * Logs startup, then launches the given interface class through HMIBase, logging any exception
 * instead of propagating it.
 */
package com.misara.app.support;

import com.misara.logging.Trace;

public class Environment {

    public static void launchHMI(final Class klass) {
        Trace.info("Application startup");
        try {
            HMIBase.launchHMI(klass);
        } catch (Exception ex) {
            Trace.err(Environment.class, ex);
        }
    }

}
