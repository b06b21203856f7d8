/*
 * Loads a Yandex native ad and shows it as a full-screen interstitial whose layout is built in
 * code. startRequestAd reads the app id and ad unit id from the comma-separated config and starts
 * SDK init; the init callback then posts load to the UI thread. load stores the NativeAd and
 * reports success or failure, and it drops results that arrive after a timeout. startShowAd builds
 * the card, binds the ad to it, stacks a dimmed overlay on the Activity and runs a countdown badge
 * from 5. Impression and click events become show and click notifications, and the close button
 * detaches the overlay, releases the ad and reports the close.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.common.utils.CommonUtil;
import com.jh.utils.GdprManager;
import com.jh.utils.LogUtil;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.nativeads.MediaView;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdEventListener;
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration;
import com.yandex.mobile.ads.nativeads.NativeAdView;
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder;
import config.AdConfig4;
import config.AdPlatConfig;
import ads.callback.BiddingFullListener;

/**
 * 原生插屏
 */
@Keep
public class YandexCustomIntersAdapter extends BaseInterstitialAdapter {
    public final static int ADPLAT_ID = 232;
    /**
     * log places this tag between platId and the message, so every line reads platId, tag, then
     * text.
     */
    private static final String TAG = "------Yandex Native Inters ";

    /**
     * The loaded ad, and the only state isLoaded looks at. It is set only in onAdLoaded and
     * cleared by onFinishClearCache, including after a bind failure or a close.
     */
    private NativeAd nativeAd;
    /**
     * A new instance is created by every renderNativeInter call and added to the Activity content
     * by startShowAd; closeAd detaches it.
     */
    private FrameLayout intersRootView;
    /**
     * Recreated in each render; updateCountdown writes into whichever instance is current and
     * skips it while it is still null.
     */
    private TextView countdownView;
    /**
     * Seconds shown on the badge. It is reset to 5 at each show and decremented by the tick
     * runnable until it reaches -1.
     */
    private int countdown = 5;
    /**
     * Bound to the main looper, so countdown ticks run on the UI thread that owns the badge view.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public YandexCustomIntersAdapter(Context context, AdConfig4 adConfig, AdPlatConfig adPlatConfig, BiddingFullListener adListener) {
        super(context, adConfig, adPlatConfig, adListener);
    }

    /**
     * Maps SDK ad events to mediation callbacks. The impression, not the attaching of the overlay,
     * is what reports the ad as shown, and a click reports a click. Leaving and returning to the
     * app are only logged.
     */
    private class AdEventListener implements NativeAdEventListener {
        @Override
        public void onAdClicked() {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onLeftApplication() {
            log("onLeftApplication");
        }

        @Override
        public void onReturnedToApplication() {
            log("onReturnedToApplication");
        }

        @Override
        public void onImpression(@Nullable ImpressionData impressionData) {
            log("onImpression");
            notifyShowAd();
        }
    }

    /**
     * A binding failure clears the ad and is reported as a show error with code -999. The overlay
     * is then not attached by startShowAd.
     */
    private void bindNativeView(NativeAdViewBinder binder) {
        // bindNativeAd fills every view registered in the binder from the ad's assets. It needs
        // nativeAd to be non-null, which startShowAd checks just before rendering.
        try {
            // 绑定 原生广告数据到适配器
            nativeAd.bindNativeAd(binder);
        } catch (Exception e) {
            log("render fail: " + e.getLocalizedMessage());
            // Clearing before sending the error makes isLoaded false by the time a listener reacts
            // to the failure.
            onFinishClearCache();
            notifyShowAdError(-999, "render fail: " + e.getLocalizedMessage());
        }
    }

    /**
     * Run from the close button. It detaches the overlay, releases the ad, and only then reports
     * the close, so the listener sees an adapter with no ad.
     */
    private void closeAd() {
        if (intersRootView != null) {
            ((ViewGroup)intersRootView.getParent()).removeView(intersRootView);
        }
        onFinishClearCache();
        notifyCloseAd();
    }

    @Override
    public boolean isLoaded() {
        return nativeAd != null;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // The event listener is removed before the reference is dropped, so later clicks or
        // impressions from that ad no longer reach AdEventListener.
        if (nativeAd != null) {
            nativeAd.setNativeAdEventListener(null);
            nativeAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        // Only logs. Late load results are filtered inside load through the isTimeOut flag
        // instead.
        log("requestTimeOut");
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Expects "appId,pid". For example, "x,y" gives appId x and pid y. Both "x" and "x," yield
        // one element, because split drops trailing empty strings, so they return false. ",y"
        // passes the length check but fails the empty check below.
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        if (adIdVals.length < 2) {
            return false;
        }

        // appId is only validated and logged; only pidStr reaches the SDK, where load uses it as
        // the ad unit id.
        String appId = adIdVals[0];
        String pidStr = adIdVals[1];
        log("appId: " + appId);
        log("pid: " + pidStr);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pidStr)) {
            return false;
        }

        // On success InterSdkInitCallback posts load(pidStr) to the UI thread; on failure it only
        // logs.
        YandexInitManager.getInstance().initSDK(ctx, "", new InterSdkInitCallback(this, pidStr));
        return true;
    }

    @Override
    public void startShowAd() {
        // ctx must be a live Activity, because the overlay is added to its content view. When ctx
        // is null, the Activity is finishing or no ad is loaded, a show error is sent instead.
        if (ctx != null && !((Activity) ctx).isFinishing() &&  isLoaded()) {
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the posted runnable, because the ad can be cleared
                    // between posting and running, for example by onFinishClearCache.
                    if (nativeAd == null) return;
                    renderNativeInter();
                    if (nativeAd == null) return;
                    // Full-size params, so the dimmed overlay covers the whole content area.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    ViewGroup parent = (ViewGroup)intersRootView.getParent();
                    if (parent != null){
                        parent.removeView(intersRootView);
                    }
                    ((Activity)ctx).addContentView(intersRootView, layoutParams);
                    // Reset on every show, so a second show counts down from 5 again.
                    countdown = 5;
                    // Tick trace: the first run fires at once and shows 5, re-posts itself for one
                    // second later and drops to 4. The same repeats through 0, where the badge is
                    // hidden. The next run writes -1 into the hidden badge, finds countdown below
                    // 0 and stops, which gives seven ticks over about six seconds.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateCountdown();
                            if (countdown >= 0) {
                                handler.postDelayed(this, 1000); // 每秒更新倒计时
                                // The decrement comes after the re-post, but the next tick still
                                // sees it, since it runs on the same main thread a second later.
                                countdown--;
                            }
                        }
                    }, 0);
                }
            });
        } else {
            // This error covers every failed check above, not only a null ctx.
            notifyShowAdError(-999, "ctx is null");
        }
    }

    /**
     * Reached on the UI thread through InterInitLoadRunnable. Each call builds a new loader with
     * its own listener.
     */
    final void load(String pidStr) {
        NativeAdLoader nativeAdLoader = new NativeAdLoader(ctx);
        nativeAdLoader.setNativeAdLoadListener(new NativeAdLoadListener() {
            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                // Once isTimeOut is set, a failure is only logged and not reported.
                if (isTimeOut) {
                    log("onAdFailedToLoad: timeout");
                    return;
                }
                String error = adRequestError.getCode() + ", " + adRequestError.getDescription();
                log("onAdFailedToLoad: " + error);
                notifyRequestAdFail(adRequestError.getCode(), adRequestError.getDescription());
            }

            @Override
            public void onAdLoaded(@NonNull NativeAd nativeAd) {
                // A late ad is dropped without being stored, so isLoaded stays false for a request
                // that timed out.
                if (isTimeOut) {
                    log("onAdLoaded: request timeout");
                    return;
                }
                log("onAdLoaded");
                YandexCustomIntersAdapter.this.nativeAd = nativeAd;
                // The listener has to be in place before showing, because impression and click
                // events only reach the mediation callbacks through it.
                YandexCustomIntersAdapter.this.nativeAd.setNativeAdEventListener(new AdEventListener());
                notifyRequestAdSuccess();
            }
        });
        // The pid from the config is the ad unit id. The SDK is asked to fetch the ad's images
        // automatically along with it.
        NativeAdRequestConfiguration adRequestConfiguration = new NativeAdRequestConfiguration.Builder(pidStr).setShouldLoadImagesAutomatically(true)
                .build();
        nativeAdLoader.loadAd(adRequestConfiguration);
    }

    final void log(String s) {
        // All output goes through LogUtil.LogDByDebug, prefixed with the platform id and TAG.
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + s);
    }

    //////////////////////////////Native Render////////////////////////////////////

    private void renderNativeInter() {
        // 创建根视图
        intersRootView = new FrameLayout(ctx);
        // Each call builds a fresh tree: the dim overlay holds a NativeAdView, which holds a white
        // card with a top bar (feedback icon, countdown badge, close button) and a column of ad
        // fields. The ad is bound to this tree at the end. An alpha of 180 out of 255 leaves the
        // app partly visible behind.
        intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30)); // 设置背景颜色
        // Touches that no child view takes are consumed here, so the app underneath gets none of
        // them while the ad is up.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true; // 返回 true 表示事件已消耗，不再处理
            }
        });

        // The binder is built on this view, and every bound view is placed inside it.
        NativeAdView nativeAdView = new NativeAdView(ctx);
        // 创建内容布局
        LinearLayout contentLayout = new LinearLayout(ctx);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE); // 设置卡片背景颜色

        // 16dp converted to pixels for the current density; every dpToPx call below does the same
        // for its own value.
        int padding = CommonUtil.dpToPx(ctx, 16.0F);
        contentLayout.setPadding(padding, padding, padding, padding); // 设置内边距

        // Feedback图标
        RelativeLayout rlTop = new RelativeLayout(ctx);
        ImageView feedbackView = new ImageView(ctx);
        // An explicit id is needed so the countdown badge can be placed with END_OF relative to
        // this icon.
        feedbackView.setId(1000);
        RelativeLayout.LayoutParams feedbackViewLayout = new RelativeLayout.LayoutParams(
                CommonUtil.dpToPx(ctx, 20.0F),
                CommonUtil.dpToPx(ctx, 20.0F)
        );
        rlTop.addView(feedbackView, feedbackViewLayout);

        // 左上角小倒计时
        countdownView = new TextView(ctx);
        countdownView.setVisibility(View.VISIBLE);
        countdownView.setGravity(Gravity.CENTER);
        countdownView.setTextColor(Color.WHITE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Color.GRAY); // 设置背景颜色
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                CommonUtil.dpToPx(ctx, 20.0F),
                CommonUtil.dpToPx(ctx, 20.0F)
        );
        // An 8dp start margin separates the badge from the feedback icon it follows.
        lp.setMargins(CommonUtil.dpToPx(ctx, 8.0F), 0, 0, 0);
        lp.addRule(RelativeLayout.END_OF, feedbackView.getId());
        countdownView.setBackground(drawable);
        countdownView.setLayoutParams(lp);
        rlTop.addView(countdownView);

        // 右上角关闭icon
        View gdprCloseBt = GdprManager.getInstance().getGoogleBt(ctx, true);
        // Setting the listener here makes a tap close the ad at any moment; the countdown does not
        // gate it.
        gdprCloseBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        RelativeLayout.LayoutParams btLp = new RelativeLayout.LayoutParams(
                CommonUtil.dpToPx(ctx, 20.0F),
                CommonUtil.dpToPx(ctx, 20.0F)
        );
        // Pinned to the end of the top bar, opposite the feedback icon and badge.
        btLp.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        rlTop.addView(gdprCloseBt, btLp);
        contentLayout.addView(rlTop,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

        // 2. 文字信息部分（垂直排列）
        LinearLayout textLayout = new LinearLayout(ctx);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.setMargins(0, CommonUtil.dpToPx(ctx, 16.0F), 0, 0);
        contentLayout.addView(textLayout);

        // 域名显示（小号黑色字体）
        TextView domainTextView = new TextView(ctx);
        domainTextView.setTextColor(Color.BLACK);
        domainTextView.setTextSize(14);
        domainTextView.setPadding(0, CommonUtil.dpToPx(ctx, 12.0F), 0, 0); // 设置文字之间的内边距
        textLayout.addView(domainTextView);

        // 广告（Sponsored
        TextView warningTextView = new TextView(ctx);
        warningTextView.setTextSize(12);
        warningTextView.setPadding(0, 0, 0, CommonUtil.dpToPx(ctx, 6.0F)); // 设置文字之间的内边距
        textLayout.addView(warningTextView);

        // 3. 图片部分
        MediaView imageContainer = new MediaView(ctx);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                CommonUtil.dpToPx(ctx, 200.0F)
        );
        // The media view spans the full width at a fixed height of 200dp.
        textLayout.addView(imageContainer, imageParams);

        // 星级和价格
        ImageView starView = new ImageView(ctx);
        TextView priceTextView = new TextView(ctx);
        LinearLayout llStar = new LinearLayout(ctx);
        llStar.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(
                CommonUtil.dpToPx(ctx, 32.0F),
                CommonUtil.dpToPx(ctx, 32.0F)
        );
        llStar.addView(starView, starParams);
        priceTextView.setPadding(CommonUtil.dpToPx(ctx, 12.0F), 0, 0, 0); // 设置文字之间的内边距
        LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        llStar.addView(priceTextView, priceParams);

        // 主标题（大号字体）
        TextView titleTextView = new TextView(ctx);
        titleTextView.setTextSize(22);
        // Unlike the other spacings in the card, these 12s are raw pixels, not dp.
        titleTextView.setPadding(0, 12, 0, 12); // 设置文字之间的内边距
        textLayout.addView(titleTextView);

        // CTA按钮
        TextView ctaButton = new TextView(ctx);
        ctaButton.setTextColor(Color.WHITE); // 设置文字颜色

        // 自定义背景的GradientDrawable对象
        GradientDrawable ctaDrawable = new GradientDrawable();
        // GradientDrawable takes this radius in pixels, so it is not scaled by density.
        ctaDrawable.setCornerRadius(16.0F); // 设置圆角
        ctaDrawable.setColor(Color.BLACK); // 设置背景颜色
        ctaButton.setBackground(ctaDrawable);

        ctaButton.setGravity(Gravity.CENTER);
        // Full-width button, 42dp tall, with 8dp of margin above and below.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                CommonUtil.dpToPx(ctx, 42.0F)
        );
        btnParams.setMargins(0, CommonUtil.dpToPx(ctx, 8.0F), 0, CommonUtil.dpToPx(ctx, 8.0F)); // 设置上下边距
        textLayout.addView(ctaButton, btnParams);

        // 后文描述
        TextView durationTextView = new TextView(ctx);
        // The value 12 is the text size.
        durationTextView.setTextSize(12);
        LinearLayout.LayoutParams durationParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        textLayout.addView(durationTextView, durationParams);

        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // Centers the wrap-height card vertically inside the NativeAdView, which fills the
        // overlay.
        contentParams.gravity = Gravity.CENTER_VERTICAL;
        nativeAdView.removeAllViews();
        nativeAdView.addView(contentLayout, contentParams);

        // 将内容布局添加到根视图
        NativeAdViewBinder binder = new NativeAdViewBinder.Builder(nativeAdView)
                .setTitleView(titleTextView)
                .setDomainView(domainTextView)
                .setWarningView(durationTextView) // 广告提示
                .setSponsoredView(warningTextView) // 广告商名称
                .setFeedbackView(feedbackView)
                .setCallToActionView(ctaButton)
                .setMediaView(imageContainer)
                .setIconView(starView)
                .setPriceView(priceTextView) // 价格
                .build();

        // Each view's role is set by its builder call, not by its variable name: durationTextView
        // carries the warning text and warningTextView the sponsored text.
        bindNativeView(binder);
        intersRootView.removeAllViews();
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The overlay's only child is the NativeAdView, stretched to fill it.
        intersRootView.addView(nativeAdView, frameParams);

        log("render success");
    }

    /**
     * With countdown 5 the badge reads "5". With 0 it reads "0" and is set GONE, and it stays
     * hidden on the final -1 tick.
     */
    private void updateCountdown() {
        if (countdownView != null) {
            countdownView.setText(String.valueOf(countdown));
            if (countdown <= 0) {
                countdownView.setVisibility(View.GONE);
            }
        }
    }
}
