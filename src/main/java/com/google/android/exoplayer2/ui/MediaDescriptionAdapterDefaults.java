package com.google.android.exoplayer2.ui;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Player;

/**
 * Default sub text for a media description adapter: none.
 */
public final class MediaDescriptionAdapterDefaults {

    @Nullable
    public static CharSequence $default$getCurrentSubText(PlayerNotificationManager.MediaDescriptionAdapter adapter, Player player) {

        // Returning null means the notification shows no sub text.
        return null;
    }
}
