package com.google.android.exoplayer2;

/**
 * Default implementation of {@link Renderer} playback speed handling; does nothing.
 */
public final class RendererDefaults {

    /**
     * Does nothing, so renderers that rely on this default ignore speed changes.
     */
    public static void $default$setPlaybackSpeed(Renderer renderer,
                                                 float currentPlaybackSpeed,
                                                 float targetPlaybackSpeed
    ) throws ExoPlaybackException {

    }
}
