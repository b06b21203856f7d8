package vast;

/** A URL of a VAST document that the player requests to tell of an event (a click tracking). */
public class TrackingUrl {
    /**
     * Stored as given, with no check or encoding here.
     */
    private final String url;

    public TrackingUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
