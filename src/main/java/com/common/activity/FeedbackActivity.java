package com.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import ads.tracking.ShortcutHelper;

import com.wordpz.word.blocken.R;

/**
 * The feedback screen that the feedback shortcut opens by name (analytics.ShortcutHelper): its
 * opening is reported, and sending reports the submit and closes it. The program holds no
 * feedback server, so the text goes no further.
 */
public class FeedbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.shortcut_feedback_text);
        // The screen is built in code: a text field above a send button.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(new EditText(this));
        Button send = new Button(this);
        send.setText(R.string.feedback_send);
        send.setOnClickListener(v -> {
            // Only the submit is reported, as "success"; the typed text is never read.
            ShortcutHelper.uploadShortcutSubmitEvent(getIntent(), "success");
            finish();
        });
        layout.addView(send);
        setContentView(layout);
        // The opening is reported once the view is set, with the intent that started the screen.
        ShortcutHelper.uploadShortcutFeedbackEvent(getIntent());
    }
}
