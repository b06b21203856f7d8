package com.jh.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/** The banner's root view: keeps where the last touch on a banner went down ("x,y" in px). */
public class ViewClickTracker extends RelativeLayout {
    public static volatile String lastClickPosition = "";

    public ViewClickTracker(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastClickPosition = (int) ev.getX() + "," + (int) ev.getY();
        }
        return false;
    }
}
