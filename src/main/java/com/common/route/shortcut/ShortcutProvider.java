package com.common.route.shortcut;

import android.content.Intent;

/**
 * App shortcuts: looked up by ads.tracking.ShortcutHelper, implemented by analytics.ShortcutHelper.
 */
public interface ShortcutProvider {
    void init();

    /**
     * Takes an Intent and a source String, and returns nothing.
     */
    void judgeIsGotoFeedback(Intent intent, String source);

    void uploadShortcutFeedbackEvent(Intent intent);

    void uploadShortcutSubmitEvent(Intent intent, String status);
}
