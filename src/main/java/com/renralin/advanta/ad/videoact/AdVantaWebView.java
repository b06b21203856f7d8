/*
 * Hosts an HTML5 playable ad in a WebView and reports what happens to it. Pages call trackEvent on
 * the JavaScript object registered under JS_BRIDGE_NAME; AnalyticsBridge moves each non-empty name
 * to the main thread and hands it to OnAdEventListener. LoadStatusClient, together with a timeout
 * runnable armed by loadUrl, reports start, finish and failure of the main document to
 * OnLoadCallback; loadFailedReported stops a timeout or render loss from following an earlier
 * failure and hides a later finish. release detaches listeners and destroys the view, after which
 * callbacks do nothing.
 */
package com.renralin.advanta.ad.videoact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renralin.advanta.utils.LogUtils;

/**
 * 嵌入 ALPlayable HTML5 试玩广告的 WebView 容器。
 *
 * 配套 HTML 需调用 `window.ALPlayableAnalytics.trackEvent('NAME')`。
 * 本类将该事件桥接至 {@link OnAdEventListener}。
 */
public class AdVantaWebView extends WebView {

    private static final String TAG = "AdVantaWebView";
    /**
     * Default timeout; setLoadTimeoutMs replaces it only with positive values.
     */
    private static final long DEFAULT_LOAD_TIMEOUT_MS = 5_000L;

    private static final String JS_BRIDGE_NAME = "ALPlayableAnalytics";

    /**
     * Names a page may pass to trackEvent; the bridge does not check them, so any non-empty name
     * reaches the listener.
     */
    public static final String EVENT_CHALLENGE_FAILED = "CHALLENGE_FAILED";
    public static final String EVENT_CHALLENGE_PASS_25 = "CHALLENGE_PASS_25";
    public static final String EVENT_CHALLENGE_PASS_50 = "CHALLENGE_PASS_50";
    public static final String EVENT_CHALLENGE_PASS_75 = "CHALLENGE_PASS_75";
    public static final String EVENT_CHALLENGE_RETRY = "CHALLENGE_RETRY";
    public static final String EVENT_CHALLENGE_SOLVED = "CHALLENGE_SOLVED";
    public static final String EVENT_CHALLENGE_STARTED = "CHALLENGE_STARTED";
    public static final String EVENT_COMPLETED = "COMPLETED";
    public static final String EVENT_CTA_CLICKED = "CTA_CLICKED";
    public static final String EVENT_DISPLAYED = "DISPLAYED";
    public static final String EVENT_ENDCARD_SHOWN = "ENDCARD_SHOWN";
    public static final String EVENT_LOADED = "LOADED";
    public static final String EVENT_LOADING = "LOADING";

    private long loadTimeoutMs = DEFAULT_LOAD_TIMEOUT_MS;
    /**
     * Set once by release and never cleared; bridge events are dropped once it is true.
     */
    private volatile boolean isRelease = false;

    /**
     * 标记本次加载是否已上报失败，每次 loadUrl 开始时重置。
     * 已上报失败后 onPageFinished 不再回调成功，超时也不再重复上报。
     */
    private boolean loadFailedReported;
    /**
     * Posted by loadUrl and removed by a finish or an error, so it runs only when neither came in
     * time. Example: with the default, a page still loading after 5000 ms is stopped and reported
     * as ERROR_CODE_LOAD_TIMEOUT.
     */
    private final Runnable loadTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // An earlier error has already reported this load.
            if (loadFailedReported) {
                return;
            }
            loadFailedReported = true;
            stopLoading();
            LogUtils.logD("AdVantaWebView load timeout after " + loadTimeoutMs + "ms");
            if (loadCallback != null) {
                loadCallback.onLoadFailed(ERROR_CODE_LOAD_TIMEOUT, "load timeout");
            }
        }
    };

    public interface OnAdEventListener {
        /**
         * 试玩广告内部发出的 analytics 事件。
         *
         * @param eventName CTA_CLICKED / CHALLENGE_STARTED / ENDCARD_SHOWN / …
         */
        void onAdEvent(@NonNull String eventName);
    }

    /**
     * WebView 页面加载阶段回调（含成功、失败、超时、渲染进程挂掉）。
     */
    public interface OnLoadCallback {
        /** 主框架开始加载（onPageStarted）。 */
        void onLoadStarted();

        /** 主框架 HTML 加载失败（含 HTTP 错误、DNS、连接错误、超时、渲染进程挂掉）。 */
        void onLoadFailed(int errorCode, @Nullable String description);

        /** 主框架 HTML 加载完毕（onPageFinished，且未触发过失败/超时）。 */
        void onLoadFinished();
    }

    /**
     * Negative like the WebViewClient ERROR_* codes that onReceivedError passes, yet distinct from
     * them and from the HTTP status codes that onLoadFailed also carries.
     */
    public static final int ERROR_CODE_LOAD_TIMEOUT = -1001;
    public static final int ERROR_CODE_RENDER_GONE = -1002;

    @Nullable
    private OnAdEventListener eventListener;
    @Nullable
    private OnLoadCallback loadCallback;

    public AdVantaWebView(@NonNull Context context, OnAdEventListener listener) {
        super(context);
        initWebView();
        setOnAdEventListener(listener);
    }

    @SuppressLint({"SetJavaScriptEnabled", "SetJavaScriptEnabled"})
    private void initWebView() {
        setBackgroundColor(Color.BLACK);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Local file pages may load, but their scripts get no access to other file URLs or to any
        // other origin.
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        setWebViewClient(new LoadStatusClient());
        addJavascriptInterface(new AnalyticsBridge(), JS_BRIDGE_NAME);
    }

    /**
     * Runs r at once on the main thread, otherwise posts it to this view's queue, so bridge events
     * reach the listener on the main thread.
     */
    private void runOnMain(@NonNull Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            post(r);
        }
    }

    /** 是否已调用 release。 */
    public boolean isRelease() {
        return isRelease;
    }

    /**
     * Takes effect at the next loadUrl; zero or negative values are ignored.
     */
    public void setLoadTimeoutMs(long ms) {
        if (ms > 0) {
            loadTimeoutMs = ms;
        }
    }

    /**
     * 开始加载 URL。
     * 每次调用都会重新挂起加载超时计时器；onPageFinished 或失败回调后由内部移除。
     */
    @Override
    public void loadUrl(@NonNull String url) {
        // Cancels any timer from an earlier load and clears the failure mark before arming a new
        // one, so a reload gets a full timeout. Example: two calls 3000 ms apart with the default
        // time out 5000 ms after the second.
        removeLoadTimeoutRunnable();
        loadFailedReported = false;
        postDelayed(loadTimeoutRunnable, loadTimeoutMs);
        super.loadUrl(url);
    }

    /** 清理资源：销毁 WebView、移除超时回调、置空监听器。 */
    public void release() {
        // Repeated calls return here, so teardown runs only once.
        if (isRelease) {
            return;
        }
        isRelease = true;
        // Listeners are cleared before the view is stopped and destroyed, so any callback that
        // arrives during or after teardown finds nothing to call.
        removeCallbacks(loadTimeoutRunnable);
        eventListener = null;
        loadCallback = null;
        stopLoading();
        removeJavascriptInterface(JS_BRIDGE_NAME);
        clearHistory();
        // Detached from its parent before destroy so the destroyed view is not left in the layout.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        destroy();
    }

    /**
     * Cancels a pending timeout without touching loadFailedReported.
     */
    public void removeLoadTimeoutRunnable() {
        removeCallbacks(loadTimeoutRunnable);
    }

    public void setOnAdEventListener(@Nullable OnAdEventListener listener) {
        eventListener = listener;
    }

    public void setOnLoadCallback(@Nullable OnLoadCallback callback) {
        loadCallback = callback;
    }

    private class AnalyticsBridge {

        @JavascriptInterface
        public void trackEvent(final String eventName) {
            LogUtils.logD(TAG + " trackEvent: " + eventName);
            if (eventListener == null || TextUtils.isEmpty(eventName)) {
                return;
            }
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Checked again because release may run between posting and running.
                    if (!isRelease() && eventListener != null) {
                        eventListener.onAdEvent(eventName);
                    }
                }
            });
        }
    }

    private class LoadStatusClient extends WebViewClient {

        /**
         * The start is reported even for a load that later fails.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.logD("AdVantaWebView onPageStarted: " + url);
            if (loadCallback != null) {
                loadCallback.onLoadStarted();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.logD("AdVantaWebView onPageFinished: " + url + " failedReported=" + loadFailedReported);
            // The timer is cancelled on every finish; after a reported failure the success
            // callback is suppressed.
            removeCallbacks(loadTimeoutRunnable);

            if (loadFailedReported) {
                return;
            }
            if (loadCallback != null) {
                loadCallback.onLoadFinished();
            }
        }

        @Override
        public void onReceivedError(WebView view, @NonNull WebResourceRequest request,
                                    @NonNull WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Errors for subresources such as images or scripts are ignored; only the main
            // document counts.
            if (!request.isForMainFrame()) {
                return;
            }
            CharSequence desc = error.getDescription();
            int code = error.getErrorCode();
            LogUtils.logD("AdVantaWebView onReceivedError code=" + code + " desc=" + desc);
            removeCallbacks(loadTimeoutRunnable);
            // Marking the failure stops a later onPageFinished from reporting success and a late
            // timeout from reporting again.
            loadFailedReported = true;
            if (loadCallback != null) {
                loadCallback.onLoadFailed(code, desc != null ? desc.toString() : null);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, @NonNull WebResourceRequest request,
                                        @NonNull WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Main-document HTTP errors, for example status 404, are passed as the error code
            // together with the reason phrase.
            if (!request.isForMainFrame()) {
                return;
            }
            int status = errorResponse.getStatusCode();
            String reason = errorResponse.getReasonPhrase();
            LogUtils.logD("AdVantaWebView onReceivedHttpError status=" + status + " reason=" + reason);
            removeCallbacks(loadTimeoutRunnable);
            loadFailedReported = true;
            if (loadCallback != null) {
                loadCallback.onLoadFailed(status, reason);
            }
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // detail.didCrash is only read on API 26 and above, where RenderProcessGoneDetail
            // provides it; older devices report false.
            boolean didCrash = Build.VERSION.SDK_INT >= 26 && detail != null
                    && detail.didCrash();
            LogUtils.logD("AdVantaWebView onRenderProcessGone didCrash=" + didCrash);
            removeCallbacks(loadTimeoutRunnable);
            // A callback that can still take the report gets ERROR_CODE_RENDER_GONE and the view
            // is left for it; after an earlier failure, or with no callback, the view releases
            // itself.
            if (!loadFailedReported && loadCallback != null) {
                loadFailedReported = true;
                loadCallback.onLoadFailed(ERROR_CODE_RENDER_GONE,
                        "render process gone, didCrash=" + didCrash);
            } else {
                release();
            }
            // Returning true tells WebView the loss was handled, so the app process is not
            // terminated.
            return true;
        }
    }
}
