package app.analytics;

import android.text.TextUtils;

import com.common.common.utils.LogUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds the event filter that the online config sends as "nds_event_filter": the names of the
 * events that are not to be reported, as a JSON array or as the text of one, or as comma-separated
 * names. A missing or empty value clears the filter.
 */
public class EventFilterManager {
    private static final EventFilterManager instance = new EventFilterManager();

    /**
     * volatile and replaced whole by setFilter, so a reader on another thread sees the old set or
     * the new one, never a half-built set.
     */
    private volatile Set<String> filteredEvents = Collections.emptySet();

    public static EventFilterManager getInstance() {
        return instance;
    }

    public void setFilter(JsonElement filter) {
        Set<String> names = new HashSet<>();
        try {
            JsonElement value = filter;
            // A string value holding a JSON array is parsed as one. Any other string is split on
            // commas, e.g. " a, ,b" gives {a, b}.
            if (value != null && value.isJsonPrimitive()) {
                String text = value.getAsString().trim();
                value = text.startsWith("[") ? JsonParser.parseString(text) : null;
                if (value == null) {
                    for (String name : text.split(",")) {
                        if (!TextUtils.isEmpty(name.trim())) {
                            names.add(name.trim());
                        }
                    }
                }
            }
            if (value != null && value.isJsonArray()) {
                for (JsonElement name : (JsonArray) value) {
                    // getAsString throws on a nested array, object or null element. The catch then
                    // keeps the names read before it.
                    names.add(name.getAsString().trim());
                }
            }
        } catch (RuntimeException e) {
            // No rethrow: the names collected before the failure still become the filter.
            LogUtil.logWithTag("COM-EventFilter", "bad nds_event_filter: " + filter);
        }
        // Also reached for null or a value of another kind, which leaves an empty filter.
        filteredEvents = Collections.unmodifiableSet(names);
        LogUtil.logWithTag("COM-EventFilter", "filtered events: " + names);
    }

    /**
     * The same as setFilter, for the value read from a downloaded config file.
     */
    public void updateEventFilter(JsonElement filter) {
        setFilter(filter);
    }

    public boolean contains(String eventName) {
        return eventName != null && filteredEvents.contains(eventName);
    }
}
