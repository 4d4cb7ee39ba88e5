/*
 * Source side of task completion: registers destinations, then notifies them.
 */
package com.misara.tasks;

public interface TaskCaller {

    void addDestination(TaskDestination td);

    void notifyDestinations();

}
