// Stand-in for Firebase (not served by any registry): the default app, set up from the app's own
// "google_app_id" string resource when it has one.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final FirebaseOptions options;

    private FirebaseApp(FirebaseOptions options) {
        this.options = options;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            int id = context.getResources().getIdentifier("google_app_id", "string", context.getPackageName());
            instance = new FirebaseApp(new FirebaseOptions(id == 0 ? "" : context.getString(id)));
        }
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        // This is null before initializeApp; Firebase throws IllegalStateException instead.
        return instance;
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
