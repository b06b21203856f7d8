/*
 * Exposes a static init hook that takes a z1 node and does no work.
 */
package app.video;

import com.zmaticoo.sdk.video.exo.z1;

public final class ExoVideoHelper {

    public static void init(z1 videoRouteNode) {
    }

}
