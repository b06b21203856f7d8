/*
 * Empty final class with no members, declaring only the type itself.
 */
package com.renralin.advanta.ad.videoact;

public final class VideoActMarker {
}
