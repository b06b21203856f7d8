package com.common.common.managers;

import android.app.Activity;

/**
 * ManagerClient.getManager hands out one shared instance of this interface.
 */
public interface FirebaseDynamicLinksManager {
    void checkLoadedByDynamicLinks(Activity context);

    void shareDynamicLinks(Activity context, String key);

    String getCurDynamicLinks();
}
