package app.analytics;

import java.util.HashMap;

/**
 * Decides, by the online event filter ({@link EventFilterManager}), which events are not reported.
 */
public class EventFilter {
    private static final EventFilter instance = new EventFilter();

    public static EventFilter getInstance() {
        return instance;
    }

    /**
     * True for an event that the filter names: it goes to no analytics platform.
     */
    public static boolean isFiltered(String eventName, HashMap<String, Object> params) {
        // params is not looked at: the name alone decides.
        return instance.isFiltered(eventName);
    }

    /**
     * The name an event is reported under. No renaming is configured, so it is the caller's name.
     */
    public static String mapEventName(String eventName, HashMap<String, Object> params) {
        // The same name comes back, null included; params is ignored.
        return eventName;
    }

    public boolean isFiltered(String eventName) {
        // A null name is never filtered.
        return EventFilterManager.getInstance().contains(eventName);
    }
}
