package com.jh.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A clear view over the whole screen while a full-screen ad is up: if the ad's screen goes away
 * without telling its close, the user's touch on the game screen closes the ad.
 */
public class FullScreenViewUtil {
    private final Context context;
    private View fullScreenView;

    public interface CloseAdListener {
        void onTouchCloseAd();
    }

    public FullScreenViewUtil(Context context) {
        this.context = context;
    }

    public void addFullScreenView(final CloseAdListener listener) {
        // addContentView needs an Activity; with any other context no view is added and no touch
        // can close the ad.
        if (!(context instanceof Activity)) {
            return;
        }
        // Drops a view left from an earlier ad, so only one overlay is up at a time.
        removeFullScreenView();
        fullScreenView = new View(context);
        fullScreenView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press calls the close, so one gesture calls it once rather than for
                // each move and the lift.
                if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
                    listener.onTouchCloseAd();
                }
                // Every touch is consumed, so nothing reaches the game screen underneath.
                return true;
            }
        });
        ((Activity) context).addContentView(fullScreenView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeFullScreenView() {
        // A view never attached, or already removed, has no parent; then only the reference is
        // cleared.
        if (fullScreenView != null && fullScreenView.getParent() instanceof ViewGroup) {
            ((ViewGroup) fullScreenView.getParent()).removeView(fullScreenView);
        }
        fullScreenView = null;
    }
}
