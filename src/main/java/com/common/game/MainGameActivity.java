/*
 * Main game Activity built on ActTemplate. onCreate reads launch extras and then runs initFeature,
 * which sets window flags, the keyboard helper, the home-key receiver, the foreground/background
 * listener and background uploads. Lifecycle, activity-result, permission, touch and configuration
 * callbacks are then forwarded to the ad, payment and other helpers. A full-screen welcome overlay
 * is added by addWelcomeImageView and faded out by removeWeclomeBg once loading completes. Pairs
 * must stay matched: the receiver registered in initFeature is unregistered in onDestroy, and the
 * listener added there is removed in onDetachedFromActivity.
 */
package com.common.game;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.common.ad.PayManagerTemplate;
import com.common.common.ActivityHelper;
import com.common.common.AppStateListener;
import com.common.common.AppType;
import com.common.common.ConstantReflector;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActDispatcher;
import com.common.common.act.v2.template.ActTemplate;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.permission.NotificationPermissionHelper;
import com.common.common.permission.PermissionCallback;
import com.common.common.permission.PermissionDispatcher;
import com.common.common.permission.PermissionHelper;
import com.common.common.permission.PermissionUtils;
import com.common.common.utils.ActivityLifecycleTracker;
import com.common.common.utils.ColdLaunchReporter;
import com.common.common.utils.DurationTracker;
import com.common.common.utils.IntentTracker;
import com.common.common.utils.LogUtil;
import com.common.common.utils.NotchHelper;
import com.common.common.utils.ExtraDataManager;
import com.common.common.utils.PermissionEventRouter;
import com.common.common.utils.NumberFormatUtils;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.OnCompleteListener;
import com.common.common.utils.DialogHelper;
import com.common.common.workmanager.NamedRunnable;
import com.common.common.workmanager.WorkManagerExecutors;
import com.common.game.callback.GameCallbackInterface;

import app.callback.BooleanCallback;

import ads.tracking.AccountLoginHelper;
import ads.tracking.AnnouncementHelper;
import ads.tracking.AppWidgetHelper;
import ads.tracking.CertificationHelper;
import ads.tracking.GoogleGameServiceHelper;
import ads.tracking.NotificationHelper;
import ads.tracking.PlayExperienceChecker;
import feature.ScreenSetupHelper;
import ads.tracking.ShortcutHelper;
import ads.tracking.TestDeviceUploader;
import ads.tracking.VoiceControlHelper;

import ui.callback.ActivityHost;

import app.analytics.FirebaseManager;
import app.analytics.StatisticHelper;

import logging.Logger2;

import mar.DialogLifecycleListener;
import mar.ExitDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainGameActivity extends ActTemplate implements ActivityHost {
    private static final String TAG = "COM-MainGameAct";
    /**
     * Static flag, true by default. While it is true, onKeyDown consumes every key except volume
     * up and down, so those keys never reach the default handling.
     */
    public static boolean isGameManageBackKey = true;
    /**
     * Static, so the value last passed to setCallbackInterface is shared by every instance of this
     * Activity.
     */
    protected static GameCallbackInterface callbackInterface;
    /**
     * Kept in a field so onRequestPermissionsResult can hand results back to it. Each call of
     * checkCameraAlbumPermission that must request the permission replaces it.
     */
    private PermissionHelper albumPermissionHelper; // 权限获取
    /**
     * Read in dispatchKeyEvent, which swallows the back key before onKeyDown or
     * isGameManageBackKey are consulted.
     */
    private boolean forbiddenBackPress;// 是否禁用返回按键
    private KeyboardHelper mKeyboardHelper;
    /**
     * Holds 0 until addWelcomeImageView stores the current time in milliseconds.
     */
    private long u3dStartDur = 0;
    /**
     * Null whenever no overlay is shown. clearWelcomeBgView sets it back to null, so repeated
     * clears do nothing.
     */
    private ImageView weclomeBgView;
    /**
     * 前后台切换监听器
     */
    private AppStateListener foreBackgroundCallback = new AppStateListener() {
        @Override
        public void onAppEnterBackground() {
            GameStateHelper.onEnterBackground();
        }

        @Override
        public void onAppEnterForeground() {
            GameStateHelper.onEnterForeground();
        }
    };

    /**
     * 系统对话框关闭广播（Home键、长按Home键、最近任务键）
     */
    private final BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String reasonKey = "reason";
        String homeKeyReason = "homekey";
        String assistReason = "assist";
        String recentAppsReason = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                String reason = intent.getStringExtra(reasonKey);
                if (!TextUtils.isEmpty(reason)) {
                    UserApp.LogD(TAG, String.format("广播, action:%s, reason:%s", action, reason));
                    // Matching ignores case, so homekey and HOMEKEY both reach onHomeKeyEvent, and
                    // assist reaches onLongHomeKeyEvent.
                    if (reason.compareToIgnoreCase(homeKeyReason) == 0) {
                        onHomeKeyEvent();
                    } else if (reason.compareToIgnoreCase(assistReason) == 0) {
                        onLongHomeKeyEvent();
                    } else {
                        reason.compareToIgnoreCase(recentAppsReason);
                    }
                }
            }
        }
    };

    /**
     * On show, the reported height is passed to GameActHelper. On hide, it is only logged.
     */
    private KeyboardHelper.OnKeyboardStatusChangeListener onKeyBoardStatusChangeListener = new KeyboardHelper.OnKeyboardStatusChangeListener() {
        @Override
        public void onKeyboardShow(int height) {
            UserApp.LogD("COM-KeyboardHelper", "虚拟按键显示了:" + height);
            GameActHelper.setKeyBoardHeight(height);
        }

        @Override
        public void onKeyboardHide(int height) {
            UserApp.LogD("COM-KeyboardHelper", "虚拟按键隐藏了:" + height);
        }
    };

    /**
     * Called from onCreate before initFeature, so the launch intent's extras are handled before
     * any feature set-up.
     */
    private void getFirebaseData() {
        ExtraDataManager.getInstance().handleIntent(getIntent());
        FirebaseManager.receiveFcmMessage(getIntent().getExtras());
    }

    /**
     * Order matters here. The dispatcher host, app start and context attachment come first, so
     * GameActHelper.initGame and the later helpers run with the Activity already attached.
     */
    private void initFeature() {
        ActDispatcher.getInstance().setHost(this);
        UserApp.curApp().onAppStart();
        UserAppHelper.getInstance().attachContext(getAct());
        if (AppType.U3D_GAME_APP.equals(UserApp.getAppType())) {
            GameActHelper.initGame(getAct());

            // 设置游戏刷新率为60Hz
            try {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.preferredRefreshRate = 60.0f;
                getWindow().setAttributes(params);
            } catch (Exception e) {
                UserApp.LogD(TAG, "设置游戏刷新率失败: " + e.getMessage());
            }
        }
        GameActHelper.checkAndSaveFirstInstallVersion(getAct());//版本检测
        ActivityHelper.setDisplayCutoutMode(getAct(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        // The configuration is captured before the asynchronous notch request. The callback
        // therefore checks the orientation as it was at this point, not at callback time.
        final Configuration configuration = getResources().getConfiguration();
        NotchHelper.getInstance(UserApp.curApp()).requestNotchHeight(getAct(), new OnCompleteListener() {
            @Override
            public void onComplete(int notchHeight) {
                UserApp.LogD(TAG, "GameAct获取刘海屏高度：" + notchHeight);
                // Full screen is left only when the device has a notch and the captured
                // orientation is portrait. Landscape stays full screen.
                if (NotchHelper.getInstance(getAct()).hasNotch) {
                    if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        ActivityHelper.quitFullScreen(getAct());
                    }
                }

            }
        });
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ScreenSetupHelper.init();

        ActivityHelper.hideVirtualNavigation(getAct());

        /**接入半透明导航栏功能*/
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mKeyboardHelper = new KeyboardHelper(getAct());
        mKeyboardHelper.init();
        mKeyboardHelper.setOnKeyboardStatusChangeListener(onKeyBoardStatusChangeListener);
        GoogleGameServiceHelper.init(getAct());
        ActivityLifecycleTracker.getInstance(getAct().getApplicationContext())
                .addListener(foreBackgroundCallback);
        // Must stay paired with the unregisterReceiver call in onDestroy.
        getAct().registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // Runs on a cached worker thread, so version lookup and test-device upload stay off the
        // main thread.
        WorkManagerExecutors.executeCached(new NamedRunnable("com-MainGameAct") {
            @Override
            protected void execute() {
                GameActHelper.getPreviousVersion();
                TestDeviceUploader.getInstance().upload();
            }
        });

        AppWidgetHelper.notifyWidget(getAct());
        ShortcutHelper.init();
        // Tagged cold_start here. onNewIntent uses hot_start for intents that arrive while the
        // Activity already exists.
        ShortcutHelper.judgeIsGotoFeedback(getIntent(), "cold_start");
        NotificationHelper.initActiveTime();
    }

    /**
     * Only writes a log line.
     */
    public static void initGame() {
        UserApp.LogD("init Game");
    }

    /**初始化使用统计*/
    private void initTracker() {
        LogUtil.logWithTag("MainGameAct", "DesignResolutionInfo:"
                + "{package=" + UserAppHelper.getApplication().getPackageName()
                + ",appType=" + UserAppHelper.getAppTypeName() + "}");
        Logger2.logDebug(Logger2.key);
        DurationTracker.getInstance()
                .putTimestamp("game_act", System.currentTimeMillis());
    }

    /**
     * Does nothing unless the overlay is attached to a ViewGroup. The animation is cleared before
     * the view is detached, and the field is nulled afterwards, so a second call is a no-op.
     */
    private void clearWelcomeBgView() {
        if (weclomeBgView != null && weclomeBgView.getParent() != null && weclomeBgView.getParent() instanceof ViewGroup) {
            weclomeBgView.clearAnimation();
            ViewGroup viewGroup = (ViewGroup) weclomeBgView.getParent();
            viewGroup.removeView(weclomeBgView);
            weclomeBgView.setBackground(null);
            weclomeBgView = null;
            UserApp.LogD(TAG, "removeWeclomeBg2");
        }
    }

    /**
     * Returns an empty string for any command. Subclasses can override it to answer the game.
     */
    public String commonCallbackByMap(String command, HashMap<String, Object> param) {
        return "";
    }

    /**
     * Returns an empty string for any command. Subclasses can override it.
     */
    public String commonCallbackByList(String command, List<Map<String, String>> param) {
        return "";
    }

    /**退出统计事件*/
    private void onExitNewEvent(String strResult) {
        // Reports an exit_dialog event with type common and the given result, such as
        // exit_dialog_show or click_exit.
        HashMap<String, Object> mapValue = new HashMap<>();
        mapValue.put("type", "common");
        mapValue.put("result", strResult);
        StatisticHelper.reportEvent("exit_dialog", mapValue, 1);
    }

    /**是否需要在游戏界面显示评论好评弹窗*/
    public static void showCommentForResult(Activity act) {
        // The local CommentType defaults to 0. The online value defaults to 1 when it is absent or
        // unparseable, so a local value of 1 with no online parameter still chooses in-app review.
        int commentType = ConstantReflector.getAdsInt("CommentType", 0);
        int commentTypeOnline = NumberFormatUtils.parseIntOrDefault(ActivityHelper.getOnlineConfigParams("CommentType"), 1);
        UserApp.LogD(TAG, "commentType:" + commentType + ",commentTypeOnline:" + commentTypeOnline);
        // Only when both values are 1 is the in-app review started, and the comment is then marked
        // shown regardless of outcome. Otherwise it is marked only if showComment returns true.
        if (commentType == 1 && commentTypeOnline == 1) {
            //如果是应用内好评就调用应用内好评的方法
            GameActHelper.inAppReviewStatic();
            GameStateHelper.markCommentShown();
        } else {
            boolean show = ActivityHelper.showComment(act);
            if (show) {
                // 标记好评弹窗已显示
                GameStateHelper.markCommentShown();
            }
        }
    }

    public static void showFeedback(Context context) {
        ActivityHelper.showFeedback(context);
    }

    /**
     * Any existing overlay is cleared first, so at most one is attached.
     */
    public void addWelcomeImageView() {
        if (weclomeBgView != null) {
            clearWelcomeBgView();
        }
        u3dStartDur = System.currentTimeMillis();
        UserApp.LogD(TAG, "addWeclomeBg");
        boolean isPortrait = ActivityHelper.isPortrait(getAct());
        weclomeBgView = new ImageView(getAct());
        // Consumes every touch, so the game underneath gets no input while the overlay is shown.
        weclomeBgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Channels containing google or foreign use the centered drawables. Orientation then picks
        // the portrait or landscape variant of either set.
        if (UserApp.curApp().getAppChannel().contains("google")
                || UserApp.curApp().getAppChannel().contains("foreign")) {
            weclomeBgView.setBackgroundResource(isPortrait ? R.drawable.drawable_welcome_center : R.drawable.drawable_welcome_center2);
        } else {
            weclomeBgView.setBackgroundResource(isPortrait ? R.drawable.drawable_welcome : R.drawable.drawable_welcome2);
        }
        // Added on top of the existing content with full width and height.
        this.addContentView(weclomeBgView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 检查相机和相册权限
     */
    public void checkCameraAlbumPermission(BooleanCallback callback) {
        // With a null callback, nothing is requested or reported.
        if (callback == null) {
            return;
        }
        // In play-experience mode the game is always told false, and no permission request is
        // made.
        if (PlayExperienceChecker.isPlayExperience()) {
            LogUtil.logWithTag("testLog", "游戏申请相机和相册权限，通知游戏结果：false");
            callback.onResult(false);
            return;
        }
        // When storage permission is already held, the callback gets true at once. Otherwise
        // WRITE_EXTERNAL_STORAGE is requested under code 9911, and the answer returns through
        // onRequestPermissionsResult.
        if (!PermissionUtils.hasStoragePermission(getAct())) {
            albumPermissionHelper = new PermissionHelper(getAct(), new PermissionCallback() {
                @Override
                public void onAllGranted() {
                    callback.onResult(true);
                }

                @Override
                public void onSomeDenied() {
                    LogUtil.logWithTag(TAG, "requestPermissionsFail");
                    // The game is told false before any dialog appears.
                    callback.onResult(false);
                    // After a denial, a false rationale result usually means the system will not
                    // prompt again. A two-button dialog then offers to open the app settings or
                    // dismiss.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getAct(), getPermissions()[0])) {
                        DialogHelper.getInstance().showTwoButtonDialog(getAct(), UserApp.curApp().getString(com.common.common.interior.R.string.apply_permission)
                                , UserApp.curApp().getString(com.common.common.interior.R.string.setting_camera_permission)
                                , UserApp.curApp().getString(com.common.common.interior.R.string.to_setting), (dialog, which) -> {
                                    jumpToSetting(dialog, which);
                                }, (dialog, which) -> {
                                    dismissDialog(dialog, which);
                                }
                        );
                    }
                }

                private static void dismissDialog(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

                private static void jumpToSetting(DialogInterface dialog, int which) {
                    CommonUtil.jumpToAppSetting();
                }

                @Override
                public String[] getPermissions() {
                    return new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                }

                @Override
                public int getRequestCode() {
                    return 9911;
                }
            });
            albumPermissionHelper.requestMissingPermissions();
        } else {
            callback.onResult(true);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The check runs before onKeyDown, so both the down and up events of the back key are
        // consumed while forbiddenBackPress is set.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && forbiddenBackPress) {
            LogUtil.logWithTag(TAG, "游戏禁用返回按键");
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The payment manager sees every touch first. Dispatch then continues normally, so it
        // cannot consume events.
        PayManagerTemplate.getInstance().dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finishAct() {
        // Ad and payment managers are torn down before the template finishes the Activity.
        AdsManagerHelper.getInstance().onDestory();
        PayManagerTemplate.getInstance().onDestroy();
        super.finishAct();
    }

    /**
     * Each call builds a new view. Nothing is cached, so callers must keep their own reference.
     */
    public GLSurfaceView getGameGLSurfaceView() {
        return new GLSurfaceView(getAct());
    }

    /**
     * Returns a new SurfaceView on each call.
     */
    public SurfaceView getJSSurfaceView() {
        return new SurfaceView(getAct());
    }

    /**
     * Pins the font scale at 1 so the system text-size setting does not scale text. For example,
     * fontScale 1.3 becomes 1, and with density 2.75 the scaledDensity is set to 2.75 as well.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration configuration = res.getConfiguration();
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        if (configuration.fontScale != 1) {//非默认值
            configuration.fontScale = 1;
            // Resources from a configuration context carry the adjusted font scale. The original
            // res would keep the system one.
            Context configurationContext = getAct().createConfigurationContext(configuration);
            res = configurationContext.getResources();
            displayMetrics.scaledDensity = displayMetrics.density * configuration.fontScale;
        }
        return res;
    }

    /**
     * Returns a new FrameLayout on each call.
     */
    public FrameLayout getU3dFrameLayout() {
        return new FrameLayout(getAct());
    }

    protected void initCommonView() {
        // Ads are initialised here only when app info was restored. The ad request and payment
        // init run in every case.
        if (UserAppHelper.getInstance().isInfoRestored()) {
            AdsManagerHelper.getInstance().initAds(getAct());
        }
        AdsManagerHelper.getInstance().startRquestAds(getAct());
        PayManagerTemplate.getInstance().init(getAct());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ads and payment see the result before super, while Google game services and account
        // login see it after.
        LogUtil.logWithTag(TAG, "onActivityResult---requestCode:" + requestCode
                + ",resultCode:" + resultCode + ",data:" + data);
        AdsManagerHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        PayManagerTemplate.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        GoogleGameServiceHelper.onActivityResult(requestCode, resultCode, data);
        AccountLoginHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AdsManagerHelper.getInstance().onConfigurationChanged(getAct(), newConfig);
        CertificationHelper.onConfigurationChanged(getAct(), newConfig);
        AnnouncementHelper.onConfigChanged();
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // After super, launch extras are handled first, then features are initialised, and only
        // then is the launch intent tracked.
        super.onCreate(savedInstanceState);
        getFirebaseData();
        initFeature();
        IntentTracker.trackLaunchIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        // The receiver unregistered here is the one registered in initFeature. Unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        super.onDestroy();
        if (mKeyboardHelper != null) {
            mKeyboardHelper.release();
        }
        getAct().unregisterReceiver(mHomeKeyEventReceiver);
        AdsManagerHelper.getInstance().onGameActDestroy();
        LogUtil.logMessage("退出App前保存数据和清除数据");
        // App exit handling runs after the Activity's own clean-up.
        UserApp.curApp().doAppExit();
    }

    @Override
    public void onDetachedFromActivity() {
        // Removes the listener added in initFeature.
        ActivityLifecycleTracker.getInstance(getAct().getApplicationContext())
                .removeListener(foreBackgroundCallback);
    }

    /**
     * Empty hook, called by the exit dialog's confirm button before the exit event is reported and
     * the Activity finishes.
     */
    public void onExitGame() {
    }

    /**
     * Called from the home-key receiver and from onStop. An interstitial is requested unless the
     * ad helper reports that none should play.
     */
    public void onHomeKeyEvent() {

        if (!AdsManagerHelper.getInstance().isNoPlayInterstitial()) {
            AdsManagerHelper.getInstance().willShowInterstitial();

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.logMessage("onKeyDown:" + event.getRepeatCount());
        // Volume keys always get default handling, so system volume still works while the game
        // owns other keys.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return super.onKeyDown(keyCode, event);
        }
        if (isGameManageBackKey) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Reached from the receiver when the reason is assist. It applies the same interstitial rule
     * as onHomeKeyEvent.
     */
    public void onLongHomeKeyEvent() {
        if (!AdsManagerHelper.getInstance().isNoPlayInterstitial()) {
            AdsManagerHelper.getInstance().willShowInterstitial();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same extra handling as at launch, but with the hot_start tag. Firebase data is not read
        // again here.
        ExtraDataManager.getInstance().handleIntent(intent);
        ShortcutHelper.judgeIsGotoFeedback(intent, "hot_start");
    }

    @Override
    public void onPause() {
        // The started flag is cleared before the ad and payment pause, and before super.
        UserAppHelper.getInstance().setStarted(false);
        AdsManagerHelper.getInstance().onPause();
        PayManagerTemplate.getInstance().onPause();
        super.onPause();
    }

    /**
     * Applies the same interstitial rule as onHomeKeyEvent.
     */
    public void onRecentAppsKeyEvent() {
        if (!AdsManagerHelper.getInstance().isNoPlayInterstitial()) {
            AdsManagerHelper.getInstance().willShowInterstitial();

        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Each result goes to every handler below, whatever its request code. The album helper
        // gets it only after it has been created.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (albumPermissionHelper != null) {
            albumPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        VoiceControlHelper.forwardPermissionResult(requestCode, permissions, grantResults);

        PayManagerTemplate.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionEventRouter.getInstance().dispatchPermissionResult(requestCode, permissions, grantResults);
        PermissionDispatcher.dispatchRequestResult(requestCode, permissions, grantResults);
        NotificationPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // App info is restored after super restores the view state.
        UserAppHelper.getInstance().restoreAppInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The started flag is set after super.onResume, mirroring onPause.
        UserAppHelper.getInstance().setStarted(true);
        AdsManagerHelper.getInstance().onResume();
        PayManagerTemplate.getInstance().onResume();
        // Resuming also runs the next-day check and clears pending local notifications.
        ActivityHelper.onEventNextDayStart(getAct());

        GoogleGameServiceHelper.onResume();
        NotificationHelper.clearLocalNotifications();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-enables interstitials each time the Activity becomes visible. onStop reads this flag.
        UserApp.setAllowShowInter(true);
    }

    @Override
    public void onStop() {
        super.onStop();

        PayManagerTemplate.getInstance().onStop();

        //应用层判断切入后台原因
        if (ActivityLifecycleTracker.getInstance(UserApp.curApp()).isInBackground()) {
            UserApp.LogD("HomeKey", "应用切入后台");

            if (!UserApp.isAllowShowInter()) {
                UserApp.LogD("HomeKey", "切入后台原因来自应用自身，不显示插屏广告");
            } else {
                UserApp.LogD("HomeKey", "即将显示插屏广告");
                onHomeKeyEvent();
            }
        }
    }

    @Override
    public void onTrimMemory(int i) {
        super.onTrimMemory(i);
        // The trim level is passed through unchanged.
        AdsManagerHelper.getInstance().onTrimMemory(i);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time focus is gained, the cold-launch reporter and the app resume hook are called
        // again.
        if (hasFocus) {
            ColdLaunchReporter.reportColdLaunch();
            UserApp.curApp().onAppResume();
        }
    }

    /**
     * 延迟初始化sdk
     */
    public void delayInitThirtySDK() {
    }

    /**加载结束后，清除欢迎框*/
    public void removeWeclomeBg() {
        UserApp.LogD(TAG, "removeWeclomeBg");

        // Returns until loading is flagged complete, so an early call leaves the overlay in place.
        if (ActivityHelper.getAppLoadingComplate() == false) {
            return;
        }

        if (weclomeBgView == null || weclomeBgView.getParent() == null || !(weclomeBgView.getParent() instanceof ViewGroup)) {
            return;
        }

        // Clears the top Activity's window background so nothing is left behind once the overlay
        // goes.
        Context topContext = UserAppHelper.getInstance().getContext();
        if (topContext instanceof Activity) {
            Activity topAct = (Activity) topContext;
            topAct.getWindow().setBackgroundDrawable(null);
        }
        // Fades from 1 to 0 over 100 ms. fillAfter keeps it transparent until it is removed.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0);
        animation.setDuration(100);
        animation.setFillAfter(true);
        weclomeBgView.startAnimation(animation);
        // Removal runs 150 ms later, after the 100 ms fade ends. The no-argument Handler uses the
        // calling thread's Looper, so this must run on a thread that has one.
        new Handler().postDelayed(
                () -> clearWelcomeBgView(), 150);

    }

    public void setCallbackInterface(GameCallbackInterface gameCallbackInterface) {
        // Writes the static field from an instance method, replacing the value for every instance.
        callbackInterface = gameCallbackInterface;
    }

    // 禁用返回按键
    public void setForbiddenBackPress(boolean forbiddenBackPress) {
        // Read by dispatchKeyEvent on each key event.
        this.forbiddenBackPress = forbiddenBackPress;
    }

    /**
     * Does nothing. Subclasses can override it.
     */
    public void setMultipleTouchEnabled(boolean enabled) {
    }

    /**设置欢迎框显隐*/
    public void setWelcomeImageViewVisibility(int visible) {
        // The visibility changes only when GameActHelper.delayPlayInterstital returns true and an
        // overlay exists.
        if (GameActHelper.delayPlayInterstital()) {
            if (weclomeBgView != null) {
                weclomeBgView.setVisibility(visible);
            }
        }
    }

    /**显示游戏退出框*/
    public void showExitGame() {
        // Returns once the Activity is finishing, so a second request after exit shows nothing.
        if (isFinishing()) return;//防止重复弹出的问题
        // Priority order: the payment SDK's own exit if it supports one, then the exit
        // interstitial if ShowExitInterstitialAd is set, else the built-in exit dialog.
        if (PayManagerTemplate.getInstance().supportExit()) {
            PayManagerTemplate.getInstance().exit(getAct());
        } else {
            boolean showexitintertitial = ConstantReflector.getAdsBoolean("ShowExitInterstitialAd", false);
            if (showexitintertitial) {
                AdsManagerHelper.getInstance().exitInterstitial();
            } else {
                onExitNewEvent("exit_dialog_show");
                ExitDialog exitDialog = new ExitDialog(getAct(), R.style.policy_dialog_style);
                exitDialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Order: game hook, click_exit report, finishing the Activity, then
                        // dismissing the dialog.
                        onExitGame();
                        onExitNewEvent("click_exit");
                        finishAct();
                        if (exitDialog != null) {
                            exitDialog.dismiss();
                        }
                    }
                });
                // The game is paused while the dialog is showing and resumed when it stops,
                // through the stopGame and startGame hooks.
                exitDialog.setLifecycleListener(new DialogLifecycleListener() {
                    @Override
                    public void onStart() {
                        stopGame();
                    }

                    @Override
                    public void onStop() {
                        startGame();
                    }
                });
                exitDialog.show();
            }
        }
    }

    /**
     * Empty hook, called when the exit dialog stops.
     */
    public void startGame() {
    }

    /**
     * Empty hook, called when the exit dialog starts.
     */
    public void stopGame() {
    }

}
