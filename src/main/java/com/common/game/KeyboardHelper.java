package com.common.game;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the game activity's window for the soft keyboard: the part of the window's height that
 * the visible frame loses is the keyboard.
 */
public class KeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Activity activity;
    private OnKeyboardStatusChangeListener listener;
    private int keyboardHeight;

    public interface OnKeyboardStatusChangeListener {
        void onKeyboardShow(int height);

        void onKeyboardHide(int height);
    }

    public KeyboardHelper(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        // Pair with release(); until then every layout pass of the window runs onGlobalLayout.
        decorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void release() {
        decorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    public void setOnKeyboardStatusChangeListener(OnKeyboardStatusChangeListener listener) {
        this.listener = listener;
    }

    private View decorView() {
        return activity.getWindow().getDecorView();
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        decorView().getWindowVisibleDisplayFrame(visible);
        // Height lost at the bottom; e.g. a 2400 px window with a visible bottom of 1500 gives
        // 900.
        int height = decorView().getHeight() - visible.bottom;
        // Less than a sixth of the window is a navigation bar, not a keyboard.
        if (height < decorView().getHeight() / 6) {
            height = 0;
        }
        // The listener is called only on a change, so repeated layouts at the same height stay
        // silent.
        if (height == keyboardHeight) {
            return;
        }
        int last = keyboardHeight;
        keyboardHeight = height;
        if (listener == null) {
            return;
        }
        if (height > 0) {
            listener.onKeyboardShow(height);
        } else {
            // Hide gets the height the keyboard had, since the new height is 0.
            listener.onKeyboardHide(last);
        }
    }
}
