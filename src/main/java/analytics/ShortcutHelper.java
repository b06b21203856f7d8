/*
 * Manages the app's two launcher long-press shortcuts, "retention" and "feedback", and the
 * analytics around them. init builds the shortcuts when an enable switch allows it, then
 * re-evaluates the switch once online config arrives, either recreating or removing them. Both
 * shortcuts open the app's launch activity with a "ShortcutAction" extra. judgeIsGotoFeedback
 * reads that extra to log a retention event or open the feedback screen. The feedback intent
 * carries "LauncherType" and "ShortcutAction", which the two upload methods later read to report
 * feedback-page and submit events.
 */
package analytics;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.common.common.ActivityHelper;
import com.common.common.ConstantReflector;
import com.common.common.UserAppHelper;
import com.common.common.utils.AnalyticsFacade;
import com.common.common.utils.LogUtil;
import com.common.common.utils.NumberFormatUtils;
import com.common.common.workmanager.NamedRunnable;
import com.common.common.workmanager.WorkManagerExecutors;
import com.common.route.shortcut.ShortcutProvider;
import com.safedk.android.utils.Logger;
import com.wordpz.word.blocken.R;

import config.ConfigLoadListener;
import config.OnlineConfigManager;

import java.util.HashMap;
import java.util.List;

/**
 * 快捷方式管理助手类，用于管理应用长按图标的快捷方式功能
 */
public class ShortcutHelper implements ShortcutProvider {

    /**
     * 初始化快捷方式
     */
    @Override
    public void init() {
        // Shortcut setup and the config listener are registered only when ShortcutManagerCompat
        // reports pin-shortcut support; otherwise nothing happens.
        Context context = UserAppHelper.getInstance().getContext();
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            // Passing null makes createShortcuts read the currently cached online switch, which
            // may not be loaded yet; the listener below covers that case.
            createShortcuts(context,null);
            registerConfigListener(context);
        } else {
            LogUtil.d("IProvider", "当前桌面不支持创建固定快捷方式");
        }
    }

    /**
     * 创建快捷方式
     * @param enableStr 快捷方式开关配置
     */
    private void createShortcuts(Context context, String enableStr) {
        // Build-time fallback, used only when neither the argument nor the online config gives a
        // value.
        boolean testClientConfig = ConstantReflector.getAdsBoolean("ENABLE_SHORTCUT", false);
        if (TextUtils.isEmpty(enableStr)) {
            enableStr = NumberFormatUtils.objectToString(ActivityHelper.getOnlineConfigParams("enable_shortcut"),"");
        }

        boolean flag;
        // A non-empty string wins over the constant: "1" enables, and any other value, e.g. "0",
        // disables even if the constant is true.
        if (!TextUtils.isEmpty(enableStr)) {
            flag = TextUtils.equals(enableStr,"1");
        } else {
            flag = testClientConfig;
        }

        if (!flag) {
            return;
        }

        // Building and publishing the shortcuts runs on a single-task worker, off the caller's
        // thread.
        WorkManagerExecutors.runSingleTask(new NamedRunnable("shortcut") {

            @Override
            protected void execute() {

                // 创建快捷方式意图
                Intent backIntent = buildLaunchIntent(context, "retention");
                Intent feedbackIntent = buildLaunchIntent(context,"feedback");

                // Both shortcuts come from the same launch intent lookup, so either none or both
                // are created.
                if (backIntent == null || feedbackIntent == null) {
                    return;
                }

                // Online labels override the bundled string resources when non-empty.
                String bTextTmp = OnlineConfigManager.getConfigValue("shortcut_retention_text");
                String fTextTmp = OnlineConfigManager.getConfigValue("shortcut_feedback_text");

                if (TextUtils.isEmpty(bTextTmp)) {
                    bTextTmp = context.getString(R.string.shortcut_retention_text);
                }

                if (TextUtils.isEmpty(fTextTmp)) {
                    fTextTmp = context.getString(R.string.shortcut_feedback_text);
                }

                final String bText = bTextTmp;
                final String fText = fTextTmp;

                // 创建快捷方式信息
                ShortcutInfoCompat sBackShortcut = new ShortcutInfoCompat.Builder(context, "sc_retention")
                        .setShortLabel(bText) // 快捷方式短标签
                        .setIcon(IconCompat.createWithResource(context, R.mipmap.icon_shortcut_retention))
                        .setRank(1) // 权重，数值越小排序越靠前
                        .setIntent(backIntent)
                        .build();

                // 第二个快捷方式
                ShortcutInfoCompat sFeedbackShortcut = new ShortcutInfoCompat.Builder(context, "sc_feedback")
                        .setShortLabel(fText) // 快捷方式短标签
                        .setIcon(IconCompat.createWithResource(context, R.mipmap.icon_shortcut_feedback))
                        .setRank(0) // 权重，数值越小排序越靠前
                        .setIntent(feedbackIntent)
                        .build();

                // 动态添加快捷方式
                List<ShortcutInfoCompat> shortcuts = CollectionUtils.listOf(sFeedbackShortcut,sBackShortcut);
                // setDynamicShortcuts replaces the whole dynamic set, so repeated calls do not
                // pile up duplicates.
                ShortcutManagerCompat.setDynamicShortcuts(context, shortcuts);
            }
        });
    }

    /**
     * 注册配置监听器，在获取在线配置后判断是否显示快捷方式
     */
    private void registerConfigListener(Context context) {
        OnlineConfigManager.addConfigSuccessListener(new ConfigLoadListener() {
            @Override
            public void onConfigSuccess() {
                // Once config has loaded, only the online value decides; the build-time constant
                // is not consulted here.
                LogUtil.d("IProvider", "收到在线参数成功回调，重试桌面快捷方式判断");
                String enableStr = NumberFormatUtils.objectToString(ActivityHelper.getOnlineConfigParams("enable_shortcut"),"");
                if (!TextUtils.equals(enableStr,"1")) {
                    // Anything but "1", including a missing value, removes every dynamic shortcut
                    // of the app.
                    removeShortcuts(context);
                } else {
                    createShortcuts(context,enableStr);
                }
            }
        });
    }

    /**
     * 上报快捷方式挽留事件
     */
    private void reportRetentionEvent(String  source) {
        HashMap<String, Object> eventData = new HashMap<>(2);
        eventData.put("action", "retention");
        eventData.put("type", source);
        AnalyticsFacade.onEvent("app_shortcut", eventData);
    }

    /**
     * 删除快捷方式
     */
    private void removeShortcuts(Context context) {
        ShortcutManagerCompat.removeAllDynamicShortcuts(context);
    }

    private Intent buildLaunchIntent(Context context, String action) {
        PackageManager packageManager = context.getPackageManager();
        // Returns null when the package has no launcher activity, which stops both shortcuts from
        // being built.
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            LogUtil.d("IProvider", "未找到应用主启动Activity，无法创建快捷方式");
            return null;
        }

        // Shortcut intents must carry an action, so ACTION_VIEW is set; the real choice travels in
        // the extra.
        intent.setAction(Intent.ACTION_VIEW);
        // CLEAR_TOP with SINGLE_TOP hands the intent to an existing launch activity on top rather
        // than stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("ShortcutAction", action); // 传递自定义action

        return intent;
    }

    /**
     * 判断是否要跳转到意见反馈界面
     */
    @Override
    public void judgeIsGotoFeedback(Intent intent,String source) {
        // 解析意图中的参数
        if (intent == null) {
            return;
        }

        String myAction = intent.getStringExtra("ShortcutAction");
        if (TextUtils.isEmpty(myAction)) {
            return;
        }

        // Retention taps only log an event. The app has already opened, so no further navigation
        // is needed.
        if (TextUtils.equals(myAction,"retention")) {
            reportRetentionEvent(source);
        } else if (TextUtils.equals(myAction,"feedback")) {
            Context context = UserAppHelper.getInstance().getContext();
            Intent feedbackIntent = new Intent();
            feedbackIntent.setClassName(context,"com.common.activity.FeedbackActivity");
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an Activity.
            feedbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // These extras are what uploadShortcutFeedbackEvent and uploadShortcutSubmitEvent
            // later look for.
            feedbackIntent.putExtra("LauncherType",source);
            feedbackIntent.putExtra("ShortcutAction",myAction);
            startActivitySafely(context,feedbackIntent);
        }
    }

    /**
     * 上报进入意见反馈页面事件
     */
    @Override
    public void uploadShortcutFeedbackEvent(Intent intent) {
        if (intent == null) {
            return;
        }
        String myAction = intent.getStringExtra("ShortcutAction");
        // Intents that did not come from a shortcut carry no ShortcutAction and are not reported.
        if (TextUtils.isEmpty(myAction)) {
            return;
        }
        // The type is the launch source passed to judgeIsGotoFeedback, or null if the extra is
        // absent.
        String source = intent.getStringExtra("LauncherType");
        HashMap<String, Object> eventData = new HashMap<>(2);
        eventData.put("action", "feedback");
        eventData.put("type", source);
        AnalyticsFacade.onEvent("app_shortcut", eventData);
    }

    /**
     * 上报提交反馈事件
     */
    @Override
    public void uploadShortcutSubmitEvent(Intent intent, String status) {
        if (intent == null) {
            return;
        }
        // Submit events are only reported for feedback sessions opened from a shortcut.
        String myAction = intent.getStringExtra("ShortcutAction");
        if (TextUtils.isEmpty(myAction)) {
            return;
        }
        HashMap<String, Object> eventData = new HashMap<>(2);
        eventData.put("action", "submit_feedback");
        eventData.put("type", status);
        AnalyticsFacade.onEvent("app_shortcut", eventData);
    }

    /**
     * 记录日志后启动Activity，intent为空时不启动
     */
    public static void startActivitySafely(Context context, Intent intent) {
        // The log line is written before the null check, so it appears even when nothing is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
