/*
 * Builds the exit prompt from its layout in the constructor, so both buttons exist before any
 * setter runs. A caller then gives the exit button its action and, optionally, a listener that
 * hears when the dialog shows and hides.
 */
package mar;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.common.game.R;

/**
 * Asks whether to leave the game: "exit" runs the positive listener, "cancel" closes the dialog.
 */
public class ExitDialog extends Dialog {
    private DialogLifecycleListener lifecycleListener;

    public ExitDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        setContentView(R.layout.exit_dialog);
        // Cancel only dismisses; closing still runs onStop, which tells the lifecycle listener.
        findViewById(R.id.exit_cancel).setOnClickListener(v -> dismiss());
    }

    public void setPositiveListener(View.OnClickListener listener) {
        findViewById(R.id.exit_ok).setOnClickListener(listener);
    }

    public void setLifecycleListener(DialogLifecycleListener listener) {
        lifecycleListener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (lifecycleListener != null) {
            lifecycleListener.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (lifecycleListener != null) {
            lifecycleListener.onStop();
        }
    }
}
