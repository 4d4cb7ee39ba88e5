/*
 * Carries a task's result object and an optional text message; both are set only at construction
 * and have no setters.
 */
package com.misara.tasks;

public class TaskParcel {

    private Object parcel;
    private String message;

    public TaskParcel(Object payload) {
        parcel = payload;
    }

    /**
     * The message stays null when the single-argument constructor is used.
     */
    public TaskParcel(String msg, Object obj) {
        this(obj);
        message = msg;
    }

    public Object getParcel() {
        return parcel;
    }

    public String getMessage() {
        return message;
    }
}
