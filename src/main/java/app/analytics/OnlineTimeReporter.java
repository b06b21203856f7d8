/*
 * Reacts to online-time ticks from OnlineTimeHub. Each tick first reports an app_run event
 * carrying the tick's duration. It then checks whether the current online time has just crossed
 * one of the configured minute thresholds and, if so, reports that threshold's level. start must
 * be called to restore the count of level events already sent and to subscribe. The count is saved
 * after each level report, so the value restored on a later launch includes it.
 */
package app.analytics;

import android.content.Context;

import com.common.common.utils.LogUtil;
import com.common.common.utils.SharedPreferencesUtil;
import onlinetime.OnlineTimeHub;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 应用在线时长上报任务封装类。
 *
 * 功能说明：
 * 1. 每次在线时长回调时上报 app_run 事件。
 * 2. 根据在线时长配置触发对应等级的事件上报。
 *
 */
public class OnlineTimeReporter {

    /**
     * Number of config entries already reported; compared with the config list size to decide that
     * all levels are done.
     */
    private int mPostedOnlineTimeEventCount = 0;
    /**
     * Loaded on the first tick; each pair holds a threshold in minutes and the event level to
     * report.
     */
    private ArrayList<IntPair> mLiveTimeConfigList;


    /**
     * 匹配在线时长配置并触发对应事件上报。
     *
     * 逻辑说明：
     * 1. 若尚未加载配置列表，则加载配置；
     * 2. 若已上报数量 >= 配置数量，则认为全部完成；
     * 3. 遍历配置，若当前在线时长间隔落在配置点之间，则上报对应事件；
     * 4. 保存已上报数量，防止重复上报。
     *
     * @param curOnlineTime 当前在线时长（秒）
     */
    private void reportMatchingConfig(long curOnlineTime, int delayDuration) {

        // 1. 初始化配置列表
        if (mLiveTimeConfigList == null) {
            mLiveTimeConfigList = OnlineTimeStore.getInstance().getConfigList();
        }

        // 2. 如果所有配置项都已成功上报，则释放集合并直接返回
        if (mLiveTimeConfigList.size() <= mPostedOnlineTimeEventCount) {
            mLiveTimeConfigList.clear();
            LogUtil.logWithTag("COM-OnLineTimeHelper", "数据已上报完成");
            return;
        }

        // 3. 遍历配置项，匹配当前在线时长对应触发点
        for (IntPair configPair : mLiveTimeConfigList) {
            int targetMinutes = configPair.getFirst();
            long targetSeconds = targetMinutes * 60; // 转换为秒，便于比较

            // 判断是否达到目标时间（即当前时间跨越了目标点）
            if (targetSeconds <= (curOnlineTime - delayDuration) || targetSeconds > curOnlineTime) {
                continue;
            }

            LogUtil.logWithTag("COM-OnLineTimeHelper", "捕获配置数据与当前在线时长一致开始统计");
            // 上报对应等级事件
            int eventLevel = configPair.getSecond();
            StatisticHelper.reportAppRunLevel(eventLevel);
            mPostedOnlineTimeEventCount++;

            SharedPreferencesUtil.getInstance().setString("liveTimeUpedCount", String.valueOf(mPostedOnlineTimeEventCount));
            LogUtil.logWithTag("COM-OnLineTimeHelper", "总上报的数量：" + mPostedOnlineTimeEventCount + " 剩余报的数量：" + (mLiveTimeConfigList.size() - mPostedOnlineTimeEventCount));
            // At most one level is reported per tick, even if several thresholds fall in the same
            // window.
            break;
        }
    }



    private void onTimeTick(Long onlineTime, int triggerDuration) {
        // 上报 App 在线时长
        reportAppRun(triggerDuration);
        // app_run is sent on every tick, before the threshold check.
        reportMatchingConfig(onlineTime, triggerDuration);
    }

    /**
     * 上报 app_run 事件
     */
    private void reportAppRun(int triggerDuration) {
        HashMap<String, Object> props = new HashMap<>(4);
        props.put("_duration", triggerDuration);
        StatisticHelper.reportEvent("app_run", props);
    }


    public void start(Context context) {
        // 读取已上报的条数，然后订阅在线时长变化
        String liveTimeUpedCount = SharedPreferencesUtil.getInstance().getString("liveTimeUpedCount", "0");
        // Restores the count that reportMatchingConfig saves under the same key.
        mPostedOnlineTimeEventCount = Integer.parseInt(liveTimeUpedCount);
        LogUtil.logWithTag("COM-OnLineTimeHelper", "appRunLevel 已上传的数据条数:" + liveTimeUpedCount);
        OnlineTimeReporter reporter = this;
        // 订阅在线时长变化
        OnlineTimeHub.getInstance().addListener((onlineTime, triggerDuration) -> {
            reporter.onTimeTick(onlineTime, triggerDuration);
        });
    }
}
