package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.EditText;

import com.common.common.utils.StringUtils;
import com.common.route.age.ShowAgeCallBack;
import com.wordpz.word.blocken.R;

/**
 * Age gate: the player enters an age and confirms. The callback gets the stored age value: "1" for
 * 13 or older, "2" for younger, "3" when no age was given (confirmed empty or cancelled), which
 * leaves the age gate free to ask again; the flag is true for 13 or older.
 */
public class AgeDialog extends Dialog {
    private static final int AGE_LIMIT = 13;

    private ShowAgeCallBack callBack;

    public AgeDialog(Activity activity) {
        super(activity);
        setTitle(R.string.age_dialog_title);
        setContentView(R.layout.age_dialog_layout);
        // Only back cancels the dialog, which gives the "3" answer.
        setCanceledOnTouchOutside(false);
        final EditText ageInput = findViewById(R.id.et_age);
        findViewById(R.id.btn_age_confirm).setOnClickListener(v -> finish(ageInput.getText().toString().trim()));
        // Cancelling counts as no age given.
        setOnCancelListener(d -> finish(""));
    }

    public void showDialog(ShowAgeCallBack callBack) {
        this.callBack = callBack;
        show();
    }

    private void finish(String age) {
        dismiss();
        // The callback is cleared before it is called, so each showDialog gets exactly one answer.
        ShowAgeCallBack answer = callBack;
        callBack = null;
        if (answer == null) {
            return;
        }
        if (TextUtils.isEmpty(age)) {
            answer.ageFinish("3", false);
            return;
        }
        // Text that doesn't parse counts as 0. Example: "13" gives "1" and true, "abc" gives "2"
        // and false.
        boolean above = StringUtils.parseIntOrDefault(age, 0) >= AGE_LIMIT;
        answer.ageFinish(above ? "1" : "2", above);
    }
}
