package vast;

/** A tracking URL of a VAST linear creative with its event name ("start", "firstQuartile", "complete", ...). */
public class VastEvent extends TrackingUrl {
    private final String eventName;

    /**
     * Both values are stored unchecked, so either may be null.
     */
    public VastEvent(String eventName, String url) {
        super(url);
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
