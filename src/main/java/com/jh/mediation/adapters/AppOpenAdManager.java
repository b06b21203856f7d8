/*
 * Singleton that loads and shows an AppLovin MAX app-open ad when the app returns to the
 * foreground. initSplash must run first: it binds the Activity context and creates a main-thread
 * Handler. loadHotSplash stores the ad unit id and registers a TimeTaskManager task that calls
 * loadAd when it fires. showHotSplash shows a ready ad under a full-screen overlay, or otherwise
 * schedules a reload 60 seconds later. Closing the ad, through the ad's own hide callback or a
 * touch on the overlay, removes the overlay and posts an immediate reload. SDK callbacks are
 * forwarded to the registered splash, revenue and review listeners.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.jh.utils.FullScreenViewUtil;
import com.jh.utils.LogUtil;
import com.jh.utils.MonitorManager;
import com.jh.utils.TimeTaskManager;
import com.common.common.UserAppHelper;

/**
 * application的appopen广告管理，用于热启动开屏
 */
public class AppOpenAdManager {


    /**
     * Created on the first initSplash call; until then it is null, and every retry path skips
     * rescheduling.
     */
    private Handler mHandler;
    /**
     * Cast to Activity in the load and show paths, so it must hold an Activity.
     */
    private Context mContext = null;
    private String mHotSplashPid;
    private MaxAppOpenAd mAppOpenAd;
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AppOpenAdManager instance = null;
    private AppOpenSplashListener mAppOpenSplashListener;
    private AdRevenueListener mRevenueListener;
    private AdReviewListener adViewListener;
    private FullScreenViewUtil fullScreenViewUtil = null;
    private static final String TAG = "MaxAppOpenAdManager ";
    /**
     * Set just before showAd and cleared in closeSplash, so callers can tell that an ad activity
     * may be in front.
     */
    private volatile boolean isPossiblyShowActivity = false;//可能已经展示activity
    /**
     * True from the start of loadAd until onAdLoaded or onAdLoadFailed clears it.
     */
    private volatile boolean isRequestHotSplash = false;//正在请求热启动广告
    /**
     * Network name of the last loaded ad, passed to the monitor when the ad is shown.
     */
    private volatile String mLoadHotSplashName = ""; //请求广告的平台名称
    /**
     * Keeps closeSplash to one run per show; both the overlay touch and onAdHidden call it, and it
     * is reset each time the overlay is added.
     */
    private boolean isHotSplashClose;

    private AppOpenAdManager() {
    }

    public static AppOpenAdManager getInstance() {
        if (instance == null) {
            synchronized (AppOpenAdManager.class) {
                if (instance == null) {
                    instance = new AppOpenAdManager();
                }
            }
        }
        return instance;
    }

    private void log(String msg) {
    }

    /**
     * On reuse, drops pending handler callbacks, which include a scheduled reload. If the context
     * changed, the overlay built for the old context is removed and discarded, so
     * getFullScreenView rebuilds it for the new one.
     */
    public void initSplash(Context context) {
        log("init splash");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        } else {
            mHandler = new Handler(Looper.getMainLooper());
        }
        if (context != mContext) {
            removeFullScreenView();
            fullScreenViewUtil = null;
        }
        mContext = context;
    }

    /**
     * Lazily builds the overlay for the current mContext.
     */
    private FullScreenViewUtil getFullScreenView() {
        if (fullScreenViewUtil == null) {
            fullScreenViewUtil = new FullScreenViewUtil(mContext);
        }
        return fullScreenViewUtil;
    }

    private void removeFullScreenView() {
        if (fullScreenViewUtil != null) {
            fullScreenViewUtil.removeFullScreenView();
        }
    }

    /**
     * 加载热启动广告
     */
    public void loadHotSplash(String HotSplashPid) {
        log("loadHotSplash");
        // The id is stored only while the activity is alive, and a null id returns without
        // scheduling anything. Loading is deferred to a TimeTaskManager task keyed by this
        // object's toString(), the same key loadHotSplashRunnable uses.
        if (null != mContext && !((Activity) mContext).isFinishing()) {
            mHotSplashPid = HotSplashPid;
            if (mHotSplashPid == null) {
                return;
            }
            TimeTaskManager timeTaskManager = TimeTaskManager.getInstance();
            timeTaskManager.addTimeTask(toString(), new TimeTaskManager.TimeTaskListener() {
                @Override
                public void taskTimeDown() {
                    //时间到了
                    if (null != mContext && !((Activity) mContext).isFinishing() && mHotSplashPid != null) {
                        // State is checked again when the task fires, because the activity may
                        // have finished in the meantime.
                        LogUtil.LogDByDebug("net controller time down : " + AppOpenAdManager.this.toString());
                        // Reads the mHotSplashPid field rather than the parameter, so the latest
                        // stored id is loaded.
                        loadAd(mHotSplashPid, HotSplashAdListener);
                    }
                }
            });

        }

    }


    private boolean adIsReady() {
        // Ready only when the SDK is initialized, an ad object exists and the SDK reports it
        // loaded.
        return ApplovinInitManager.getInstance().getApplovinSdk(mContext).isInitialized() && mAppOpenAd != null && mAppOpenAd.isReady();
    }

    /**
     * 展示热启动广告
     */
    public boolean showHotSplash() {
        // Returns true only when an ad was shown. Otherwise it cancels any pending reload and
        // posts a new one after 1000 * 60 = 60000 ms, so repeated failed calls keep pushing the
        // reload back.
        log("showHotSplash ");
        if (null != mContext && showHotSplashAdIfReady()) {
            return true;
        } else {
            if (mHandler != null) {
                mHandler.removeCallbacks(loadHotSplashRunnable);
                mHandler.postDelayed(loadHotSplashRunnable, 1000 * 60);
            }
        }
        return false;
    }


    /**
     * 尝试加载热启动广告
     */
    private Runnable loadHotSplashRunnable = new Runnable() {
        @Override
        public void run() {
            // Does not load directly; it registers the same timer task as loadHotSplash, so the
            // retry goes through TimeTaskManager.
            log("loadHotSplash loadAppOpenAdRunnable run");
            TimeTaskManager timeTaskManager = TimeTaskManager.getInstance();
            timeTaskManager.addTimeTask(AppOpenAdManager.this.toString(), new TimeTaskManager.TimeTaskListener() {
                @Override
                public void taskTimeDown() {
                    //时间到了
                    if (null != mContext && !((Activity) mContext).isFinishing() && mHotSplashPid != null) {
                        LogUtil.LogDByDebug("net controller time down : " + AppOpenAdManager.this.toString());
                        loadAd(mHotSplashPid, HotSplashAdListener);
                    }
                }
            });
        }
    };

    private void loadAd(String adUnitID, MaxAdListener adListener) {

        log("loadAd");
        // A new MaxAppOpenAd replaces the previous reference on every load. All listeners are
        // attached before loadAd, so no early callback is lost.
        mAppOpenAd = new MaxAppOpenAd(adUnitID);
        mAppOpenAd.setListener(adListener);
        mAppOpenAd.setRevenueListener(adRevenueListener);
        mAppOpenAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                if (adViewListener != null) {
                    adViewListener.onCreativeIdGenerated(creativeId, maxAd);
                }
            }
        });
        // Set before the request starts, so isRequestHotSplash reads true for the whole request.
        isRequestHotSplash = true;
        mAppOpenAd.loadAd();
    }


    /**
     * 尝试展示热启动广告
     *
     * @return 是否展示成功
     */
    private boolean showHotSplashAdIfReady() {
        // If ready, the overlay is added through runOnUiThread, so it may appear after this method
        // returns. The monitor is started and the ad shown right away. Touching the overlay closes
        // the splash through closeSplash(null).
        boolean ready = adIsReady();
        if (ready) {
            log("hot splash start show");
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isHotSplashClose = false;
                    getFullScreenView().addFullScreenView(new FullScreenViewUtil.CloseAdListener() {
                        @Override
                        public void onTouchCloseAd() {
                            log("splash onTouchCloseAd");
                            closeSplash(null);
                        }
                    });
                }
            });
            MonitorManager.getInstance().startMonitor(UserAppHelper.getApplication(), 760, "SPLASH2", mLoadHotSplashName);
            // Set before showAd so the flag already holds while the ad activity is starting.
            isPossiblyShowActivity = true;
            mAppOpenAd.showAd();
        } else {
            log("splash is not ready");
        }
        return ready;
    }


    /**
     * Order matters: flags and monitor are cleared, the overlay is removed, and an immediate
     * reload is posted, replacing any delayed one. Only then is the listener told. maxAd is null
     * when the close came from the overlay touch.
     */
    private void closeSplash(MaxAd maxAd) {
        if (isHotSplashClose) {
            return;
        }
        isPossiblyShowActivity = false;
        MonitorManager.getInstance().stopMonitor();
        isHotSplashClose = true;
        removeFullScreenView();
        if (mHandler != null) {
            mHandler.removeCallbacks(loadHotSplashRunnable);
            mHandler.post(loadHotSplashRunnable);
        }
        if (mAppOpenSplashListener != null) {
            mAppOpenSplashListener.onAdHidden(maxAd);
        }
    }

    private MaxAdListener HotSplashAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd maxAd) {
            isRequestHotSplash = false;
            log("HotSplash onAdLoaded ");
            if (mAppOpenSplashListener != null) {
                // The network name is recorded only when a splash listener is set; otherwise the
                // previous name stays.
                mLoadHotSplashName = null != maxAd ? maxAd.getNetworkName() : "";
                mAppOpenSplashListener.onAdLoaded(maxAd);
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            isRequestHotSplash = false;
            int errorCode = error.getCode();
            String errorMsg = error.getMessage();
            log("HotSplash onAdLoadFailed errorCode: " + errorCode + "errorMsg: " + errorMsg);
            // A failed load cancels any pending reload and retries through the timer task after 60
            // seconds.
            if (mHandler != null) {
                mHandler.removeCallbacks(loadHotSplashRunnable);
                mHandler.postDelayed(loadHotSplashRunnable, 1000 * 60);
            }
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdLoadFailed(adUnitId, errorCode, errorMsg);
            }
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            log("HotSplash onAdDisplayed ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayed(maxAd);
            }
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            log("HotSplash onAdHidden ");
            closeSplash(maxAd);
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            log("HotSplash onAdClicked ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdClicked(maxAd);
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
            log("HotSplash onAdDisplayFailed ");
            // A failed display posts a reload at once, with no delay.
            if (mHandler != null) {
                mHandler.removeCallbacks(loadHotSplashRunnable);
                mHandler.post(loadHotSplashRunnable);
            }
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayFailed(maxAd, error.getCode(), error.getMessage());
            }
        }
    };

    /**
     * Package-private; attached to every ad created in loadAd and forwards revenue to
     * mRevenueListener when one is set.
     */
    MaxAdRevenueListener adRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            //广告付费事件
            log("onAdRevenuePaid ");
            if (mRevenueListener != null) {
                mRevenueListener.onAdRevenuePaid(ad);
            }
        }
    };

    /**
     * Receives the forwarded SDK events. Error objects are flattened to a code and a message.
     */
    public interface AppOpenSplashListener {
        void onAdLoaded(MaxAd ad);

        void onAdLoadFailed(String adUnitId, int errorCode, String errorMsg);

        void onAdDisplayed(MaxAd ad);

        void onAdHidden(MaxAd ad);

        void onAdClicked(MaxAd ad);

        void onAdDisplayFailed(MaxAd ad, int errorCode, String errorMsg);
    }

    public interface AdRevenueListener {
        void onAdRevenuePaid(MaxAd ad);
    }


    public interface AdReviewListener {
        void onCreativeIdGenerated(String creativeId, MaxAd maxAd);
    }

    public void setAdListener(AppOpenSplashListener listener) {
        mAppOpenSplashListener = listener;
    }

    public void setRevenueListener(AdRevenueListener listener) {
        mRevenueListener = listener;
    }

    public void setAdReviewListener(AdReviewListener listener) {
        adViewListener = listener;
    }

    /**
     * Read by callers to learn whether an ad screen may be showing; it stays true until
     * closeSplash runs.
     */
    public boolean isPossiblyShowActivity() {
        return isPossiblyShowActivity;
    }

    public boolean isRequestHotSplash() {
        return isRequestHotSplash;
    }


}
