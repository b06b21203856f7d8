/*
 * parse runs read over the whole text in one pass on the calling thread, filling the fields as
 * tags go by, then posts a single answer to the main looper; release drops the callback so an
 * answer still queued is skipped. The getters give what the pass collected and are meaningful once
 * it has run. The lists and fields are never cleared, so a second parse on the same object adds to
 * them.
 */
package parser;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

import vast.TrackingUrl;
import vast.VastEvent;
import vast.VastTracking;

/**
 * Reads a VAST document's first InLine ad: the media file to play (a progressive MP4 first, else
 * any progressive file), its duration, the impression, event, click and error URLs, the title and
 * description, and the companion end image with its creativeView tracking. The answer comes on the
 * main looper: the media file's URL, or an error type (XML error, no InLine ad, no media file).
 */
public class VastParser {
    public static final String ERROR_XML = "VAST_XML_ERROR";
    public static final String ERROR_NO_AD = "VAST_NO_INLINE_AD";
    public static final String ERROR_NO_MEDIA_FILE = "VAST_NO_MEDIA_FILE";

    public interface ParseCallback {
        void onSuccess(String videoUrl);

        void onError(String errorType, String errorMsg);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Not final because release sets it to null; the posted task reads it only when it runs.
     */
    private ParseCallback callback;
    private final ArrayList<VastTracking> impressionTrackings = new ArrayList<>();
    private final ArrayList<VastEvent> events = new ArrayList<>();
    private final ArrayList<TrackingUrl> clickTrackings = new ArrayList<>();
    private String adTitle;
    private String adDescription;
    private String errorUrl;
    private String clickUrl;
    private String imageUrl;
    private String endTrackingUrl;
    private int duration;

    public VastParser(ParseCallback callback) {
        this.callback = callback;
    }

    public void parse(String vast) {
        String mediaUrl;
        try {
            mediaUrl = read(vast);
        } catch (Exception e) {
            answer(null, ERROR_XML, String.valueOf(e.getMessage()));
            return;
        }
        // read's outcomes map to the errors: null means no InLine start tag was met, an empty
        // string means the InLine ad had no usable file.
        if (mediaUrl == null) {
            answer(null, ERROR_NO_AD, "no InLine ad");
        } else if (mediaUrl.isEmpty()) {
            answer(null, ERROR_NO_MEDIA_FILE, "no progressive media file");
        } else {
            answer(mediaUrl, null, null);
        }
    }

    /** The media file's URL, "" when the InLine ad has none to play, null when there is no InLine ad. */
    private String read(String vast) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(vast));
        // Set at the first InLine start and never cleared; tags before it are skipped, except
        // Companion, which still updates inCompanion.
        boolean inLine = false;
        boolean inCompanion = false;
        String mp4 = null;
        String anyFile = null;
        for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            // getName is null for text and similar events, so the checks below compare with
            // constant.equals(name).
            String name = parser.getName();
            if (type == XmlPullParser.END_TAG) {
                if ("Companion".equals(name)) {
                    inCompanion = false;
                } else if ("InLine".equals(name)) {
                    // Reading stops at the end of the first InLine, so any later ad in the
                    // document is ignored.
                    break;
                }
                continue;
            }
            // Text, comments and the like are skipped; text inside a wanted element is read with
            // nextText instead.
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            if ("InLine".equals(name)) {
                inLine = true;
            } else if ("Companion".equals(name)) {
                inCompanion = true;
            } else if (!inLine) {
                continue;
            } else if ("MediaFile".equals(name)) {
                String fileType = parser.getAttributeValue(null, "type");
                // A MediaFile delivered as streaming is never chosen, whatever its type.
                boolean streaming = "streaming".equals(parser.getAttributeValue(null, "delivery"));
                String url = text(parser);
                if (!streaming && !url.isEmpty()) {
                    // The first non-streaming video/mp4 wins; the first other non-streaming file
                    // is kept as a fallback. For files A (video/webm), B (video/mp4), C
                    // (video/mp4), anyFile becomes A and mp4 becomes B, so B is returned.
                    if (mp4 == null && "video/mp4".equals(fileType)) {
                        mp4 = url;
                    } else if (anyFile == null) {
                        anyFile = url;
                    }
                }
            } else if ("Tracking".equals(name)) {
                String event = parser.getAttributeValue(null, "event");
                String url = text(parser);
                // Inside a Companion only creativeView tracking is kept, as the end image's single
                // URL with the last one winning; other Tracking elements become events when both
                // event name and URL are present.
                if (inCompanion) {
                    if ("creativeView".equals(event)) {
                        endTrackingUrl = url;
                    }
                } else if (event != null && !url.isEmpty()) {
                    events.add(new VastEvent(event, url));
                }
            } else if ("Impression".equals(name)) {
                addNotEmpty(impressionTrackings, new VastTracking(text(parser)));
            } else if ("ClickTracking".equals(name)) {
                addNotEmpty(clickTrackings, new TrackingUrl(text(parser)));
            } else if ("ClickThrough".equals(name)) {
                // ClickThrough, title, description and duration keep the last value seen;
                // StaticResource and Error keep the first.
                clickUrl = text(parser);
            } else if ("StaticResource".equals(name) && inCompanion && imageUrl == null) {
                imageUrl = text(parser);
            } else if ("Error".equals(name) && errorUrl == null) {
                errorUrl = text(parser);
            } else if ("AdTitle".equals(name)) {
                adTitle = text(parser);
            } else if ("Description".equals(name)) {
                adDescription = text(parser);
            } else if ("Duration".equals(name)) {
                duration = parseDuration(text(parser));
            }
        }
        if (!inLine) {
            return null;
        }
        // A chosen mp4 wins over the fallback file; with neither, the empty string signals an
        // InLine ad without a playable file.
        return mp4 != null ? mp4 : anyFile != null ? anyFile : "";
    }

    private static String text(XmlPullParser parser) throws Exception {
        // nextText leaves the parser on the element's end tag, so the loop's next call goes on
        // from there; it throws if the element holds child tags, which parse reports as an XML
        // error.
        return parser.nextText().trim();
    }

    private static <T extends TrackingUrl> void addNotEmpty(ArrayList<T> list, T tracking) {
        if (!TextUtils.isEmpty(tracking.getUrl())) {
            list.add(tracking);
        }
    }

    /** "HH:MM:SS" or "HH:MM:SS.mmm" in whole seconds ("00:00:15.500" is 15); anything else is 0. */
    static int parseDuration(String value) {
        String[] parts = value.split(":");
        if (parts.length != 3) {
            return 0;
        }
        try {
            // For 01:02:03.9 this is 3600 + 120 + 3 = 3723; the fractional seconds are cut off by
            // the int cast.
            return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60
                    + (int) Double.parseDouble(parts[2]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void answer(String mediaUrl, String errorType, String errorMsg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // After release the queued answer is dropped silently.
                if (callback == null) {
                    return;
                }
                if (mediaUrl != null) {
                    callback.onSuccess(mediaUrl);
                } else {
                    callback.onError(errorType, errorMsg);
                }
            }
        });
    }

    /** No answer is given after this. */
    public void release() {
        callback = null;
    }

    public ArrayList<VastTracking> getImpressionTrackings() {
        return impressionTrackings;
    }

    public ArrayList<VastEvent> getEvents() {
        return events;
    }

    public ArrayList<TrackingUrl> getClickTrackings() {
        return clickTrackings;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public String getErrorUrl() {
        return errorUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getEndTrackingUrl() {
        return endTrackingUrl;
    }

    public int getDuration() {
        return duration;
    }
}
