package com.misara.interfaces.tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * <b>Class to store task results</b>
 * </p>
 *
 */
public class TaskResult {

    private Map<Object, Object> payload;
    /**
     * Null unless set through the message constructor.
     */
    private String message;

    public TaskResult() {
        this.payload = new HashMap<>();
    }

    /**
     * The map is kept, not copied: add writes into it and getPayload returns it. A null map makes
     * add throw NullPointerException.
     */
    public TaskResult(Map<Object, Object> payload) {
        this.payload = payload;
    }

    public TaskResult(String msg, Map<Object, Object> payload) {
        this(payload);
        this.message = msg;
    }

    public void add(Object key, Object value) {
        this.payload.put(key, value);
    }

    /**
     * Get the result payload
     *
     * @return the payload
     */
    public Map<Object, Object> getPayload() {
        return payload;
    }

    /**
     * Gets the message.
     *
     * @return the message
     */
    public String getMessage() {
        return message;
    }
}
