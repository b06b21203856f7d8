/*
 * Stores string values in the application's private shared preferences, giving empty reads and
 * ignoring writes when they cannot be opened.
 */
package app.keystore;

import android.content.Context;
import android.content.SharedPreferences;

public class KeyValueStore {
    private SharedPreferences preferences = null;

    public KeyValueStore(Context context) {
        try {
            // Any failure here is swallowed, leaving preferences null.
            this.preferences = context.getApplicationContext().getSharedPreferences("com.tiktok.sdk.keystore", 0);
        } catch (Throwable unused) {
        }
    }

    public String getValue(String key) {
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences == null) {
            // Storage that never opened gives an empty string, while a missing key gives null.
            return "";
        }
        return sharedPreferences.getString(key, null);
    }

    public void putValue(String key, Object value) {
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences == null) {
            return;
        }
        // Stores value.toString(), and apply saves in the background.
        sharedPreferences.edit().putString(key, value.toString()).apply();
    }
}
