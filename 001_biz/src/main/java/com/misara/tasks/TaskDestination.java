/*
 * Receiver side of task completion, handed a parcel when a task finishes.
 */
package com.misara.tasks;

public interface TaskDestination {

    void taskCompleted(TaskParcel tp);
}
