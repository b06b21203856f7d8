/*
 * Reports the lifecycle of a network request (start, success, failure, timeout) as
 * "req_statistic_info" events through StatisticHelper. For bizId "remotecfg" it also sends
 * config_net_status_* events with att=true to platform 4. It pairs each start with its result
 * through a count stored per uuid. The singleton lazily caches two decisions: whether this user is
 * in the sampled group, and the biz-id white list from online config. isInWhiteList combines both
 * decisions.
 */
package app.analytics;

import android.text.TextUtils;

import com.common.common.ActivityHelper;
import com.common.common.HostConstants;
import com.common.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestStatisticHelper {

    /**
     * Maps a remotecfg request uuid to the count given at its start, so the later result event can
     * carry the same count; the entry is removed once the result is reported.
     */
    private final ConcurrentHashMap<String, Integer> startCounts = new ConcurrentHashMap<>();
    /**
     * Used when online config gives no white list: the REMOTECFG and ATTRIBUTION biz names joined
     * by a comma.
     */
    public static final String defaultBizIds = HostConstants.REMOTECFG.getBizName() + "," + HostConstants.ATTRIBUTION.getBizName();
    private static  List<String> bizWhiteList;
    /**
     * Null until isStatisticEnabled first runs; after that it stays fixed for the life of the
     * process.
     */
    private Boolean statisticFilter;
    private static final RequestStatisticHelper INSTANCE = new RequestStatisticHelper();
    static String TAG = "RequestStatisticHelper";
    private AtomicInteger requestCounter = new AtomicInteger();

    private RequestStatisticHelper() {
    }

    public static RequestStatisticHelper getInstance() {
        return INSTANCE;
    }

    private String truncate(String str) {
        if (str == null) {
            return null;
        }
        // A 350-char host becomes its first 200 chars; shorter strings come back unchanged.
        int maxLength = 200;
        return str.substring(0, Math.min(str.length(), maxLength));
    }

    private void reportEvent(String host, String bizId,  String errorType, String errorMsg, String uuid, String requestStatus,int duration) {
        final HashMap<String, Object> map = new HashMap<>();
        map.put("host", truncate(host));
        map.put("bizid", bizId);

        if ( "remotecfg".equals(bizId)) {
            map.put("relation_id", uuid);

            if ("start".equals(requestStatus)) {
                int newVal;
                // The reset happens before the increment, so the counter wraps to 1 instead of
                // overflowing to a negative value; at MAX_VALUE the next start gets count 1.
                if (requestCounter.get() == Integer.MAX_VALUE) {
                    requestCounter.set(0);
                }
                newVal = requestCounter.incrementAndGet();
                startCounts.put(uuid, newVal);
                map.put("count", newVal);
            } else {
                // A result with no recorded start, or a second result for a uuid already removed,
                // reports count 0.
                Integer oldCount = startCounts.get(uuid);
                map.put("count", oldCount != null ? oldCount : 0);
                startCounts.remove(uuid);
            }
        }

        map.put("uuid", uuid);
        map.put("request_status", requestStatus);
        // Start events carry no duration; reportStart passes 0 anyway.
        if (!"start".equals(requestStatus)){
            map.put("_duration_ms", duration);
        }
        if ("fail".equals(requestStatus)) {
            map.put("errortype", errorType);
            map.put("errormsg", truncate(errorMsg));
        }

        StatisticHelper.reportEvent("req_statistic_info", map, 1);
    }

    public boolean isInWhiteList(String bizId) {
        boolean isFilter = RequestStatisticHelper.getInstance().isStatisticEnabled();
        if (isFilter) {
            //初始化白名单.方便后面使用
            List<String> list = RequestStatisticHelper.getInstance().getWhiteList();
            // The white list is never loaded while the user is outside the sampled group. Matching
            // uses exact equality against the split entries, which are not trimmed, so "
            // attribution" would not equal "attribution".
            return bizId != null && list.contains(bizId);
        }

        return false;
    }

    public void reportFailure(String host, String bizId, String errorType, String errorMsg, String uuid, int duration){
        // The detail event needs host, bizId, errorType and errorMsg to be non-empty; uuid may be
        // empty here, unlike in success and start. The remotecfg status event below is sent even
        // when this check fails.
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(bizId)
                && !TextUtils.isEmpty(errorType)
                && !TextUtils.isEmpty(errorMsg)) {
            reportEvent(host, bizId, errorType, errorMsg, uuid, "fail",duration);
        }
        if ("remotecfg".equals(bizId)) {
            HashMap<String, Object> dataParams = new HashMap<>();
            // StatisticHelper.dispatchEvent removes "att" and treats it as the attribute flag,
            // which lets platform 4 receive the event.
            dataParams.put("att",true);
            StatisticHelper.reportEvent("config_net_status_fail", dataParams, 4);
        }
    }

    public void reportSuccess(String host, String bizId, String uuid,int duration) {
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(bizId)
                && !TextUtils.isEmpty(uuid)) {
            reportEvent(host, bizId, "", "", uuid, "success",duration);
        }
        if ("remotecfg".equals(bizId)) {
            HashMap<String, Object> dataParams = new HashMap<>();
            dataParams.put("att",true);
            StatisticHelper.reportEvent("config_net_status_success", dataParams, 4);
        }
    }

    public void reportStatusCodeFailure(String host, String bizId, String statusCode, String errorMsg, String uuid, int duration) {
        // For example, statusCode "404" gives errorType "status_code_404".
        String errorType = "status_code_" + statusCode;
        reportFailure(host, bizId, errorType, errorMsg, uuid, duration);
    }

    public void reportDefaultFailure(String host, String bizId, String errorMsg, String uuid, int duration) {
        String errorType = "default";
        reportFailure(host, bizId, errorType, errorMsg, uuid, duration);
    }

    public void reportStart(String host, String bizId, String uuid) {
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(bizId)
                && !TextUtils.isEmpty(uuid)) {
            reportEvent(host, bizId,"","", uuid, "start",0);
        }
        if ("remotecfg".equals(bizId)) {
            HashMap<String, Object> dataParams = new HashMap<>();
            dataParams.put("att",true);
            StatisticHelper.reportEvent("config_net_status_start", dataParams, 4);
        }
    }

    public void reportTimeout(String host, String bizId, String uuid,int duration) {
        String errorType = "timeout";
        String errorMsg = "request timeout";
        reportFailure(host, bizId, errorType, errorMsg, uuid,duration);
    }


    public List<String> getWhiteList() {
        if (bizWhiteList == null) {
            // The list is read only once, because bizWhiteList is static and non-null afterwards
            // (even when empty); later config changes are not seen.
            String statisticBizId = ActivityHelper.getOnlineConfigParams("net_status_biz_filter");
            if (TextUtils.isEmpty(statisticBizId)){
                statisticBizId = defaultBizIds;
            }
            LogUtil.info(TAG, "Current Fetch statisticBizId = " + statisticBizId);
            // This branch is reached only when the default string is empty as well.
            if (TextUtils.isEmpty(statisticBizId)) {
                bizWhiteList = new ArrayList<>();
            }else {
                String[] statisticBizIds = statisticBizId.split(",");
                bizWhiteList = new ArrayList<>(Arrays.asList(statisticBizIds));
            }
            if (LogUtil.isDebug()) {
                StringBuilder sb = new StringBuilder();
                for (String str : bizWhiteList) {
                    sb.append(str).append(", ");
                }
                LogUtil.info(TAG, "Current Fetch bizIdWhiteList = " + sb.toString());
            }
        }
        return bizWhiteList;
    }

    public void reportStatistic(HashMap<String,Object> params){
        StatisticHelper.reportEvent("req_statistic_info", params, 1);
    }

    public boolean isStatisticEnabled() {
        if (statisticFilter == null) {
            StatisticManager statisticManager = StatisticManager.getInstance();
            int ratio = statisticManager.getUserRatio();

            // Users whose ratio is at most 20 are sampled in: ratio 20 enables statistics, 21
            // disables them.
            int statisticRatio = 20;
            LogUtil.log("statisticRatio,mRatio:"+ratio+",statisticRatio:"+statisticRatio);
            if (ratio > statisticRatio) {
                statisticFilter = false;
            } else {
                statisticFilter = true;
            }
            if (statisticFilter) {
                LogUtil.info(TAG, "statisticFilter = TRUE");
            } else {
                LogUtil.info(TAG, "statisticFilter = FALSE");
            }
        }
        return statisticFilter;
    }
}
