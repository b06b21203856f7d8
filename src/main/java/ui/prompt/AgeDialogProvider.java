/*
 * Decides whether to show an age prompt, shows it on the UI thread, and keeps the chosen age value
 * both in memory and in SharedPreferences under IS_AGE_ABOVE_13. showAge first compares the
 * caller's age_control with the cached online age_control setting. It then asks
 * shouldShowByInterval or isRetryDue, both of which read the stored age value and the last show
 * time. When the dialog is shown, it reports analytics for the show and for each choice, and
 * passes the result to the callback and the option listener.
 */
package ui.prompt;

import android.app.Activity;
import android.text.TextUtils;

import com.common.common.ActivityHelper;
import com.common.common.utils.AnalyticsFacade;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.LogUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.StringUtils;
import com.common.route.age.AgeOptionListener;
import com.common.route.age.AgeProvider;
import com.common.route.age.ShowAgeCallBack;

import dialog.AgeDialog;

import java.util.HashMap;

/**
 * <h1>年龄断提示弹窗</h1>
 */
public class AgeDialogProvider implements AgeProvider {

    private AgeOptionListener optionListener;
    private String ageValue;
    private String ageControl;

    /**
     * The in-memory answer wins. Until a dialog result arrives in this instance, the stored
     * preference is used, and "0" is returned when nothing is stored.
     */
    @Override
    public String getAgeValue() {
        if (TextUtils.isEmpty(ageValue)) {
            return SharedPreferencesUtil.getInstance().getString("IS_AGE_ABOVE_13", "0");
        } else {
            return ageValue;
        }
    }

    @Override
    public void setAgeOptionListener(AgeOptionListener optionListener) {
        this.optionListener = optionListener;
    }

    @Override
    public void showAge(final Activity activity, String age_control, final ShowAgeCallBack callBack) {

        // On the non-show path the caller gets the current age value with false. Both paths check
        // callBack for null.
        if (shouldShowDialog(age_control)) {
            onNewEvent("age_dialog_show");
            LogUtil.logInfo("年龄弹窗展示");
            // The show time and the value "4" are stored before the dialog opens. A later check
            // therefore sees a shown-but-unanswered state even if no answer ever comes, and "4"
            // keeps shouldShowByInterval eligible.
            SharedPreferencesUtil.getInstance().setLong("show_dialog_time", System.currentTimeMillis());
            SharedPreferencesUtil.getInstance().setString("IS_AGE_ABOVE_13", "4");
            // Dialog creation goes through runOnUiThread, so showAge callers need not be on the UI
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AgeDialog ageDialog = new AgeDialog(activity);
                    ageDialog.showDialog(new ShowAgeCallBack() {
                        @Override
                        public void ageFinish(String age, Boolean agetage) {
                            LogUtil.logInfo("年龄弹窗展示结束，年龄大于13：" + age + "\n");
                            // With ageValue set here, later getAgeValue calls return this answer
                            // without reading preferences.
                            ageValue = age;
                            SharedPreferencesUtil.getInstance().setString("IS_AGE_ABOVE_13", age);

                            // Only "1" and "2" count as clicks. Any other value, null included, is
                            // reported as a close.
                            if (TextUtils.equals(age, "1")) {
                                onNewEvent("age_above_click");
                            } else if (TextUtils.equals(age, "2")) {
                                onNewEvent("age_below_click");
                            } else {
                                onNewEvent("age_dialog_close");
                            }
                            if (callBack != null) {
                                callBack.ageFinish(age, agetage);
                            }
                            if (optionListener != null) {
                                optionListener.onResult(agetage);
                            }
                        }
                    });
                }
            });

        } else if (callBack != null) {
            // When nothing is shown, the callback gets the current value with false. For example,
            // on a first launch with nothing stored it gets "0".
            callBack.ageFinish(getAgeValue(), false);
        }

    }


    private boolean shouldShowDialog(String age_control){
        // 在线参数 age_control 只读取一次并缓存
        if (ageControl == null) {
            ageControl = StringUtils.stringOrDefault(ActivityHelper.getOnlineConfigParams("age_control"), "0");
        }
        // The caller's control must equal the online one exactly. After that, either rule alone is
        // enough to show.
        return TextUtils.equals(age_control, ageControl) && (shouldShowByInterval() || isRetryDue());
    }

    private boolean shouldShowByInterval() { //根据弹窗时间间隔判断是否需要显示
        String passedInterval = ActivityHelper.getOnlineConfigParams("age_dialog_interval");
        int intervalTime = StringUtils.parseIntOrDefault(passedInterval, 0);
        String ageValue = getAgeValue();
        // Only "0", "3" and "4" qualify here. The two answer values "1" and "2" can only be shown
        // again through isRetryDue.
        boolean withinIntervalAge = "0".equals(ageValue) || "3".equals(ageValue) || "4".equals(ageValue);

        // With age_dialog_interval equal to 1, a qualifying value also needs an interval of 1 to
        // have elapsed since the last show. Any other parsed value shows whenever the age value
        // qualifies.
        return (intervalTime == 1) ? withinIntervalAge && isIntervalElapsed(1) : withinIntervalAge;
    }

    private boolean isRetryDue() {
        String ageValue = getAgeValue();
        int retryInterval = 0;

        // 使用 TextUtils.equals 来比较字符串
        if (TextUtils.equals(ageValue, "1")) {
            String passedInterval = ActivityHelper.getOnlineConfigParams("adult_retry_interval");
            retryInterval = StringUtils.parseIntOrDefault(passedInterval, 0);

        } else if (TextUtils.equals(ageValue, "2")) {
            String passedInterval = ActivityHelper.getOnlineConfigParams("child_retry_interval");
            retryInterval = StringUtils.parseIntOrDefault(passedInterval, 0);
        }
        // A retry needs an interval of at least 1. For example, age "1" with adult_retry_interval
        // "7" allows a show once compareTimestamps reports 7 or more since the last show. Any
        // value other than "1" or "2" keeps 0 and never retries.
        return retryInterval >= 1 && isIntervalElapsed(retryInterval);
    }

    /**
     * <h4>新增事件上报</h4>
     */
    private void onNewEvent(String type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        AnalyticsFacade.logParamsEvent("age_dialog", params);
    }

    private boolean isIntervalElapsed(int interTime) {
        // A prompt that was never shown reads as time 0.
        long showTime = SharedPreferencesUtil.getInstance().getLong("show_dialog_time", 0);
        return CommonUtil.compareTimestamps(showTime, System.currentTimeMillis()) >= interTime;
    }
}
