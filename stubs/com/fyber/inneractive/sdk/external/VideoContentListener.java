// Stand-in for the Fyber (Digital Turbine) Marketplace SDK (not served by any registry): events of a video's playback.
package com.fyber.inneractive.sdk.external;

public interface VideoContentListener {
    void onProgress(int totalDurationMillis, int positionMillis);

    void onCompleted();

    void onPlayerError();
}
