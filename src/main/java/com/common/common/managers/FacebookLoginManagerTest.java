package com.common.common.managers;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.common.common.utils.DYB;

/**
 * Placeholder login in which init reports an error at once, and later calls only log.
 */
@Keep
public class FacebookLoginManagerTest implements FacebookLoginManager {

    @Override
    public void init(Context context, FacebookLoginCallback callback) {
        DYB.eekXX("COM-FacebookLoginManager", "Test init");
        if (null != callback) {
            // The error is sent synchronously during init. A null callback is skipped.
            callback.onError(new RuntimeException("没有实例"));
        }
    }

    @Override
    public void doLogin(Context context) {
        DYB.eekXX("COM-FacebookLoginManager", "Test doLogin");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DYB.eekXX("COM-FacebookLoginManager", "Test onActivityResult");
    }
}
