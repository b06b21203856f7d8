/*
 * Receives view clicks, index-based selections and cancellation events.
 */
package ui.callback;

import android.view.View;

public interface ViewEventHandler {
    void onViewClick(View v);

    void onSelected(int idx);

    void onCancel();
}
