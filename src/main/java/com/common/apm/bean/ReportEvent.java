package com.common.apm.bean;

import android.content.Context;

import java.util.Map;

import model.ErrorType;

/**
 * An error event being built by a report ability.
 */
public class ReportEvent extends EventBean {

    public ReportEvent(ErrorType type) {
        super(type.eventName, type.code);
    }

    public void put(String key, Object value) {
        // A key put again replaces its earlier value.
        fields.put(key, value);
    }

    public void putAll(Map<String, ?> values) {
        // Keys already present are overwritten by these values.
        fields.putAll(values);
    }

    /** A field read from the process at report time (threads, file descriptors, limits). */
    public void addField(Context context, String key, String value) {
        // The context is not used; the value is stored just as put stores it.
        fields.put(key, value);
    }
}
