package com.common.apm.bean;

import androidx.annotation.Keep;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One APM event as the host app receives it: its name, the error type code and its fields.
 */
@Keep
public class EventBean {
    private final String eventName;
    private final int crashType;
    /**
     * Insertion-ordered, so fieldsToString lists the fields in the order they were put; subclasses
     * fill it.
     */
    protected final Map<String, Object> fields = new LinkedHashMap<>();

    public EventBean(String eventName, int crashType) {
        this.eventName = eventName;
        this.crashType = crashType;
    }

    public String getEventName() {
        return eventName;
    }

    public int getCrashType() {
        return crashType;
    }

    /** The stack trace of the error; "" when the event has none. */
    public String getCrashStack() {
        // Only this key holds the stack; a value that is not a string is turned into text with
        // toString.
        Object stack = fields.get("error_thread_stack_trace");
        return stack == null ? "" : stack.toString();
    }

    /** The fields as a JSON object text. */
    public String fieldsToString() {
        return new JSONObject(fields).toString();
    }
}
