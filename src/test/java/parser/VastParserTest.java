/*
 * Feeds VAST XML strings to VastParser and records the callback's answer, which is the video URL
 * on success or the error type on failure. Each parse idles the main looper before reading the
 * answers, because a result is expected only after posted work runs. The getters are read after a
 * successful parse. One InLine template carries every element that is read and takes the media
 * files as a parameter.
 */
package parser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import vast.TrackingUrl;
import vast.VastEvent;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VastParserTest {
    /**
     * One answer per parse, in order; errorTypes relies on answers building up across its three
     * parses.
     */
    private final List<String> answers = new ArrayList<>();
    private final VastParser parser = new VastParser(new VastParser.ParseCallback() {
        @Override
        public void onSuccess(String videoUrl) {
            answers.add(videoUrl);
        }

        @Override
        public void onError(String errorType, String errorMsg) {
            answers.add(errorType);
        }
    });

    /**
     * Returns every answer so far, not just this parse's.
     */
    private String parse(String vast) {
        parser.parse(vast);
        shadowOf(Looper.getMainLooper()).idle();
        return answers.toString();
    }

    /**
     * Builds an InLine ad around the given MediaFile elements. The padded title, the fractional
     * duration and the CDATA error URL exercise trimming, rounding and CDATA reading.
     */
    private static String inLine(String mediaFiles) {
        return "<VAST version=\"3.0\"><Ad id=\"1\"><InLine><AdTitle> Title </AdTitle><Description>Desc</Description>"
                + "<Error><![CDATA[http://t/error]]></Error><Impression>http://t/imp</Impression><Creatives>"
                + "<Creative><Linear><Duration>00:01:15.500</Duration><TrackingEvents>"
                + "<Tracking event=\"start\">http://t/start</Tracking><Tracking event=\"complete\">http://t/complete</Tracking>"
                + "</TrackingEvents><VideoClicks><ClickThrough>http://t/landing</ClickThrough>"
                + "<ClickTracking>http://t/click</ClickTracking></VideoClicks><MediaFiles>" + mediaFiles
                + "</MediaFiles></Linear></Creative><Creative><CompanionAds><Companion>"
                + "<StaticResource creativeType=\"image/png\">http://t/end.png</StaticResource><TrackingEvents>"
                + "<Tracking event=\"creativeView\">http://t/end</Tracking></TrackingEvents></Companion></CompanionAds>"
                + "</Creative></Creatives></InLine></Ad></VAST>";
    }

    /** The progressive MP4 is played before other types and before streamed files; the ad's URLs are read. */
    @Test
    public void readsTheInLineAd() {
        // The chosen file comes last, after a progressive webm and a streamed mp4, and its padded
        // URL is expected back trimmed.
        assertEquals("[http://t/a.mp4]", parse(inLine(
                "<MediaFile delivery=\"progressive\" type=\"video/webm\">http://t/a.webm</MediaFile>"
                        + "<MediaFile delivery=\"streaming\" type=\"video/mp4\">http://t/a.m3u8</MediaFile>"
                        + "<MediaFile delivery=\"progressive\" type=\"video/mp4\"> http://t/a.mp4 </MediaFile>")));
        // 00:01:15.500 gives 60 + 15 = 75 seconds, with the half second dropped.
        assertEquals(75, parser.getDuration());
        assertEquals("Title", parser.getAdTitle());
        // Read from inside the CDATA section.
        assertEquals("http://t/error", parser.getErrorUrl());
        assertEquals("http://t/imp", parser.getImpressionTrackings().get(0).getUrl());
        List<String> events = new ArrayList<>();
        for (VastEvent event : parser.getEvents()) {
            events.add(event.getEventName() + " " + event.getUrl());
        }
        // The linear creative's tracking events, in document order, named by their event
        // attribute.
        assertEquals("[start http://t/start, complete http://t/complete]", events.toString());
        assertEquals("http://t/landing", parser.getClickUrl());
        List<String> clicks = new ArrayList<>();
        for (TrackingUrl click : parser.getClickTrackings()) {
            clicks.add(click.getUrl());
        }
        assertEquals("[http://t/click]", clicks.toString());
        // Both come from the companion: its static image resource and its creativeView tracking.
        assertEquals("http://t/end.png", parser.getImageUrl());
        assertEquals("http://t/end", parser.getEndTrackingUrl());
    }

    /** With only a streamed file there is nothing to play; a wrapper has no InLine ad; bad XML is an XML error. */
    @Test
    public void errorTypes() {
        // The only file is streamed, so there is no playable file.
        parse(inLine("<MediaFile delivery=\"streaming\" type=\"video/mp4\">http://t/a.m3u8</MediaFile>"));
        // A wrapper holds no InLine ad and is expected to answer the no-ad error.
        parse("<VAST version=\"3.0\"><Ad><Wrapper><VASTAdTagURI>http://t/vast</VASTAdTagURI></Wrapper></Ad></VAST>");
        // InLine is never closed, so the XML is malformed.
        parse("<VAST><Ad><InLine></Ad></VAST>");
        assertEquals("[" + VastParser.ERROR_NO_MEDIA_FILE + ", " + VastParser.ERROR_NO_AD + ", " + VastParser.ERROR_XML + "]",
                answers.toString());
    }
}
