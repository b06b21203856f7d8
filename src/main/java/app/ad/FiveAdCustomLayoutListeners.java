/*
 * Static hooks that accept a custom-layout ad event listener and the layout for six events: load,
 * impression, click, error, close and pause. Every method body is empty, so a call returns without
 * invoking the listener or reading the layout, and a null listener causes no failure.
 */
package app.ad;

import androidx.annotation.NonNull;

import com.five_corp.ad.FiveAdCustomLayout;
import com.five_corp.ad.FiveAdCustomLayoutEventListener;

public final class FiveAdCustomLayoutListeners {

    public static void reportLoad(FiveAdCustomLayoutEventListener latest, @NonNull FiveAdCustomLayout customLayout) {
    }

    public static void reportImpression(FiveAdCustomLayoutEventListener latest, @NonNull FiveAdCustomLayout customLayout) {
    }

    public static void reportClick(FiveAdCustomLayoutEventListener latest, @NonNull FiveAdCustomLayout customLayout) {
    }

    public static void reportError(FiveAdCustomLayoutEventListener latest, @NonNull FiveAdCustomLayout customLayout) {
    }

    public static void reportClose(FiveAdCustomLayoutEventListener latest, @NonNull FiveAdCustomLayout customLayout) {
    }

    public static void reportPause(FiveAdCustomLayoutEventListener latest, @NonNull FiveAdCustomLayout customLayout) {
    }
}
