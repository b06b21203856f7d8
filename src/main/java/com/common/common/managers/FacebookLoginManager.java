package com.common.common.managers;

import android.content.Context;
import android.content.Intent;

/**
 * The callback is handed over once, in init, before doLogin.
 */
public interface FacebookLoginManager {
    void init(Context context, FacebookLoginCallback callback);

    void doLogin(Context context);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
