/*
 * Contract for feed, native, icon and streamer ads, which are placed and addressed by int type
 * codes and screen coordinates. It covers load checks, showing and removing ads, setting their
 * visibility, widget rectangles, game-over big ads and status queries. Most of the calls return an
 * int code or nothing.
 */
package com.common.route.feednative;

import android.view.ViewGroup;

/**
 * Feed and native ads: looked up by ads.tracking.FeedNativeHelper.
 */
public interface FeedNativeProvider {
    int canLoadAdsDataStatic(int adType, int adLimit);

    int loadAndShowNewIconAndStreamerAdsStatic(String jsonFile, int x, int y, int width, int height, int unityView);

    void removeNewIconAndStreamerAdsStatic(String jsonFile, int adFeedType);

    /**
     * Unlike the other calls, y, the offsets, the sizes and count come as int arrays, so this one
     * call passes several values for each.
     */
    int showFeedStatic(int feedType, int x, int[] y, int[] offsetX, int[] offsetY, int[] width, int[] height, int[] count);

    void initFeedAdsStatic(int x, int y);

    void setFeedVisibleStatic(int feedType, boolean visible);

    void setFeedVisible(int x, boolean visible);

    void removeAdsStatic(int x, int y, ViewGroup viewGroup);

    void initGameOverBigAdsStatic();

    void requestGameOverBigAdsStatic();

    void setFeedWidgetRect(int x, int y, int offsetX, int offsetY, int width);

    void removeFeedWidgetStatic(int x);

    boolean loadFeedNative(int x, int y, int ordinal);

    int getFeedStatusStatic(int adFeedType, int adFeedStatus);

    void setBigFeedViewColor(int adFeedType, String color, int lineView, int adListener, int unityController);
}
