/*
 * Contract for a host that exposes its Activity and can finish it.
 */
package ui.callback;

import android.app.Activity;

public interface ActivityHost {
    Activity getAct();
    void finishAct();
}
