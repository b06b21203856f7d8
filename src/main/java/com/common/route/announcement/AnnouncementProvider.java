package com.common.route.announcement;

import android.content.Context;

/**
 * In-game announcements: looked up by ads.tracking.AnnouncementHelper.
 */
public interface AnnouncementProvider {
    void initInGameFirstSceneLoadEnd(Context context);

    /**
     * Takes no arguments; it is only told that the config changed.
     */
    void onConfigChanged();
}
