// Stand-in for the Fyber (Digital Turbine) Marketplace SDK (not served by any registry): passes a full-screen video's playback events on.
package com.fyber.inneractive.sdk.external;

public final class InneractiveFullscreenVideoContentController {
    VideoContentListener listener;

    public void setEventsListener(VideoContentListener listener) {
        this.listener = listener;
    }
}
