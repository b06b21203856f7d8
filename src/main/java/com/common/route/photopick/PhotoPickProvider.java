/*
 * Contract for picking a photo from the album or the camera, with results reported through
 * PhotoPickCallBack; it also registers and unregisters a pick launcher for each activity.
 */
package com.common.route.photopick;

import android.app.Activity;

/**
 * Photo picking: looked up by app.analytics.PhotoPickManager.
 */
public interface PhotoPickProvider {
    void registerPickLauncher(Activity activity);

    void unregisterPickLauncher(Activity activity);

    void pickPicFromAlbum(Activity activity, boolean z, PhotoPickCallBack listener);

    void pickPicFromCamera(Activity activity, boolean z, PhotoPickCallBack listener);
}
