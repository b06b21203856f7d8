/*
 * Static hooks that take a native ad event listener and the native ad for load, impression, click,
 * error, close and pause. Each body is empty, so a call never reaches the listener, and a null
 * listener raises no exception.
 */
package app.ad;

import androidx.annotation.NonNull;

import com.five_corp.ad.FiveAdNative;
import com.five_corp.ad.FiveAdNativeEventListener;

public final class FiveAdNativeListeners {

    public static void reportLoad(FiveAdNativeEventListener latest, @NonNull FiveAdNative fiveAdNative) {
    }

    public static void reportImpression(FiveAdNativeEventListener latest, @NonNull FiveAdNative fiveAdNative) {
    }

    public static void reportClick(FiveAdNativeEventListener latest, @NonNull FiveAdNative fiveAdNative) {
    }

    public static void reportError(FiveAdNativeEventListener latest, @NonNull FiveAdNative fiveAdNative) {
    }

    public static void reportClose(FiveAdNativeEventListener latest, @NonNull FiveAdNative fiveAdNative) {
    }

    public static void reportPause(FiveAdNativeEventListener latest, @NonNull FiveAdNative fiveAdNative) {
    }
}
