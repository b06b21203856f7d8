/*
 * Implements FacebookLoginManager so that login cannot start: init reports an error to the
 * callback, and doLogin and onActivityResult only log.
 */
package com.common.common.managers;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.common.common.utils.QuickLog;

@Keep
public class FacebookLoginManagerTest implements FacebookLoginManager {

    @Override
    public void init(Context context, FacebookLoginCallback callback) {
        QuickLog.debug("COM-FacebookLoginManager", "Test init");
        if (null != callback) {
            // The error is a new RuntimeException with a fixed message, delivered synchronously; a
            // null callback skips it.
            callback.onError(new RuntimeException("没有实例"));
        }
    }

    @Override
    public void doLogin(Context context) {
        QuickLog.debug("COM-FacebookLoginManager", "Test doLogin");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        QuickLog.debug("COM-FacebookLoginManager", "Test onActivityResult");
    }
}
