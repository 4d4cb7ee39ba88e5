/*
 * Keeps task listeners and, on notification, hands each one its own TaskResult whose COMPLETED
 * entry holds the payload last passed to setPayload, or null if none was set.
 */
package com.misara.interfaces.tasks;

import java.util.Map;
import java.util.WeakHashMap;

public class TaskHandlerImp implements TaskHandler {

    /**
     * Weak keys let a listener be garbage-collected once nothing else refers to it. The value is
     * always null, and adding the same listener twice keeps one entry.
     */
    WeakHashMap<TaskListener, TaskListener> listeners = new WeakHashMap<>();
    private Object lastPayload = null;

    @Override
    public void addCallback(TaskListener listener) {
        listeners.put(listener, null);
    }

    public void setPayload(Object payload) {
        this.lastPayload = payload;
    }

    @Override
    public void notifyTaskListeners() {
        for (Map.Entry<TaskListener, TaskListener> entry : listeners.entrySet()) {
            TaskListener taskCompletionListener = entry.getKey();
            TaskResult result = new TaskResult();
            result.add(Type.COMPLETED.name(), lastPayload);
            taskCompletionListener.taskCompleted(result);
        }
    }

}
