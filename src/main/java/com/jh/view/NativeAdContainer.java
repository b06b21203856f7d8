/*
 * A Builder collects the ad's layout and views, and build wraps it. render stacks the given views
 * in a vertical column inside that layout, wraps the layout in a RelativeLayout with an X button,
 * and adds that to the root view at the size in the params. Tapping the X first removes the
 * container through destory and then calls the callback's close. Each view placed in the column is
 * also recorded as a click view, which the callback reaches through the builder on success.
 */
package com.jh.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad's views (image, title, description, action) laid out in the ad's own layout, with a
 * close button, inside the slot's view.
 */
public class NativeAdContainer {
    /** How long a delayed close button waits before it is added (ms). */
    static final long CLOSE_BUTTON_DELAY_MS = 1000;
    public final Builder builder;
    private RelativeLayout container;

    private NativeAdContainer(Builder builder) {
        this.builder = builder;
    }

    /** Where and how big the game wants a native ad shown (px; 0 lets the ad size itself). */
    public static class AdRenderParams {
        public int width;
        public int height;
    }

    public interface RenderCallback {
        void close();

        void onRenderFailure();

        void onRenderSuccess(Builder builder);
    }

    public void render(Activity act, AdRenderParams params, RenderCallback callback, ViewGroup rootView) {
        if (rootView == null || builder.nativeAdLayout == null) {
            callback.onRenderFailure();
            return;
        }
        LinearLayout column = new LinearLayout(act);
        column.setOrientation(LinearLayout.VERTICAL);
        // The order is icon, image, title, description, action; null views are skipped, so a
        // missing title leaves no gap.
        for (View view : new View[]{builder.iconView, builder.imageView, builder.titleView, builder.descView, builder.actionView}) {
            if (view != null) {
                column.addView(view);
                // clickViews is what getClickView hands out; nothing in this class clears it, so
                // each render adds its views again.
                builder.clickViews.add(view);
            }
        }
        builder.nativeAdLayout.addView(column);
        container = new RelativeLayout(act);
        container.addView(builder.nativeAdLayout);
        TextView close = new TextView(act);
        close.setText("X");
        close.setOnClickListener(v -> {
            destory();
            callback.close();
        });
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // closeButtonLocation is a RelativeLayout rule; with the default ALIGN_PARENT_RIGHT and no
        // vertical rule, the X sits at the top right.
        closeParams.addRule(builder.closeButtonLocation);
        // The delayed task holds this local, not the field. If destory sets the field to null
        // within the delay, the task still adds the X, now to the detached container.
        RelativeLayout shown = container;
        if (builder.delayAddCloseButton) {
            shown.postDelayed(() -> shown.addView(close, closeParams), CLOSE_BUTTON_DELAY_MS);
        } else {
            shown.addView(close, closeParams);
        }
        // Only a positive size is used; 0, a negative value or no params give WRAP_CONTENT.
        // Example: params 300 by 0 gives a width of 300 px and a wrapped height.
        int width = params != null && params.width > 0 ? params.width : ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = params != null && params.height > 0 ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        rootView.addView(container, new ViewGroup.LayoutParams(width, height));
        // Success is reported as soon as the container is added, before any delayed X appears.
        callback.onRenderSuccess(builder);
    }

    /**
     * Detaches the container from whatever parent holds it and drops the reference; a second call,
     * or a call before render, does nothing.
     */
    public void destory() {
        if (container != null && container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        container = null;
    }

    /**
     * Each setter returns the builder for chaining. The container keeps this builder and reads its
     * fields when render runs, so setter calls made after build still change what is rendered.
     */
    public static class Builder {
        private ViewGroup nativeAdLayout;
        private int closeButtonLocation = RelativeLayout.ALIGN_PARENT_RIGHT;
        private View iconView;
        private View imageView;
        private View titleView;
        private View descView;
        private View actionView;
        private boolean delayAddCloseButton;
        private final List<View> clickViews = new ArrayList<>();

        public Builder setNativeAdLayout(ViewGroup nativeAdLayout) {
            this.nativeAdLayout = nativeAdLayout;
            return this;
        }

        /** The RelativeLayout rule that places the close button, e.g. ALIGN_PARENT_LEFT. */
        public Builder setCloseButtonLocation(int closeButtonLocation) {
            this.closeButtonLocation = closeButtonLocation;
            return this;
        }

        public Builder setIconView(View iconView) {
            this.iconView = iconView;
            return this;
        }

        public Builder setImageView(View imageView) {
            this.imageView = imageView;
            return this;
        }

        public Builder setTitleView(View titleView) {
            this.titleView = titleView;
            return this;
        }

        public Builder setDescView(View descView) {
            this.descView = descView;
            return this;
        }

        public Builder setActionView(View actionView) {
            this.actionView = actionView;
            return this;
        }

        /** The close button comes a moment after the ad is shown. */
        public Builder setDelayAddCloseButton(boolean delayAddCloseButton) {
            this.delayAddCloseButton = delayAddCloseButton;
            return this;
        }

        public ViewGroup getNativeAdLayout() {
            return nativeAdLayout;
        }

        public NativeAdContainer build() {
            return new NativeAdContainer(this);
        }

        /** The rendered views that take the ad's clicks. */
        public List<View> getClickView() {
            return clickViews;
        }
    }
}
