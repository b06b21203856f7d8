package dialog;

import android.app.Activity;
import android.app.Dialog;

import com.wordpz.word.blocken.R;

/**
 * Force-upgrade prompt: a new version is out. It can't be cancelled; its one button closes it,
 * and the dismiss listener the caller sets takes the player to the store.
 */
public class UpgradeDialog extends Dialog {

    public UpgradeDialog(Activity activity) {
        super(activity);
        setTitle(R.string.upgrade_dialog_title);
        setContentView(R.layout.upgrade_dialog_layout);
        // Back doesn't close it, so the button is the only way to dismiss.
        setCancelable(false);
        findViewById(R.id.btn_upgrade).setOnClickListener(v -> dismiss());
    }
}
