/*
 * Builds and shows a two-button alert dialog on a given activity through one shared instance.
 */
package com.common.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogHelper {
    private static final DialogHelper instance = new DialogHelper();

    public static DialogHelper getInstance() {
        return instance;
    }

    /** A dialog with a title, a message, a positive button and a cancel button. */
    public void showTwoButtonDialog(Activity activity, String title, String message, String positiveText,
                                    DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        // A null or finishing activity shows nothing, since the window of a finishing activity may
        // not take a new dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The negative button uses the platform's localized cancel text. Either listener may be
        // null, and a tap on either button dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positive)
                .setNegativeButton(android.R.string.cancel, negative)
                .show();
    }
}
