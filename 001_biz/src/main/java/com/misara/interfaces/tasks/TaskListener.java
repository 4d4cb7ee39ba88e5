package com.misara.interfaces.tasks;

/**
 * Callback notified when a task completes.
 */
public interface TaskListener {

    /**
     * From TaskHandlerImp, results holds the payload under the key "COMPLETED".
     */
    void taskCompleted(TaskResult results);
}
