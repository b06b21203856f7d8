/*
 * Static helpers that send video ad errors to analytics as one event carrying the ad type, the
 * error kind and, when given, the failing URL; start stages are accepted but not sent.
 */
package ad.video;

import android.text.TextUtils;

import java.util.HashMap;

import app.analytics.StatisticHelper;

/**
 * 视频广告错误和关键节点上报
 */
public class AdReportHelper {

    public static void reportStart(int adType, String stage) {
        // 不上报
    }

    /** 视频错误原因：解析/下载失败 */
    public static void reportError(int adType, String errorType) {
        // An empty URL means the event carries no video_error_url key.
        reportEventWithDetail(adType, errorType, "");
    }

    /** 视频错误原因 + 失败素材 URL */
    public static void reportEventWithDetail(int adType, String errorType, String errorUrl) {
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("video_ad_type", adType);
        map.put("video_error_type", errorType);
        if (!TextUtils.isEmpty(errorUrl)) {
            map.put("video_error_url", errorUrl);
        }
        StatisticHelper.reportEvent("ortb_video_data", map, 1);
    }
}
