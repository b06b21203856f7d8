/*
 * Builds the parameter map for an online config request. The first call gathers device, channel,
 * locale, install-time, uatt and user-defined values into cachedParams. Later calls return that
 * same map after refreshing only cache_code, the user-defined properties and user_day. clearCache
 * drops the map so the next call rebuilds it, and callers receive the live cached map, so their
 * changes carry into later calls.
 */
package app.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.analytics.NDStatisticHelper;
import com.common.common.ActivityHelper;
import com.common.common.AppType;
import com.common.common.UserAppHelper;
import com.common.common.utils.AppLauncherDay;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.UnionIdUtils;

import privacy.PrivacyHelper;
import tracking.UattInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

class RequestParamBuilder {
    /**
     * Null until the first build; once it is set, buildParams takes the short refresh path.
     */
    private Map<String, Object> cachedParams;

    /**
     * A launch count of -1 adds nothing, so on the cached path an earlier user_day value stays in
     * place.
     */
    private void putUserDay(Map<String, Object> map, Context context) {
        int userDay = AppLauncherDay.getInstance().getLaunchCount(context);
        if (userDay != -1) {
            map.put("user_day", userDay);
        }
    }

    /**
     * True while the launch day index is below 2, so indexes 0 and 1 count as new and 2 does not.
     */
    private boolean isNewUser() {
        return AppLauncherDay.getInstance().getLaunchDayIndex(UserAppHelper.getApplication()) < 2;
    }

    public Map<String, Object> buildParams(Context context, String mixKey) {
        if (cachedParams != null) {
            if (mixKey != null) {
                cachedParams.put("cache_code", mixKey);
            }
            Map<String, Object> definedProperties = NDStatisticHelper.getUserDefinedProperties();
            cachedParams.putAll(definedProperties);
            putUserDay(cachedParams, context);
            return cachedParams;
        }
        try {
            String trackAppFlag = UserAppHelper.getConfigValue();
            String metaAppKey = UserAppHelper.getNetworkState(context);
            String androidAdmobAppId = UserAppHelper.getConfigToken();
            // For the SDK app type, the tracking flag comes from UnionIdUtils instead of the
            // config value, and proxy "1" is added further down.
            if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
                trackAppFlag = UnionIdUtils.getUmengAppKey(UserAppHelper.getApplication());
            }
            TimeZone shTimeZone = TimeZone.getTimeZone("Asia/Shanghai");
            // The install time is always rendered in Asia/Shanghai rather than the device zone,
            // and the zone is set before format is called. An install time of 0 ms therefore
            // becomes "1970-01-01 08:00:00".
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            long installTime = UserAppHelper.getLongStat();
            dateFormat.setTimeZone(shTimeZone);
            String installTimeString = dateFormat.format(new Date(installTime));
            int isTestFlag = ActivityHelper.getAppDebugStatic();
            // Because the map is assigned before any put, an exception before this line leaves
            // cachedParams null and the next call retries the build. An exception after it caches
            // a partly filled map.
            cachedParams = new HashMap<>();
            cachedParams.put("_pkg", UserAppHelper.getAppChannel(context));
            String manufacturer = Build.MANUFACTURER;
            // Build fields can be null, in which case "UNKNOWN" is sent instead.
            cachedParams.put("_manufacturer", manufacturer == null ? "UNKNOWN" : manufacturer);
            String brand = Build.BRAND;
            cachedParams.put("_brand", brand == null ? "UNKNOWN" : brand);
            cachedParams.put("zone", UserAppHelper.getScreenInfo(context));
            cachedParams.put("", ActivityHelper.getAdzConfigAppId());
            String model = Build.MODEL;
            cachedParams.put("_dev_model", model == null ? "UNKNOWN" : model);
            cachedParams.put("_inst_time", installTimeString);
            cachedParams.put("", ActivityHelper.getInstallVersion(context));
            cachedParams.put("", UserAppHelper.getSessionId());
            cachedParams.put("_os_version", Build.VERSION.SDK_INT);
            cachedParams.put("", ChannelUtil.getInstance().getStoredChannelName());
            cachedParams.put("", ChannelUtil.getInstance().getAppChannel());
            cachedParams.put("_chnl_country", ChannelUtil.getInstance().getStoredRegion());
            cachedParams.put("", ChannelUtil.getInstance().getChannelType());
            cachedParams.put("", ChannelUtil.getInstance().getChannelIdText());
            cachedParams.put("", trackAppFlag);
            // The device id is sent only after privacy consent; otherwise an empty string is put.
            cachedParams.put("_dev_id", PrivacyHelper.isAgreed() ? UserAppHelper.getDeviceInfoBy(false) : "");
            cachedParams.put("", androidAdmobAppId);
            cachedParams.put("lang", LocaleUtils.getInstance().getLanguage(context));
            cachedParams.put("_app_version", metaAppKey);
            cachedParams.put("is_new", isNewUser());
            cachedParams.put("_region", DevicesUtils.getDeviceInfo(context));
            putUserDay(cachedParams, context);
            cachedParams.put("client_callback", true);
            if (mixKey != null) {
                cachedParams.put("cache_code", mixKey);
            }
            // Any non-zero debug value marks the request as a test.
            if (isTestFlag != 0) {
                cachedParams.put("is_test", true);
            }
            if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
                cachedParams.put("proxy", "1");
            }
            if (!TextUtils.isEmpty(UnionIdUtils.getUnionId())) {
                cachedParams.put("_company_name", UnionIdUtils.getUnionId());
            }
            cachedParams.put("", 1.2);
            // User-defined properties and then uatt values are added last, so either can overwrite
            // a built-in key of the same name.
            Map<String, Object> definedProperties = NDStatisticHelper.getUserDefinedProperties();
            if (definedProperties == null) {
                OssFileUtils.logOss("注意，用户设置的用户属性获取不到");
            } else {
                OssFileUtils.logOss("用户设置的用户属性为 = " + definedProperties.toString());
                for (String key : definedProperties.keySet()) {
                    cachedParams.put(key, definedProperties.get(key));
                }
            }
            Map<String, Object> uattParamMap = OssFileUtils.parseObjectMap(UattInfo.getUattJson());
            if (uattParamMap == null || uattParamMap.isEmpty()) {
                OssFileUtils.logOss("注意，uatt属性获取不到");
            } else {
                cachedParams.putAll(uattParamMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachedParams;
    }

    public void clearCache() {
        cachedParams = null;
    }
}
