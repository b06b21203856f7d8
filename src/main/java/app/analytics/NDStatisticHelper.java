/*
 * Connects app code to the NDStatisticManager event pipeline and the UserInfoManager user-property
 * pipeline, giving both of them common parameters, providers and synchronous HTTP senders.
 * initStatistics installs the event pipeline, and the report methods call preInit to do this
 * lazily. initSdkFormally then builds the global device properties that go into each batch's
 * common params, and registers user-info reporting, after which updateUserInfo is accepted. Events
 * flow from reportEvent through buildEventProps into NDStatisticManager, which later calls the
 * RemoteService send; that method picks the primary or backup host, posts through Volley and maps
 * the response code to success or ServiceUnavailableException. All state is static and shared:
 * cached online-config values, per-business failure counters with backup-host flags, the pending
 * user-info object and the trigger type.
 */
package app.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.EncryptTool;
import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.common.common.ActivityHelper;
import com.common.common.AppType;
import com.common.common.ConstantReflector;
import com.common.common.HostConstants;
import com.common.common.UserAppHelper;
import com.common.common.net.VpnChecker;
import com.common.common.utils.AdvertisingIdHelper;
import com.common.common.utils.AppLauncherDay;
import com.common.common.utils.ArrayMap;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LogUtil;
import com.common.common.utils.Base64Utils;
import com.common.common.utils.InstallTimeUtils;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.DeviceLevelUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.NumberFormatUtils;
import com.common.common.utils.UnionIdUtils;
import com.common.common.utils.ReportUtils;
import com.common.common.utils.GlUtils;
import com.common.newstatistic.DeviceInfoCache;
import com.common.newstatistic.NDConfig;
import com.common.newstatistic.NDStatisticManager;
import com.common.newstatistic.UserInfoManager;
import com.common.newstatistic.utils.RemoteService;

import config.OnlineConfigManager;
import helpers.DateFormatUtils;
import helpers.NetworkUtils;
import ads.tracking.PlayExperienceChecker;
import onlinetime.OnlineTimeHub;
import support.DebugLogger;
import support.JsonMerger;
import support.ReportKeys;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so every thread shares the cached config, retry counters and pending
 * user info; only initStatistics, applyUserInfo and clearPendingUserInfo take the class lock.
 */
public class NDStatisticHelper {
    private static final String LOG_TAG = "COM-NDStatisticHelper";
    private static final String TAG = "NDStatisticsThread";
    /**
     * Preference key under which saveTempProps stores UserInfoManager's temp props as a JSON
     * string; getUserDefinedProperties reads them back from it.
     */
    private static final String KEY_USE_TEMP_PROPS = "NDS_USE_TEMP_PROPS";
    /**
     * Tag and key of the stored version string that isRequestVersionChanged compares with
     * UserAppHelper.getNetworkState to pick the user-info trigger type.
     */
    private static final String SP_TAG = "NSStatistics_StatisticHelper";
    private static final String KEY_REQUEST_VERSION = "Request_Version_Key";
    /**
     * Values sent as _trigger_type in the user-info base params; TRIGGER_TYPE_UNKNOWN is restored
     * after each base-params build.
     */
    private static final int TRIGGER_TYPE_UNKNOWN = 0;
    private static final int TRIGGER_USER_INFO_FIRST_INIT = 1;
    private static final int TRIGGER_USER_INFO_VERSION_UP = 5;
    /**
     * Fallback thresholds for host switching when online config gives none: countRequestAttempt
     * leaves the primary host after DEFAULT_HOST_RETRY_COUNT + 1 failures and leaves the backup
     * host after NDS_XJP_RETRY_COUNT + 1.
     */
    private static final int DEFAULT_HOST_RETRY_COUNT = 2;
    private static final int NDS_XJP_RETRY_COUNT = 0;
    /**
     * apiVer values chosen by buildEventParams: the first two for compressed and plain batches
     * when isUserRegister is true, the last one otherwise.
     */
    private static final String API_VERSION_COMPRESS = "4.0";
    private static final String API_VERSION_XML = "3.8";
    private static final String API_VERSION_JSON = "3.5";

    /**
     * volatile so that the unsynchronized checks in the report and flush methods see the flag,
     * which is set at the end of the synchronized initStatistics.
     */
    private static volatile boolean initialized;
    /**
     * -1 marks a value not yet read from online config; the send interval, both retry thresholds
     * and pkgMaxSize are each read once and then kept for the life of the process.
     */
    private static int sendIntervalMs = -1;
    private static int hostRetryCount = -1;
    private static int xjpRetryCount = -1;
    /**
     * Failure counters and host flags for each business name, advanced by countRequestAttempt and
     * cleared by resetRetryCount; both methods act only while isHostSwitchOn is true.
     */
    private static int eventRetryCount = 0;
    private static boolean useBackupEventHost = false;
    private static int adsRetryCount = 0;
    private static boolean useBackupAdsHost = false;
    /**
     * Read and then reset by the user-info base-params provider, so a value set by applyUserInfo
     * or isRequestVersionChanged goes out in the next base-params build only.
     */
    private static int triggerType;
    private static String adzAppId;
    /**
     * Set to the object that each getUserInfo call fills.
     */
    private static JSONObject currentUserInfo;
    /**
     * Built by initSdkFormally and merged into the common params each time the event manager asks
     * for them.
     */
    private static JSONObject globalProps;
    /**
     * Boxed so that null can mean not yet read; isUserRegister fills it once from the
     * isUserRegisterEvent constant, and the default is true.
     */
    private static Boolean userRegisterEvent;
    /**
     * Set at the end of initUserInfo; until then updateUserInfo logs and drops its input.
     */
    private static boolean userInfoReady;
    /**
     * User-info keys that wait to be merged into the next getUserInfo result; applyUserInfo
     * replaces it, and getUserInfo merges it and then nulls it under the class lock.
     */
    private static JSONObject pendingUserInfo = new JSONObject();
    private static JSONObject tempProps;
    /**
     * Package size limit handed to NDStatisticManager through MaxSizeProvider; read once from
     * online config, with a default of 30.
     */
    private static int pkgMaxSize = -1;
    /**
     * Cached raw host-switch config value; it is null until isHostSwitchOn first reads it, and
     * later config changes are not picked up.
     */
    private static String hostSwitch;

    /**
     * Synchronized and guarded, so a second caller waits and then returns at the first check. The
     * interval, time and max-size providers are installed before NDStatisticManager.init, so the
     * manager can use them as soon as it starts. initialized is set only after init returns.
     */
    public static synchronized void initStatistics(final Context context) {
        if (initialized) return;
        DebugLogger.setEnabled(UserAppHelper.isLogEnabled());
        // When isUserRegister is false, the default NDConfig is disabled, and the event props and
        // apiVer also take their non-register forms.
        if (!isUserRegister()) {
            NDConfig config = NDConfig.getDefaultInstance(context);
            if (config != null) {
                config.setEnabled(false);
            }
        }
        NDStatisticManager.getInstance().setSendIntervalProvider(new NDStatisticManager.SendIntervalProvider() {
            @Override
            public int getInterval() {
                // Online config is read only while the cached value is -1; with no config, the
                // first call sets 30000 ms and later calls return it. If the config yields -1, the
                // value stays -1 and is read again on the next call.
                if (getSendIntervalMs() == -1) {
                    int interval = NumberFormatUtils.toInt(ActivityHelper.getOnlineConfigParams("ndstatistics_send_interval"), 30000);
                    if (interval != getSendIntervalMs()) {
                        sendIntervalMs = interval;
                        logDebug("当前最新的 NDS 请求间隔即将生效 = " + interval);
                    }
                }
                return getSendIntervalMs();
            }
        });
        NDStatisticManager.getInstance().setTimeProvider(new NDStatisticManager.TimeProvider() {
            @Override
            public long getTime() {
                // Event times come from the server time kept by OnlineConfigManager rather than
                // from the device clock.
                return OnlineConfigManager.getServerTime();
            }
        });
        NDStatisticManager.getInstance().setMaxSizeProvider(new NDStatisticManager.MaxSizeProvider() {
            @Override
            public int getMaxSize() {
                return getPkgMaxSize();
            }
        });

        final boolean apmSupported = BuglyDispatcher.isApmSupported();
        NDStatisticManager.getInstance().init(context, apmSupported, new NDStatisticManager.CommonParamsProvider() {
            // Built again on each call, so the date, carrier and ids reflect the moment a batch is
            // assembled.
            @Override
            public JSONObject getCommonParams() {
                // Asia/Shanghai => 年月日 (例如：20181030)
                TimeZone asiaTimeZone = TimeZone.getTimeZone("Asia/Shanghai");
                // Both formats are fixed to the Asia/Shanghai zone, so _date and _fst_time do not
                // depend on the device's local zone.
                DateFormat date = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                date.setTimeZone(asiaTimeZone);
                String strDate = date.format(new Date());
                // Asia/Shanghai => 年月日 时分秒 (例如：20181030 10:20:10)
                DateFormat time = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.CHINA);
                // getLongStat is formatted as epoch milliseconds; for example, a value of 0
                // becomes 19700101 08:00:00 in this zone.
                long installTime = UserAppHelper.getLongStat();
                time.setTimeZone(asiaTimeZone);
                String strFstTime = time.format(new Date(installTime));
                //获取oaid
                String oaid = DevicesUtils.getOaid();
                // Null oaid and gaid become empty strings so their keys are present; afid is put
                // as returned, and org.json removes a key whose value is null.
                if (oaid == null) {
                    oaid = "";
                }
                String gaid = AdvertisingIdHelper.getInstance().getAdvertisingId();
                if (gaid == null) {
                    gaid = "";
                }
                String afid = UnionIdUtils.getAppsFlyerId(context);
                JSONObject customJsonParams = new JSONObject();
                try {
                    // globalProps is merged in first, and a key put after it, such as _carrier,
                    // replaces any same-named key that came from it.
                    JsonMerger.merge(globalProps, customJsonParams);
                    customJsonParams.put("_date", strDate);
                    customJsonParams.put("_oaid", oaid);
                    String installVersion = ActivityHelper.getInstallVersion(context);
                    customJsonParams.put("_inst_ver", installVersion);
                    customJsonParams.put("_fst_time", strFstTime);
                    customJsonParams.put("_gaid", gaid);
                    String carrier = DevicesUtils.getCarrier();
                    // A null or empty carrier is sent as UNKNOWN.
                    if (!TextUtils.isEmpty(carrier)) {
                        customJsonParams.put("_carrier", carrier);
                    } else {
                        customJsonParams.put("_carrier", "UNKNOWN");
                    }
                    customJsonParams.put("afid", afid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // On a JSON error, the partly filled object is still returned.
                return customJsonParams;
            }
        }, new RemoteService() {
            @Override
            public String send(String url, String param, boolean isCompressed, SSLSocketFactory sslSocketFactory, String bizName) throws IOException, JSONException, ServiceUnavailableException {
                // The test-server flag is read from the ads constants on every call; the default
                // is false.
                boolean sendToTestServer = ConstantReflector.getAdsBoolean("NDS_SEND_TO_TEST_SERVER", false);
                boolean isHostSwitcherFlagOn = isHostSwitchOn();
                if (LogUtil.isDebug()) {
                    logDebug("current biz_id before upload, bizName: " + bizName + ", isHostSwitcherFlagOn: " + isHostSwitcherFlagOn + ", url: " + url + " , param:" + param);
                }
                // Host choice: with the switch off, every batch goes to the primary host. With it
                // on, event and ads batches go to the primary or backup host according to their
                // flag and carry _producer_domain naming that host. Other business names go to the
                // primary host with the body unchanged.
                if (!isHostSwitcherFlagOn) {
                    //正式地址
                    url = "https://stats.example:8607/EventStatServ/reportByBody.do";
                } else if ("event".equals(bizName)) {
                    // The body is parsed and serialised again only to add _producer_domain; a body
                    // that is not JSON throws JSONException out of send before any request is
                    // made.
                    JSONObject bodyJosn = new JSONObject(param);
                    //如果没有到达阈值
                    if (!useBackupEventHost) {
                        //正式地址
                        url = "https://stats.example:8607/EventStatServ/reportByBody.do";
                        bodyJosn.put("_producer_domain", "https://stats.example:8607");
                        param = bodyJosn.toString();
                    } else {
                        //备用地址
                        url = "https://stats-backup.example:8707/EventStatServ/reportByBody.do";
                        bodyJosn.put("_producer_domain", "https://stats-backup.example:8707");
                        param = bodyJosn.toString();
                    }
                } else if ("ads".equals(bizName)) {
                    JSONObject bodyJosn = new JSONObject(param);
                    //如果没有到达阈值
                    if (!useBackupAdsHost) {
                        //正式地址
                        url = "https://stats.example:8607/EventStatServ/reportByBody.do";
                        bodyJosn.put("_producer_domain", "https://stats.example:8607");
                        param = bodyJosn.toString();
                    } else {
                        //备用地址
                        url = "https://stats-backup.example:8707/EventStatServ/reportByBody.do";
                        bodyJosn.put("_producer_domain", "https://stats-backup.example:8707");
                        param = bodyJosn.toString();
                    }
                } else {
                    logDebug("match bizId nothing");
                    //正式地址
                    url = "https://stats.example:8607/EventStatServ/reportByBody.do";
                }
                if (LogUtil.isDebug()) {
                    logDebug("final url is ==" + url + ",param is ==" + param);
                }
                Object code;
                // The test address replaces the chosen URL, but the body keeps any
                // _producer_domain added above.
                if (sendToTestServer) {//如果需要测试环境
                    //测试地址
                    String testServerAddr = ConstantReflector.getAdsString("NDS_EVENT_TEST_SERVER", "") + "/EventStatServ/reportByBody.do";
                    code = requestEvent(context, testServerAddr, param, sendToTestServer, isCompressed);
                } else {
                    code = requestEvent(context, url, param, sendToTestServer, isCompressed);
                }

                // requestEvent returns null when the request fails, times out or is interrupted.
                if (code != null) {
                    //求响应成功
                    if (code instanceof String) {
                        JSONObject jsonRes;
                        int result;
                        // In register mode the response must be JSON with code and msg fields, and
                        // the code is taken from it; otherwise the whole response string is used
                        // as the code. A missing field makes getString throw JSONException out of
                        // send.
                        if (isUserRegister()) {
                            try {
                                jsonRes = new JSONObject((String) code);
                            } catch (JSONException e) {
                                logUserInfo("request successful， but response is not valid date format.");
                                throw new ServiceUnavailableException("Service unavailable");
                            }
                            code = jsonRes.getString("code");
                            //解析msg回包信息
                            String msg = jsonRes.getString("msg");
                            if (LogUtil.isDebug() && !TextUtils.isEmpty(msg)) {
                                DebugLogger.warn(LOG_TAG, "【紧急】存在事件未注册，请联系对应添加该事件的开发。！！！，事件信息 = " + msg);
                            }
                        }
                        //返回回包code码
                        result = NumberFormatUtils.toInt(code, 10);
                        // Codes -3 through 0 all count as accepted: failure counting for bizName
                        // is reset and the fixed success body goes back to the manager.
                        switch (result) {
                            case -3:
                            case -2:
                            case -1:
                            case 0:
                                resetRetryCount(bizName);
                                if (LogUtil.isDebug()) {
                                    logDebug("Request successful res code is==" + result);
                                }
                                return "{code:0}";
                            default:
                                // Any other code counts one failure and throws here, so the
                                // counting below is not reached a second time.
                                countRequestFailure(bizName);
                                logDebug("request successful， but code is not valid");
                                throw new ServiceUnavailableException("Service unavailable");
                        }
                    } else {
                        logDebug("Request successful but res fail");
                    }
                } else {
                    logDebug("Bad Request");
                }


                //计算一次失败请求
                countRequestFailure(bizName);
                // Reached only for a null or non-String response, after one failure has been
                // counted.
                throw new ServiceUnavailableException("Service unavailable");
            }
        });
        initialized = true;
    }

    /**
     * Reads nds_host_switch_android once and caches it. Only the exact value "1" turns switching
     * on; a missing or empty value is stored as "0".
     */
    private static boolean isHostSwitchOn() {
        if (hostSwitch == null) {
            //看看服务器switch配置
            boolean isHostSwitcherFlagOn = true;
            logDebug("current isAccelerateHostValid switch is " + Boolean.toString(isHostSwitcherFlagOn));
            hostSwitch = NumberFormatUtils.toStr(ActivityHelper.getOnlineConfigParams("nds_host_switch_android"), "");
            if (TextUtils.isEmpty(hostSwitch)) {
                hostSwitch = "0";
            }
            logDebug("current read switch is " + hostSwitch);
        }
        return "1".equals(hostSwitch);
    }

    /**
     * Package-private view of the cached interval; it returns -1 until the interval provider has
     * run.
     */
    static int getSendIntervalMs() {
        return sendIntervalMs;
    }

    /**
     * If the config is missing or unparseable, 30 is cached and used for the rest of the process.
     */
    private static int getPkgMaxSize() {
        if (pkgMaxSize == -1) {
            pkgMaxSize = NumberFormatUtils.toInt(ActivityHelper.getOnlineConfigParams("nds_pkg_max_size_android"), 30);
        }
        return pkgMaxSize;
    }

    /**
     * Sends whatever UserInfoManager holds now, without the _upload_type handling that
     * applyUserInfo does.
     */
    public static void flushUserInfo() {
        UserInfoManager.getInstance().flush();
    }

    /**
     * Builds one event's properties: launch day, network status, version fields, optional account
     * and server ids, VPN state and segmentation label, with the caller's params merged in after
     * all of these. It runs once per reported event, so each call reads these sources again.
     */
    private static JSONObject buildEventProps(final Context context, JSONObject customJsonParams) {
        int launchDays = ActivityHelper.getLauncherDays(context);
        // user_day and user_24h are added, and recordLaunch and recordDayLaunch are called, only
        // when ensureDayInitialized returns true.
        boolean firstInit = AppLauncherDay.getInstance().ensureDayInitialized(launchDays);
        Map<String, Object> deviceInfo = DeviceInfoCache.getInstance(context).getDeviceInfo();
        JSONObject object = new JSONObject();
        try {
            object.put("_day", launchDays);
            object.put("network_status", NetworkUtils.getNetworkStatus(context));
            if (firstInit) {
                int launchCount = AppLauncherDay.getInstance().recordLaunch(launchDays);
                int launchCount24H = AppLauncherDay.getInstance().recordDayLaunch(launchDays);
                object.put("user_day", launchCount);   //启动天次数
                object.put("user_24h", launchCount24H);    //24小时内登录次数
            }
            // Non-register mode sends OS, carrier and network type with each event. Register mode
            // sends _active_duration instead, because buildGlobalProps puts OS and carrier into
            // the global props in that mode.
            if (!isUserRegister()) {
                object.put("_app_ver", UserAppHelper.getNetworkState(context));
                object.put("_os_ver", deviceInfo.get("_os_ver"));
                object.put("_carrier", deviceInfo.get("_carrier"));
                object.put("_network_type", DeviceInfoCache.getInstance(context).getNetworkType());
            } else {
                object.put("_app_ver", UserAppHelper.getNetworkState(context));
                // 0L is the fallback, so a missing or unparseable duration is sent as 0.
                object.put("_active_duration", NumberFormatUtils.toLong(OnlineTimeHub.getInstance().getActiveDuration(), 0L));
            }
            // Account, server, group and resource ids are added only when non-empty, so the server
            // sees missing keys rather than empty strings.
            String accountId = DevicesUtils.getAccountId();
            if (!TextUtils.isEmpty(accountId)) {
                object.put("_account_id", accountId);
            }
            String serverId = DevicesUtils.getServerId();
            if (!TextUtils.isEmpty(serverId)) {
                object.put("_server_id", serverId);
            }
            String serverGroupId = DevicesUtils.getServerGroupId();
            if (!TextUtils.isEmpty(serverGroupId)) {
                object.put("_server_group_id", serverGroupId);
            }
            String resourceVersion = DevicesUtils.getResourceVersion();
            if (!TextUtils.isEmpty(resourceVersion)) {
                object.put("_resource_version", resourceVersion);
            }
            object.put("_is_vpn", VpnChecker.getInstance().isVpnEnabled(context));
            String segmentationLabel = OnlineConfigManager.getConfigValue("GetUserSegmentationLabel");
            if (!TextUtils.isEmpty(segmentationLabel)) {
                object.put("user_segmentation_label", segmentationLabel);
            }
            // The caller's params are merged in after all computed keys; a null argument skips the
            // merge.
            if (customJsonParams != null) {
                JsonMerger.merge(customJsonParams, object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    private static void resetTriggerType() {
        triggerType = TRIGGER_TYPE_UNKNOWN;
    }

    /**
     * Reads the temp props stored by saveTempProps and keeps only usable entries: keys and String
     * values of at most 100 characters, and values that are String, Integer, Float, Double or
     * Boolean. Long values, nested objects and arrays are skipped.
     */
    public static Map<String, Object> getUserDefinedProperties() {
        Map<String, Object> propsMap = new ArrayMap<>();

        try {
            // With nothing stored, an empty object is parsed and an empty map is returned.
            String localJsonCache = SharedPreferencesUtil.getInstance().getString(KEY_USE_TEMP_PROPS, "");
            JSONObject jsonObject;
            if (TextUtils.isEmpty(localJsonCache)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(localJsonCache);
            }
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = jsonObject.get(key);
                // For example, a key or String value of 101 characters is dropped, while one of
                // 100 characters is kept.
                if (key.length() > 100) continue;
                if (value instanceof String) {
                    if (((String) value).length() > 100) continue;
                } else if (!(value instanceof Integer)
                        && !(value instanceof Float)
                        && !(value instanceof Double)
                        && !(value instanceof Boolean)) {
                    continue;
                }
                propsMap.put(key, value);
            }
        } catch (Exception e) {
            // An error is logged and the entries collected so far are returned; stored text that
            // is not valid JSON yields an empty map.
            logDebug("getUserDefinedProperties exception: " + e.getMessage());
        }
        return propsMap;
    }

    /**
     * Package-private accessor for the lazily cached ad-config app id.
     */
    static String getAdId() {

        return getAdzAppId();
    }

    /**
     * Collects device, channel and install properties each time initSdkFormally calls it; the
     * result becomes globalProps. Boolean device checks are stored as 1 or 0.
     */
    private static JSONObject buildGlobalProps(Context context) {
        Map<String, Object> deviceInfo = DeviceInfoCache.getInstance(context).getDeviceInfo();
        String mac = DevicesUtils.getMacAddress(context);
        String androidId = DevicesUtils.getAndroidId();
        String imei = DevicesUtils.getImei();
        String imsi = DevicesUtils.getImsi();
        String devsn = DevicesUtils.getDeviceSn();
        long installTime = InstallTimeUtils.getInstance().getInstallTime(context);
        DateFormat format = DateFormatUtils.getDefaultDateFormat();
        String strFstTime = format.format(new Date(installTime));
        String language = DevicesUtils.getLanguage(context);
        boolean mIsBroken = DevicesUtils.isDeviceRooted();
        int broken;
        if (mIsBroken) {
            broken = 1;
        } else {
            broken = 0;
        }
        boolean isTablet = DevicesUtils.isTablet(context);
        int tablet;
        if (isTablet) {
            tablet = 1;
        } else {
            tablet = 0;
        }

        float zoneOffset = ReportUtils.getTimeZoneOffsetHours();

        JSONObject globalProps = new JSONObject();
        try {
            // SDK-type apps send the app key from UnionIdUtils under the union-id key and are also
            // marked proxy=1; other apps send UserAppHelper.getConfigValue under that key.
            if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
                globalProps.put(ReportKeys.unionIdKey, UnionIdUtils.getUmengAppKey(UserAppHelper.getApplication()));
            } else {
                globalProps.put(ReportKeys.unionIdKey, UserAppHelper.getConfigValue());
            }
            globalProps.put("_dev_id", DevicesUtils.getDeviceId(false));
            // _user_id is put as an empty string here.
            globalProps.put("_user_id", "");
            globalProps.put("_mfr", deviceInfo.get("_mfr"));
            globalProps.put("_brand", deviceInfo.get("_brand"));
            globalProps.put("_ori_chnl", UserAppHelper.getSessionId());
            globalProps.put("_chnl2_flag", ChannelUtil.getInstance().getAppChannel());
            globalProps.put("_chnl", UserAppHelper.getConfigToken());
            globalProps.put("_pkg", UserAppHelper.getAppChannel(context));
            globalProps.put("_mac", mac);
            globalProps.put("_ad_id", getAdzAppId());
            globalProps.put("_imei", imei);
            globalProps.put("_imsi", imsi);
            globalProps.put("_devsn", devsn);
            globalProps.put("_andr_id", androidId);
            globalProps.put("_chnl_group", ChannelUtil.getInstance().getStoredChannelGroup());
            globalProps.put("_zone_offset", zoneOffset);

            // In register mode, OS version and carrier are global props rather than per-event
            // props, which complements buildEventProps.
            if (isUserRegister()) {
                globalProps.put("_app_ver", UserAppHelper.getNetworkState(context));
                globalProps.put("_os_ver", deviceInfo.get("_os_ver"));
                globalProps.put("_carrier", deviceInfo.get("_carrier"));
            }
            globalProps.put("_chnl_flag", ChannelUtil.getInstance().getStoredChannelName());
            globalProps.put("_chnl_country", ChannelUtil.getInstance().getStoredRegion());
            globalProps.put("_chnl_azb", ChannelUtil.getInstance().getChannelType());
            globalProps.put("_chnl_ab", ChannelUtil.getInstance().getChannelIdText());
            globalProps.put("opengl_es_type", GlUtils.getGlEsType(context));
            globalProps.put("_lang", language);
            globalProps.put("_if_tablet", tablet);
            globalProps.put("_is_broken", broken);
            globalProps.put("_fst_open_time", strFstTime);
            if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
                globalProps.put("proxy", "1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return globalProps;
    }

    /**
     * After an accepted response, clears the failure count and returns bizName to the primary
     * host. It does nothing while host switching is off or for business names other than event and
     * ads.
     */
    private static void resetRetryCount(String bizName) {
        if (!isHostSwitchOn()) {
            logDebug("当前不支持HOST切换");
            return;
        }
        if ("event".equals(bizName)) {
            eventRetryCount = 0;
            useBackupEventHost = false;
            logDebug("[EVENT] 重置请求");
        } else if ("ads".equals(bizName)) {
            adsRetryCount = 0;
            useBackupAdsHost = false;
            logDebug("[ADS] 重置请求");
        }
    }

    /**
     * Turns null and empty strings into null, so the put in getUserInfo drops the key instead of
     * sending an empty value.
     */
    private static String nullIfEmpty(String s) {
        if (s == null || "".equals(s)) {
            return null;
        }
        return s;
    }

    /**
     * Initialises lazily if needed, then queues the event for the next timed send. params must be
     * a JSON object string; anything else is logged and the event is dropped.
     */
    public static void reportEvent(String eventId, String params) {
        // 进行初始化
        if (!initialized) {
            if (LogUtil.isDebug()) {
                logDebug("统计SDK未初始化，准备预初始化新事件");
            }
            // preInit only installs the event pipeline; globalProps and user-info reporting still
            // wait for initSdkFormally.
            preInit(UserAppHelper.getApplication());
        }
        JSONObject customJsonParams;
        try {
            customJsonParams = new JSONObject(params);
            JSONObject props = buildEventProps(UserAppHelper.getApplication(), customJsonParams);
            NDStatisticManager.getInstance().addEvent(eventId, props);
        } catch (JSONException e) {
            e.printStackTrace();
            logDebug("Json Format Error!");
        }
    }

    /**
     * Does nothing before initStatistics has run, because the manager is not set up yet.
     */
    public static void flushCachedEvents() {
        if (initialized) {
            NDStatisticManager.getInstance().flush();
        }
    }

    private static boolean isFilteredEvent(String eventId) {
        return EventFilter.getInstance().isFiltered(eventId);
    }

    /**
     * Blocks the calling thread until Volley delivers the result: the RequestFuture serves as both
     * the listener and the error listener, and future.get waits on it. The request posts form
     * params from buildUserInfoParams, with framework encryption only when not sending to the test
     * server.
     */
    private static Object requestUserInfo(Context context, String url, final String body, final boolean sendToTestServer) {
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(Request.Method.POST, url, future, future) {
            public String getBizName() {
                return HostConstants.EVENT.getBizName();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return buildUserInfoParams(body);
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return !sendToTestServer;
            }
        };
        request.setTag(TAG);
        // A 5000 ms timeout with zero retries and zero backoff, so a slow server fails after one
        // attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0));
        VolleySingleton.getInstance(context).addToRequestQueue(request);
        try {
            return future.get();
        } catch (InterruptedException e) {
            // Restore the interrupted status
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void logDebug(String message) {
        LogUtil.log(LOG_TAG, message);
    }

    /**
     * Keeps an in-memory copy and also stores the string form, so getUserDefinedProperties can
     * read the props after a restart.
     */
    private static void saveTempProps() {
        tempProps = UserInfoManager.getInstance().getTempProps();
        SharedPreferencesUtil.getInstance().setString(KEY_USE_TEMP_PROPS,
                UserInfoManager.getInstance().getTempPropsString());
    }

    /**
     * Number of failures allowed on the primary host before switching; with the default of 2, the
     * third failure switches hosts.
     */
    private static int getHostRetryCount() {
        if (hostRetryCount == -1) {
            hostRetryCount = NumberFormatUtils.toInt(ActivityHelper.getOnlineConfigParams("nds_host_retry_count_hz_android"), DEFAULT_HOST_RETRY_COUNT);
        }
        return hostRetryCount;
    }

    /**
     * Called inside the class lock, from getUserInfo after it merges and from applyUserInfo's
     * error path.
     */
    private static synchronized void clearPendingUserInfo() {
        pendingUserInfo = null;
    }

    /**
     * Stores one property, persists the temp props, then sends it through updateUserInfo as a
     * one-key object. For example, ("vip","1") becomes {"vip":"1"} and gets a single untagged
     * flush, while a user_level property is tagged with _upload_type.
     */
    public static void setUserProperty(String property, String value) {
        UserInfoManager.getInstance().setProperty(property, value);
        saveTempProps();
        JSONObject object = new JSONObject();
        try {
            object.put(property, value);
            String jsonStr = object.toString();
            updateUserInfo(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报即时效果事件
     */
    public static void reportInstantEvent(String eventId, String params) {
        // 进行初始化
        if (!initialized) {
            if (LogUtil.isDebug()) {
                logDebug("统计SDK未初始化，准备预初始化新事件");
            }
            preInit(UserAppHelper.getApplication());
        }
        // Filtered events are dropped before any parsing; otherwise the event is added and
        // flushNow asks the manager to send at once.
        if (isFilteredEvent(eventId)) {
            if (LogUtil.isDebug()) {
                DebugLogger.debug(LOG_TAG, eventId + "在过滤名单中，不上报");
            }
            return;
        }
        JSONObject customJsonParams;
        try {
            customJsonParams = new JSONObject(params);
            JSONObject props = buildEventProps(UserAppHelper.getApplication(), customJsonParams);
            NDStatisticManager.getInstance().addInstantEvent(eventId, props);
            NDStatisticManager.getInstance().flushNow();
        } catch (JSONException e) {
            e.printStackTrace();
            logDebug("Json Format Error!");
        }
    }

    /**
     * Posts one batch synchronously. The params are built before the request; getBody turns them
     * into a JSON object, AES-encrypts it unless the test server is the target, and sends it as
     * UTF-8. Like requestUserInfo, it returns null on failure or interruption.
     */
    private static Object requestEvent(Context context, String url, final String body, final boolean sendToTestServer, final boolean isCompressed) {
        RequestFuture<String> future = RequestFuture.newFuture();
        final Map<String, String> requestParams = buildEventParams(body, isCompressed);
        StringRequest request = new StringRequest(Request.Method.POST, url, future, future) {
            public String getBizName() {
                return HostConstants.EVENT.getBizName();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // getParams returns the prebuilt map of apiVer, ENCODE_DATA and sign.
                Map<String, String> params = getParams();
                JSONObject object = new JSONObject();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    try {
                        object.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String jsonStr = object.toString();
                if (LogUtil.isDebug()) {
                    LogUtil.log(LOG_TAG, "【NDStatistic】 request json string = " + jsonStr);
                }
                try {
                    if (useFrameworkEncryption()) {
                        // The encrypted string is sent as its UTF-8 bytes; the key comes from the
                        // inherited getRandomKey.
                        return EncryptTool.encryptDataWithAES_ECB_PKCS7Padding(jsonStr, getRandomKey()).getBytes("utf-8");
                    }
                    return jsonStr.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", jsonStr, "utf-8");
                    // A null body makes Volley send the request without a body.
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return String.format("application/json; charset=%s", "utf-8");
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Starts from the base headers, so anything the base request adds is kept before
                // these are put over it.
                HashMap<String, String> headers = new HashMap<>(super.getHeaders());
                headers.put("Charset", "UTF-8");
                headers.put("Accept-Encoding", "gzip,deflate");
                headers.put("Content-Encoding", "gzip");
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return requestParams;
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return !sendToTestServer;
            }
        };
        request.setTag(TAG);
        request.setCallbackOnThread(true);
        // The same single-attempt policy as for user info, so the host-switch counting in send
        // sees each timeout as one failure.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0));
        VolleySingleton.getInstance(context).addToRequestQueue(request);
        try {
            return future.get();
        } catch (InterruptedException e) {
            // Restore the interrupted status
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Called after each base-params build, so a trigger type is sent only once.
     */
    static void onUserInfoSent() {
        resetTriggerType();
    }

    /**
     * Returns the pair (has a user-level key, has only user-level keys) and stops early once both
     * kinds have been seen. Examples: {"user_level":3} gives (true,true),
     * {"user_level":3,"coins":1} gives (true,false), {"coins":1} gives (false,false), and an empty
     * object gives (false,true).
     */
    private static Pair<Boolean, Boolean> classifyKeys(JSONObject props) {
        boolean hasUserLevel = false;
        boolean hasOthers = false;
        for (Iterator<String> it = props.keys(); it.hasNext(); ) {
            String key = it.next();
            if (isUserLevelKey(key)) {
                hasUserLevel = true;
            } else {
                hasOthers = true;
            }
            if (hasUserLevel && hasOthers) {
                return new Pair<>(true, false);
            }
        }
        return new Pair<>(hasUserLevel, !hasOthers);
    }

    public static void sendPendingEvents() {
        if (initialized) {
            NDStatisticManager.getInstance().sendPendingEvents();
        }
    }

    /**
     * Package-visible failure hook; it forwards to countRequestAttempt.
     */
    static void countRequestFailure(String bizName) {
        countRequestAttempt(bizName);
    }

    /**
     * Parses params as a JSON object; if the JSON is bad, only a log line is written and nothing
     * is stored or sent.
     */
    public static void setUserInfo(String params) {
        try {
            JSONObject jsonParams = new JSONObject(params);
            UserInfoManager.getInstance().setUserInfo(jsonParams);
            saveTempProps();
            updateUserInfo(params);
        } catch (JSONException e) {
            logUserInfo("Set User Info Json Parse fail. ");
        }
    }

    /**
     * Accepted only after initUserInfo has finished; it sends with TRIGGER_TYPE_UNKNOWN.
     */
    public static void updateUserInfo(String params) {
        if (!userInfoReady) {
            logUserInfo("SDK 未初始化，请检查SDK是否已经初始化或者调用【flushCurrentUserInfo(triggerType)】过早");
            return;
        }
        applyUserInfo(TRIGGER_TYPE_UNKNOWN, params);
    }

    /**
     * Returns null when no version has been stored yet, which isRequestVersionChanged treats as a
     * first init.
     */
    private static String getStoredRequestVersion(Context context) {
        return SharedPreferencesUtil.getInstance().getStringWithTag(SP_TAG, KEY_REQUEST_VERSION, null);
    }

    /**
     * Runs after each successful user-info send and writes only when the stored string differs
     * from the current one.
     */
    private static void updateRequestVersion(Context context) {
        String localVersion = getStoredRequestVersion(context);
        String currentVersion = UserAppHelper.getNetworkState(context);
        if (localVersion == null || !localVersion.equals(currentVersion)) {
            saveRequestVersion(context, currentVersion);
        }
    }

    public static void preInit(Context context) {
        logDebug("预初始化SDK");
        initStatistics(context);
    }

    /**
     * Example: register mode with a compressed batch gives apiVer 4.0, and non-register mode gives
     * 3.5 in every case. If signing throws, the map goes out without sign.
     */
    private static Map<String, String> buildEventParams(String body, boolean isCompressed) {
        HashMap<String, String> params = new HashMap<>();
        String apiVer;
        if (isUserRegister()) {
            if (isCompressed) {
                apiVer = API_VERSION_COMPRESS;
            } else {
                apiVer = API_VERSION_XML;
            }
        } else {
            apiVer = API_VERSION_JSON;
        }
        if (LogUtil.isDebug()) {
            logDebug("【NDStatistic】 Current Use Api Version = " + apiVer);
        }
        params.put("apiVer", apiVer);
        params.put("ENCODE_DATA", Base64Utils.encode(body));
        try {
            params.put("sign", Base64Utils.sign(body));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Number of failures allowed on the backup host before switching back; with the default of 0,
     * a single failure returns to the primary host.
     */
    private static int getXjpRetryCount() {
        if (xjpRetryCount == -1) {
            xjpRetryCount = NumberFormatUtils.toInt(ActivityHelper.getOnlineConfigParams("nds_host_retry_count_xjp_android"), NDS_XJP_RETRY_COUNT);
        }
        return xjpRetryCount;
    }

    /**
     * Side effect: sets triggerType to TRIGGER_USER_INFO_FIRST_INIT when no version is stored, or
     * to TRIGGER_USER_INFO_VERSION_UP when the stored string differs in any way; triggerType is
     * left untouched when the two match.
     */
    private static boolean isRequestVersionChanged(Context context) {
        String localVersion = getStoredRequestVersion(context);
        String currentVerion = UserAppHelper.getNetworkState(context);
        if (localVersion == null) {
            triggerType = TRIGGER_USER_INFO_FIRST_INIT;
            return true;
        }
        if (!localVersion.equals(currentVerion)) {
            triggerType = TRIGGER_USER_INFO_VERSION_UP;
            return true;
        }
        return false;
    }

    static void logUserInfo(String message) {
        LogUtil.log(LOG_TAG + "【User Info】", message);
    }

    /**
     * Runs the same initialisation and filter checks as reportInstantEvent, but queues the event
     * with the caller's date instead of sending it at once.
     */
    public static void reportEventWithDate(String eventId, String params, Date eventDate) {
        // 进行初始化
        if (!initialized) {
            if (LogUtil.isDebug()) {
                logDebug("统计SDK未初始化，准备预初始化新事件");
            }
            preInit(UserAppHelper.getApplication());
        }
        if (isFilteredEvent(eventId)) {
            if (LogUtil.isDebug()) {
                DebugLogger.debug(LOG_TAG, eventId + "在过滤名单中，不上报");
            }
            return;
        }
        JSONObject customJsonParams;
        try {
            customJsonParams = new JSONObject(params);
            JSONObject props = buildEventProps(UserAppHelper.getApplication(), customJsonParams);
            NDStatisticManager.getInstance().addEventWithDate(eventId, props, eventDate);
        } catch (JSONException e) {
            e.printStackTrace();
            logDebug("Json Format Error!");
        }
    }

    /**
     * Read once; the value defaults to true when the constant is absent.
     */
    private static boolean isUserRegister() {
        if (userRegisterEvent == null) {
            userRegisterEvent = ConstantReflector.getAdsBoolean("isUserRegisterEvent", true);
        }
        return userRegisterEvent;
    }

    /**
     * Requests an immediate send; does nothing before initialization.
     */
    public static void flushEvents() {
        if (initialized) {
            NDStatisticManager.getInstance().flushNow();
        }
    }

    private static void saveRequestVersion(Context context, String version) {
        SharedPreferencesUtil.getInstance().setStringWithTag(SP_TAG, KEY_REQUEST_VERSION, version);
    }

    /**
     * Registers four callbacks with UserInfoManager: base params carrying the trigger type, the
     * full device and user payload, version-change hooks, and the HTTP sender. userInfoReady is
     * set last, so updateUserInfo rejects calls made before init returns.
     */
    static void initUserInfo(final Context context) {
        UserInfoManager.getInstance().setEnabled(true);
        UserInfoManager.getInstance().init(context, new UserInfoManager.BaseParamsProvider() {
            @Override
            public JSONObject getBaseParams() {
                JSONObject baseJson = new JSONObject();
                try {
                    baseJson.put("_dev_id", DevicesUtils.getDeviceId(false));
                    if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
                        baseJson.put(ReportKeys.unionIdAltKey, UnionIdUtils.getUmengAppKey(UserAppHelper.getApplication()));
                    } else {
                        baseJson.put(ReportKeys.unionIdAltKey, UserAppHelper.getConfigValue());
                    }
                    baseJson.put("apiver", "3.6");
                    // The trigger type is captured and then reset, so each value goes into exactly
                    // one base-params object.
                    baseJson.put("_trigger_type", triggerType);
                    onUserInfoSent();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return baseJson;
            }
        }, new UserInfoManager.UserInfoProvider() {
            @Override
            public JSONObject getUserInfo() {
                JSONObject object = new JSONObject();
                currentUserInfo = object;
                String deviceModel = nullIfEmpty(UserAppHelper.getDeviceModel(context));
                String imei = nullIfEmpty(DevicesUtils.getImei());
                String imsi = nullIfEmpty(DevicesUtils.getImsi());
                String afid = nullIfEmpty(UnionIdUtils.getAppsFlyerId(context));
                String gaid = nullIfEmpty(AdvertisingIdHelper.getInstance().getAdvertisingId());
                String channel = nullIfEmpty(ChannelUtil.getInstance().getStoredChannelName());
                String channel2 = nullIfEmpty(ChannelUtil.getInstance().getAppChannel());
                // terrace skips nullIfEmpty, so an empty region string is kept rather than
                // dropped.
                String terrace = ChannelUtil.getInstance().getStoredRegion();
                String azb = nullIfEmpty(ChannelUtil.getInstance().getChannelType());
                String ab = nullIfEmpty(ChannelUtil.getInstance().getChannelIdText());
                String oaid = nullIfEmpty(DevicesUtils.getOaid());
                String cpuabi = nullIfEmpty(DevicesUtils.getCpuAbi());
                DateFormat format = DateFormatUtils.getDateTimeFormat();
                long installTime = UserAppHelper.getLongStat();
                String strFstTime = format.format(new Date(installTime));
                String glEsType = GlUtils.getGlEsType(context);
                int androidMode = DevicesUtils.isDeviceRooted() ? 1 : 0;
                String md5 = DevicesUtils.getFileMd5(DevicesUtils.getApkFile(UserAppHelper.getApplication()));
                Map<String, Object> deviceInfo = DeviceInfoCache.getInstance(context).getDeviceInfo();
                try {
                    object.put("_pkg", UserAppHelper.getAppChannel(context));
                    object.put("_app_version", UserAppHelper.getNetworkState(context));
                    object.put("_chnl", UserAppHelper.getConfigToken());
                    object.put("_manufacturer", deviceInfo.get("_mfr"));
                    object.put("_brand", deviceInfo.get("_brand"));
                    object.put("afid", afid);
                    object.put("lang", LocaleUtils.getInstance().getLanguage(context));
                    object.put("zone", DevicesUtils.getZone(context));
                    object.put("_ad_id", getAdId());
                    object.put("_andr_id", DevicesUtils.getAndroidId());
                    object.put("_dev_model", deviceInfo.get("_dev_model"));
                    object.put("_imei", imei);
                    object.put("_imsi", imsi);
                    object.put("_inst_time", strFstTime);
                    String installVersion = ActivityHelper.getInstallVersion(context);
                    object.put("_inst_ver", installVersion);
                    object.put("_mac", deviceModel);
                    object.put("_ori_chnl", UserAppHelper.getSessionId());
                    object.put("_os_type", PlayExperienceChecker.isPlayExperience() ? 3 : 1);
                    object.put("_dev_type", 1);
                    object.put("_os_version", deviceInfo.get("_os_ver"));
                    object.put("_region", UserAppHelper.getDeviceInfo(context));
                    object.put("_gaid", gaid);
                    object.put("_chnl_flag", channel);
                    object.put("_chnl2_flag", channel2);
                    object.put("_chnl_country", terrace);
                    object.put("_chnl_azb", azb);
                    object.put("_chnl_ab", ab);
                    object.put("_chnl_group", ChannelUtil.getInstance().getStoredChannelGroup());
                    object.put("_oaid", oaid);
                    object.put("_cpu_abi", cpuabi);
                    object.put("_cpu_num", DevicesUtils.getCpuCount());
                    // Bytes are converted to MiB with int truncation: 4294967296 bytes becomes
                    // 4096, and 1.5 MiB becomes 1.
                    object.put("_memory_size", (int) (DevicesUtils.getMemorySize(UserAppHelper.getApplication()) / (1024 * 1024)));
                    object.put("opengl_es_type", glEsType);
                    object.put("is_system_rooted", androidMode);
                    object.put("pkg_md5", md5);
                    object.put("_screen_width", deviceInfo.get("_scr_width"));
                    object.put("_screen_height", deviceInfo.get("_scr_height"));
                    // user_day is sent only when AppLauncherDay returns a count other than -1.
                    int launchCount = AppLauncherDay.getInstance().getLaunchCount(context);
                    if (launchCount != -1) {
                        object.put("user_day", launchCount);
                    }
                    if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
                        object.put("proxy", "1");
                    }
                    // The device-level fields are added only when hasDeviceLevel returns false.
                    if (!DeviceLevelUtils.hasDeviceLevel(context)) {
                        object.put("DeviceLevel", DeviceLevelUtils.getDeviceLevel(context));
                        object.put("cpu_max_freq", DeviceLevelUtils.getCpuMaxFreq());
                        object.put("hardware_model", DeviceLevelUtils.getHardwareModel());
                    }
                    // The merge runs under the class lock, the same lock applyUserInfo holds;
                    // pending keys are merged into this payload and then cleared, so each pending
                    // set goes into one getUserInfo result.
                    synchronized (NDStatisticHelper.class) {
                        if (pendingUserInfo != null && pendingUserInfo.length() > 0) {
                            JsonMerger.merge(pendingUserInfo, object);
                            clearPendingUserInfo();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return object;
            }
        }, new UserInfoManager.VersionListener() {
            @Override
            public void onSuccess() {
                // After a send succeeds the current version is stored, so isVersionChanged returns
                // false until the version string changes again.
                updateRequestVersion(context);
            }

            @Override
            public boolean isVersionChanged() {
                return isRequestVersionChanged(context);
            }
        }, new RemoteService() {
            @Override
            public String send(String url, String param, boolean isCompressed, SSLSocketFactory sslSocketFactory, String bizName) throws IOException, JSONException, ServiceUnavailableException {
                int result = -1;
                boolean sendToTestServer = ConstantReflector.getAdsBoolean("NDS_SEND_TO_TEST_SERVER", false);
                if (sendToTestServer) {
                    url = ConstantReflector.getAdsString("NDS_INFO_TEST_SERVER", "") + "/UserStatServ/reportV2";
                } else {
                    url = "https://stats.example:8607/UserStatServ/reportV2";
                }
                logUserInfo("Current request url is ==" + url + ",param is ==" + param);
                Object response = requestUserInfo(context, url, param, sendToTestServer);
                if (response != null) {
                    //求响应成功
                    if (response instanceof String) {
                        JSONObject jsonResp;
                        try {
                            jsonResp = new JSONObject((String) response);
                        } catch (JSONException e) {
                            logUserInfo("request successful， but response is not valid date format.");
                            throw new ServiceUnavailableException("Service unavailable");
                        }
                        // Both code and msg are required; a missing one makes getString throw
                        // JSONException out of send.
                        String code = jsonResp.getString("code");
                        String msg = jsonResp.getString("msg");
                        // Four server codes are accepted and mapped to 0 through 3; any other code
                        // maps to -1 and throws. Only code 3001 with a non-empty msg raises the
                        // debug warning.
                        switch (code) {
                            case "0000":
                                result = 0;
                                break;
                            case "3001":
                                result = 1;
                                break;
                            case "3009":
                                result = 2;
                                break;
                            case "9999":
                                result = 3;
                                break;
                            default:
                                result = -1;
                                break;
                        }
                        switch (result) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                if ("3001".equals(code) && !TextUtils.isEmpty(msg)) {
                                    DebugLogger.warn(LOG_TAG, "【紧急】用户属性接口存在报错信息，请根据报错信息联系对应开发。！！！，报错信息 = " + msg);
                                }
                                logUserInfo("Request successful res code is==" + code);
                                return "{code:0}";
                            default:
                                logUserInfo("request successful， but code is not valid");
                                throw new ServiceUnavailableException("Service unavailable");
                        }
                    } else {
                        logUserInfo("Request successful but res fail");
                    }
                } else {
                    logUserInfo("Bad Request");
                }
                throw new ServiceUnavailableException("Service unavailable");
            }
        });
        userInfoReady = true;
    }

    /**
     * Builds globalProps before the event cache is loaded, so batches assembled from the cache get
     * the global properties. initUserInfo comes last, which enables updateUserInfo. This method
     * does not call initStatistics.
     */
    public static void initSdkFormally(final Context context) {
        logDebug("正式初始化SDK");
        globalProps = buildGlobalProps(context);
        logDebug("全局属性加载完成 " + globalProps.toString());
        NDStatisticManager.getInstance().loadCache(context);
        initUserInfo(context);
    }

    /**
     * Form fields for the user-info request: the Base64 body and its signature, with no apiVer.
     * sign is left out if signing throws.
     */
    private static Map<String, String> buildUserInfoParams(String body) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ENCODE_DATA", Base64Utils.encode(body));
        try {
            params.put("sign", Base64Utils.sign(body));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * user_level, _current_level and any key starting with fr_ count as user-level, while null or
     * empty keys never do; for example, fr_stage counts and level does not.
     */
    private static boolean isUserLevelKey(String key) {
        if (TextUtils.isEmpty(key)) return false;
        return "user_level".equals(key)
                || "_current_level".equals(key)
                || key.startsWith("fr_");
    }

    /**
     * Counts one failure for bizName and switches host once the current host's threshold is
     * reached; it does nothing while the switch is off or for other business names.
     */
    private static void countRequestAttempt(String bizName) {
        if (!isHostSwitchOn()) {
            logDebug("当前不支持HOST切换");
            return;
        }
        if ("event".equals(bizName)) {
            logDebug("[EVENT] gonna match.");
            // The threshold depends on the current host: hostRetryCount on the primary,
            // xjpRetryCount on the backup. With the defaults 2 and 0, primary failures take the
            // count from 0 to 1 to 2; the third failure switches to the backup and resets the
            // count to 0, and the first backup failure switches back.
            if (eventRetryCount >= (useBackupEventHost ? getXjpRetryCount() : getHostRetryCount())) {
                useBackupEventHost = !useBackupEventHost;
                eventRetryCount = 0;
                logDebug("[EVENT] 常规域名请求次数达到阈值，即将切换备用请求");
            } else {
                eventRetryCount++;
                logDebug("[EVENT] 域名请求次数未达到阈值，继续请求");
            }
        } else if ("ads".equals(bizName)) {
            logDebug("[ADS] gonna match.");
            if (adsRetryCount >= (useBackupAdsHost ? getXjpRetryCount() : getHostRetryCount())) {
                useBackupAdsHost = !useBackupAdsHost;
                adsRetryCount = 0;
                logDebug("[ADS] 常规域名请求次数达到阈值，即将切换备用请求");
            } else {
                adsRetryCount++;
                logDebug("[ADS] 域名请求次数未达到阈值，继续请求");
            }
        }
    }

    /**
     * Lazily cached; a null result from the config is fetched again on every call.
     */
    private static String getAdzAppId() {
        if (adzAppId == null) {
            adzAppId = ActivityHelper.getAdzConfigAppId();
        }
        return adzAppId;
    }

    /**
     * Synchronized on the class, the same lock that getUserInfo's merge uses. It stores the keys,
     * persists the temp props, then flushes according to the kind of keys present.
     */
    public static synchronized void applyUserInfo(int type, String params) {
        triggerType = type;
        try {
            pendingUserInfo = new JSONObject(params);
            // Empty input returns after setting triggerType, leaving an empty pendingUserInfo and
            // nothing flushed.
            if (pendingUserInfo.length() == 0) return;
            UserInfoManager.getInstance().setUserInfo(pendingUserInfo);
            saveTempProps();
            Pair<Boolean, Boolean> pair = classifyKeys(pendingUserInfo);
            boolean hasUserLevel = pair.first;
            boolean containsOnlyUserLevel = pair.second;
            // Only user-level keys, for example {"user_level":3}: one flush, tagged with
            // _upload_type 1.
            if (containsOnlyUserLevel) {
                if (pendingUserInfo != null) {
                    pendingUserInfo.put("_upload_type", 1);
                }
                UserInfoManager.getInstance().flush();
            } else if (hasUserLevel) {
                // Mixed keys, for example {"user_level":3,"coins":10}: the first flush goes
                // without _upload_type. getUserInfo nulls pendingUserInfo after merging it, so the
                // object is held locally, tagged, put back and flushed a second time.
                JSONObject levelUserInfo = pendingUserInfo;
                UserInfoManager.getInstance().flush();
                if (levelUserInfo != null) {
                    levelUserInfo.put("_upload_type", 1);
                }
                pendingUserInfo = levelUserInfo;
                UserInfoManager.getInstance().flush();
            } else {
                // No user-level key: a single untagged flush.
                UserInfoManager.getInstance().flush();
            }
        } catch (JSONException e) {
            // Bad JSON resets the trigger type and discards any pending keys, including keys left
            // by an earlier call.
            resetTriggerType();
            clearPendingUserInfo();
            e.printStackTrace();
        }
    }
}
