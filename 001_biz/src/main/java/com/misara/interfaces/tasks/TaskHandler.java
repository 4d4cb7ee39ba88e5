/*
 * Contract for registering task listeners and notifying them, with a COMPLETED event type.
 */
package com.misara.interfaces.tasks;

public interface TaskHandler {

    void addCallback(TaskListener call);

    void notifyTaskListeners();

    public static enum Type {
        COMPLETED
    };
}
