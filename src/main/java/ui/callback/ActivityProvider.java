/*
 * Contract for supplying an Activity, without any finishing method.
 */
package ui.callback;

import android.app.Activity;

public interface ActivityProvider {
    Activity getAct();
}
