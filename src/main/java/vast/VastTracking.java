package vast;

/** An impression URL of a VAST document, requested when the video starts. */
public class VastTracking extends TrackingUrl {
    /**
     * Adds no state; the type alone marks an impression URL.
     */
    public VastTracking(String url) {
        super(url);
    }
}
