/*
 * Posts a long toast to the main thread, so it can be called from any thread.
 */
package com.common.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.common.common.UserAppHelper;

/**
 * Shows a short message to the user (a toast), from any thread.
 */
public class MessageNotifier {
    private static final MessageNotifier INSTANCE = new MessageNotifier();

    public static MessageNotifier getInstance() {
        return INSTANCE;
    }

    public void showMessage(final String message) {
        // The Handler on the main looper is needed because a toast must be made on a thread with a
        // Looper; the application context keeps it free of any activity.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UserAppHelper.getApplication(), message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
