/*
 * Shows an upgrade dialog when the online ForceUpgrade setting equals "1", unless the
 * ENABLE_FORCE_UPGRADE_GAME_UI constant turns platform checking off. startCheck checks at once
 * when the flag was already read or the online config is loaded. Otherwise it registers a single
 * ConfigLoadListener that retries with the latest activity once config arrives. Showing the dialog
 * reports a state-1 event, and UpgradeDismissListener reports state 2 and opens a page on dismiss.
 */
package ui.prompt;

import android.app.Activity;
import android.text.TextUtils;

import com.common.common.ActivityHelper;
import com.common.common.ConstantReflector;
import com.common.common.utils.AnalyticsFacade;
import com.common.common.utils.LogUtil;
import com.common.common.utils.StringUtils;
import com.common.route.upgrade.ForceUpdateProvider;

import dialog.UpgradeDialog;
import config.ConfigLoadListener;
import config.OnlineConfigManager;

import java.util.HashMap;

public class ForceUpdateProvider2 implements ForceUpdateProvider {

    /**
     * Once a read leaves this non-empty, startCheck skips the config-loaded test. checkUpgrade
     * still re-reads the setting each time.
     */
    private String forceUpgradeFlag = null;
    private static String TAG = "COM-ForceUpdateProvider";
    /**
     * Package-private so UpgradeDismissListener can read it at dismiss time. It holds the value
     * from the latest qualifying check.
     */
    String upgradeAppId = null;
    private UpgradeDialog dialog;
    private ConfigLoadListener configListener;
    /**
     * Only the latest activity passed to waitForConfig is kept, and earlier ones are replaced.
     */
    private Activity pendingActivity;

    private void checkUpgrade(final Activity activity) {
        forceUpgradeFlag = StringUtils.stringOrDefault(ActivityHelper.getOnlineConfigParams("ForceUpgrade"), null);
        // Null or finishing activities are skipped, which also covers a pending activity that was
        // null.
        if (activity != null && !activity.isFinishing() && TextUtils.equals(forceUpgradeFlag, "1")) {
            upgradeAppId = StringUtils.stringOrDefault(ActivityHelper.getOnlineConfigParams("UpgradeAppID"), null);
            activity.runOnUiThread(() -> showUpgradeDialog(activity));
        }
    }

    private void showUpgradeDialog(Activity activity) {
        // Each show builds a new dialog and replaces the field, so isShowing reflects only the
        // newest one.
        dialog = new UpgradeDialog(activity);
        dialog.setOnDismissListener(new UpgradeDismissListener(this,activity)); //关闭时跳转 UpgradeAppID 指定的页面或者默认商店
        reportShown();
        dialog.show();
    }


    /**
     * <h4>强制升级 state=1 事件上报 </h4>
     */
    private void reportShown() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("state", "1");
        AnalyticsFacade.logParamsEvent("app_force_upgrade", params);
        LogUtil.logDebug(TAG, "强制升级弹窗展示事件上报");
    }

    /**
     * <h4>强制升级 state=2 事件上报</h4>
     */
    final void reportSkipped() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("state", "2");
        AnalyticsFacade.logParamsEvent("app_force_upgrade", params);
        LogUtil.logDebug(TAG, "强制升级弹窗跳转事件上报");
    }

    @Override
    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    @Override
    public void startCheck(final Activity activity) {
        if (ConstantReflector.getAdsBoolean("ENABLE_FORCE_UPGRADE_GAME_UI", false)) {
            LogUtil.logDebug(TAG, "使用游戏UI,平台检测取消");
            return;
        }
        if (!TextUtils.isEmpty(forceUpgradeFlag)) {
            checkUpgrade(activity);
        } else if (OnlineConfigManager.isConfigLoaded()) {
            checkUpgrade(activity);
        } else {
            LogUtil.logDebug(TAG, "未拉到在线参数结果，添加在线参数回调事件");
            waitForConfig(activity);
        }
    }

    /**
     * <h4>在线参数加载成功后重试升级判断</h4>
     */
    private void waitForConfig(final Activity activity) {
        pendingActivity = activity;
        // If a listener is already registered, a retry is pending, and only pendingActivity is
        // updated.
        if (configListener != null) {
            return;
        }
        configListener = new ConfigLoadListener() {
            @Override
            public void onConfigSuccess() {
                LogUtil.logDebug(getTag(), "收到在线参数成功回调，重试升级判断");
                // The listener removes itself so that it runs once for all pending waitForConfig calls.
                // checkUpgrade still ignores a null or finishing activity.
                OnlineConfigManager.removeConfigSuccessListener(this);
                configListener = null;
                // pendingActivity is read and cleared before the check, so a later waitForConfig
                // starts fresh.
                Activity target = pendingActivity;
                pendingActivity = null;
                checkUpgrade(target);
            }
        };
        OnlineConfigManager.addConfigSuccessListener(configListener);
    }

    /**
     * Gives UpgradeDismissListener the shared log tag.
     */
    static String getTag() {
        return TAG;
    }
}
