/*
 * Finds the SafeDK BrandSafetyEvent that belongs to a given MaxAd and turns its fields into a
 * report map. The SafeDK classes are reached only by reflection. The public entry fetch(adUnitId,
 * upType) resolves a MaxAd and then calls fetch(maxAd, upType, flag). That calls fetch(maxAd),
 * which runs fetchInternal (getStatsCollector, then findEventsMap, then filterAndMatch) and then
 * extractFields. buildReportMap produces the final map. All members are static and keep no state
 * between calls. Any miss or reflection failure becomes null, which leads either to a map of
 * default values or to the CreativeInfoFetcher fallback.
 */
package com.jh.mediation.adapters;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.jh.utils.LogUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * MAX 聚合广告专属 BSE 抓取器.
 * 通过反射读取 SafeDK StatsCollector.e 单例中的事件 Map, 匹配当前 MaxAd 对应的 BrandSafetyEvent.
 * 字段来源:
 * click_url           ← M
 * creative_id_third   ← MaxAd.getCreativeId()
 * creative_url        ← O["video_url"]
 * redirect_appid      ← click_url 解析 Play Store 包名 / O["app_package_name"] / click_url 的 host
 * ads_click_cnt       ← bj 分段计数             — mck 段数
 * backend_count       ← bj 分段计数             — bgr 段数
 * redirect_type       ← click_url 推导, 有 redirect_appid 时为 "1"
 * dsp                 ← MaxAd.getDspName() / aC
 * creative_type       ← O["downstream_struct"]
 */
public final class MaxBseFetcher {

    /**
     * Prefix for every line written through log(), so this fetcher's output can be filtered as one
     * stream.
     */
    private static final String TAG = "MaxBseFetcher";
    /**
     * Both class names are resolved at runtime with Class.forName, so no compile-time dependency
     * on SafeDK exists. If the class is absent, the exception is caught and the lookup yields
     * null.
     */
    private static final String SC_CLASS = "com.safedk.android.analytics.StatsCollector";
    private static final String BSE_CLASS = "com.safedk.android.analytics.events.BrandSafetyEvent";

    /**
     * Static-only utility; no instances.
     */
    private MaxBseFetcher() {
    }

    /**
     * 从 SafeDK 事件队列中匹配当前 MaxAd 的最新 BSE 并提取业务字段；未命中或出错返回 {@code null}。
     */
    @Nullable
    public static BseBusinessFields fetch(@NonNull MaxAd maxAd) {
        // Catching Throwable rather than Exception also turns linkage or reflection errors into a
        // null result, so callers only need to handle null.
        try {
            final BseHookEntity hit = fetchInternal(maxAd);
            if (hit == null) {
                return null;
            }
            return extractFields(hit, maxAd);
        } catch (Throwable t) {
            log("✗ fetch FAILED: " + t.getClass().getSimpleName() + ": " + t.getMessage());
            return null;
        }
    }

    /**
     * Result of a successful match: the ad that was searched for, the event's O bundle and the
     * event itself. filterAndMatch builds one only when both the event and its bundle are
     * non-null, and extractFields relies on that to read the bundle without a null check.
     */
    public static final class BseHookEntity {
        @Nullable
        private MaxAd maxAd;
        @Nullable
        private Bundle bundle;
        @Nullable
        private Object bse;// 匹配到的 BrandSafetyEvent 对象

        private BseHookEntity() {
        }

        public BseHookEntity(@Nullable MaxAd maxAd, @Nullable Bundle bundle, @Nullable Object bse) {
            this.maxAd = maxAd;
            this.bundle = bundle;
            this.bse = bse;
        }

        @Nullable
        public Object getBse() {
            return bse;
        }

        @Nullable
        public Bundle getBundle() {
            return bundle;
        }

        @Nullable
        public MaxAd getMaxAd() {
            return maxAd;
        }

        public void setBse(@Nullable Object bse) {
            this.bse = bse;
        }

        public void setBundle(@Nullable Bundle bundle) {
            this.bundle = bundle;
        }

        public void setMaxAd(@Nullable MaxAd maxAd) {
            this.maxAd = maxAd;
        }

        @Override
        public String toString() {
            // The event is printed as class name plus identity hash rather than through its own
            // toString, which keeps the log short and avoids running the event's code.
            return "BseHookEntity{" +
                    "maxAd=" + (maxAd == null ? "null" : "{unit=" + maxAd.getAdUnitId()
                    + ", net=" + maxAd.getNetworkName()
                    + ", pid=" + maxAd.getNetworkPlacement()
                    + ", cid=" + maxAd.getCreativeId() + "}") +
                    ", bundle=" + (bundle == null ? "null" : "size=" + bundle.size() + ":" + bundle) +
                    ", bse=" + (bse == null ? "null" :
                    bse.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(bse))) +
                    '}';
        }
    }

    private static void log(String msg) {
        LogUtil.LogDByDebug(TAG + " | " + msg);
    }

    /**
     * Networks that report no third-party placement id are matched on S alone: an exact
     * "BidMachine", or any name containing "amazon" ignoring case. A null network name returns
     * false.
     */
    private static boolean isNoThirdPartyPidNetwork(@NonNull MaxAd maxAd) {
        String network = maxAd.getNetworkName();
        return TextUtils.equals(network, "BidMachine")
                || (network != null && network.toLowerCase().contains("amazon"));
    }

    @Nullable
    private static BseHookEntity fetchInternal(@NonNull MaxAd maxAd) {
        log("╔══════════════════ [fetch BSE for MaxAd | phase=" + maxAd + "] ══════════════════");
        log("║  ad_unit_id      = " + maxAd.getAdUnitId());
        log("║  creative_id     = " + maxAd.getCreativeId() + "  (MAX 级)");
        log("║  network         = " + maxAd.getNetworkName());
        log("║  network_pid     = " + maxAd.getNetworkPlacement());
        log("║  MaxAdFormat     = " + maxAd.getFormat());
        log("╚══════════════════════════════════════════════════════════════");

        // The steps must run in this order: the singleton, then its event map, then the matching
        // scan. Each step returns null early, so a missing singleton never reaches the map lookup.
        Object sc = getStatsCollector();
        log("║  ▶ Step 1: StatsCollector = " + (sc == null ? "null" : sc.getClass().getSimpleName()));
        if (sc == null) {
            log("║  ✗ SafeDK 未启动或单例拿不到");
            return null;
        }

        Map<?, ?> events = findEventsMap(sc);
        log("║  ▶ Step 2: events Map size = " + (events == null ? "(null)" : events.size()));
        // An empty map is treated the same as a missing one, because there is nothing to match.
        if (events == null || events.isEmpty()) {
            log("║  ✗ 队列为空(BSE 未入队或已 flush)");
            return null;
        }

        BseHookEntity hit = filterAndMatch(events, maxAd);
        if (hit == null) {
            log("║  ✗ 未匹配到当前 MaxAd 对应的 BSE ");
            return null;
        }

        return hit;
    }

    /**
     * 遍历 events；按 {@code BSE.S == adUnitId} 且 {@code BSE.U == networkPlacement}
     * （无三方 pid 的网络只比对 S）强匹配，取 G 最大的 BSE 命中。
     */
    @Nullable
    private static BseHookEntity filterAndMatch(@NonNull Map<?, ?> events,
                                                @NonNull MaxAd maxAd) {
        try {
            // This throws when the event class is not on the classpath; the catch at the end of
            // the method turns that into null.
            Class<?> bseClass = Class.forName(BSE_CLASS);
            String target_ad_unit = maxAd.getAdUnitId();
            String target_net_pid = maxAd.getNetworkPlacement();
            // Precondition for matching: adUnitId must be non-empty, and placement must be
            // non-empty unless the network is in the no-pid set. Example: BidMachine with an empty
            // placement goes on to the scan, while any other network with an empty placement
            // returns null before any event is read.
            if (TextUtils.isEmpty(target_ad_unit) || (TextUtils.isEmpty(target_net_pid) && !isNoThirdPartyPidNetwork(maxAd))) {
                log("║   ✗ 跳过匹配: MaxAd.adUnitId(" + target_ad_unit + ") / networkPlacement(" + target_net_pid + ") 任一未配置");
                return null;
            }

            log("║   ──── Step 3: 遍历 " + events.size() + " 条事件 ────");
            log("║   ──── 强匹配规则: BSE.S==[" + target_ad_unit + "] AND BSE.U==[" + target_net_pid + "] ────");

            Object bestBse = null;
            Bundle bestBundle = null;
            // Starting at Long.MIN_VALUE lets the first matching event win even if its G is
            // negative. Because the comparison below is strict, equal G values keep whichever
            // event the map's iteration order produced first.
            long bestTs = Long.MIN_VALUE;
            for (Map.Entry<?, ?> entry : events.entrySet()) {
                Object event = entry.getValue();
                // isInstance is false for null, so null map values are skipped here as well.
                if (!bseClass.isInstance(event)) {
                    log("║     · skip non-BSE: " +
                            (event == null ? "null" : event.getClass().getSimpleName()));
                    continue;
                }
                // 直接读取 BrandSafetyEvent 的属性
                String target_ad_unit_get = BseFieldUtils.readStringFieldChain(event, "S");
                String target_net_pid_get = BseFieldUtils.readStringFieldChain(event, "U");
                long bseG = BseFieldUtils.readLongFieldChain(event, "G");

                // target_ad_unit is known non-empty at this point, so calling equals on it stays
                // null-safe even when S reads as null.
                if (!target_ad_unit.equals(target_ad_unit_get)) {
                    continue;// BseS不匹配 直接continue
                }
                // TextUtils.equals treats two nulls as equal, but a null placement only reaches
                // this line for no-pid networks, which bypass the comparison.
                if (!isNoThirdPartyPidNetwork(maxAd) && !TextUtils.equals(target_net_pid, target_net_pid_get)) {
                    continue;// BseU不匹配 直接continue
                }

                Bundle bse_bundle_get = BseFieldUtils.readBundleField(event, "O");
                if (bse_bundle_get == null) {
                    log("║     ⚠ S/U 命中但 BSE.O 为空, 视为 hook 失败, 跳过本条"
                            + " evUnitId " + target_ad_unit_get
                            + " evNetPid " + target_net_pid_get
                            + " evTs " + bseG);
                    continue;// 如果BSE对象的O字段为null，说明Bundle没有注入进去，这条BSE就不要了
                }

                // 取G最新的BSE对象：按事件时间（BSE 的 G 字段）选取最大者，而非最先进入队列的。
                if (bseG > bestTs) {
                    bestTs = bseG;
                    bestBse = event;
                    bestBundle = bse_bundle_get;
                }
            }

            BseHookEntity hit = null;
            if (bestBse != null) {
                hit = new BseHookEntity(maxAd, bestBundle, bestBse);
                log("║   ──── ✓ 按 G 取最新 ts=" + bestTs + ") ──── " + hit);
            } else {
                log("║   ──── ✗ 无 BSE 满足强匹配规则 ────");
            }

            return hit;
        } catch (Throwable t) {
            log("║   ✗ filterAndMatch FAILED: " + t.getMessage());
        }
        return null;
    }

    @Nullable
    private static Map<?, ?> findEventsMap(@NonNull Object sc) {
        // Walks the class and then each superclass. A Map field named f is returned at once.
        // Otherwise the first non-null Map value found is kept, with subclass fields seen before
        // superclass fields. The order inside one class follows getDeclaredFields, which Java does
        // not guarantee.
        Class<?> c = sc.getClass();
        Map<?, ?> fallback = null;
        while (c != null && c != Object.class) {
            // 优先取名为 f 的 Map 属性, 否则取第一个 Map 属性
            for (Field f : c.getDeclaredFields()) {
                if (!Map.class.isAssignableFrom(f.getType())) {
                    continue;
                }
                try {
                    // A field that refuses access or fails to read is skipped rather than stopping
                    // the search.
                    f.setAccessible(true);
                    Object v = f.get(sc);
                    if (!(v instanceof Map)) {
                        continue;
                    }
                    Map<?, ?> map = (Map<?, ?>) v;
                    if ("f".equals(f.getName())) {
                        return map;
                    }
                    if (fallback == null) {
                        fallback = map;
                    }
                } catch (Throwable ignore) {
                }
            }
            c = c.getSuperclass();
        }
        return fallback;
    }

    @Nullable
    private static Object getStatsCollector() {
        // Reads the static field e of the collector class; a missing class or field, or an access
        // failure, gives null.
        try {
            Class<?> cls = Class.forName(SC_CLASS);
            Field f = cls.getDeclaredField("e");
            f.setAccessible(true);
            return f.get(null);
        } catch (Throwable t) {
            return null;
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  字段提取与数据结构
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * 从 BSE 实例 + MaxAd 上下文提取业务字段.
     *
     * @apiNote BSE.O(Bundle) 携带的 key:
     *          - video_url           → creative_url
     *          - app_package_name    → redirect_appid
     *          - downstream_struct   → creative_type
     *          BSE.bj(impressionLog) → ads_click_cnt / backend_count 按 mck / bgr 分段计数
     */
    @NonNull
    private static BseBusinessFields extractFields(@NonNull BseHookEntity hit,
                                                   @NonNull MaxAd maxAd) {
        // hit.bundle is never null here, because filterAndMatch only builds an entity once O has
        // been read as non-null.
        String clickUrl = BseFieldUtils.readStringFieldChain(hit.bse, "M");// 点击Url
        String dspName = BseFieldUtils.readStringFieldChain(hit.bse, "aC");
        String impressionLog = BseFieldUtils.readStringFieldChain(hit.bse, "bj");
        String video_url = hit.bundle.getString("video_url");
        String app_package_name = hit.bundle.getString("app_package_name");
        String downstream_struct = hit.bundle.getString("downstream_struct");

        int mck_cnt = 0;
        int bgr_cnt = 0;
        if (!TextUtils.isEmpty(impressionLog)) {
            // The log is split on "||", and the limit of -1 keeps trailing empty segments. Each
            // segment's second "|" token is compared, and segments without "|" are skipped.
            // Example: "a|mck|x||b|bgr||c|mck" splits into "a|mck|x", "b|bgr" and "c|mck", whose
            // points are mck, bgr and mck, giving mck_cnt=2 and bgr_cnt=1.
            String[] segments = impressionLog.split("\\|\\|", -1);
            for (String seg : segments) {
                int t1 = seg.indexOf('|');
                if (t1 < 0) continue;
                int t2 = seg.indexOf('|', t1 + 1);
                String point = t2 < 0 ? seg.substring(t1 + 1) : seg.substring(t1 + 1, t2);
                if ("mck".equals(point)) mck_cnt++;
                else if ("bgr".equals(point)) bgr_cnt++;
            }
        }

        log("║");
        log("║  ── 原始字段(BSE 反射 + Bundle 读取) ──");
        log("║    M  (clickUrl)            = " + clickUrl);
        log("║    aC (dspName)             = " + dspName);
        log("║    bj (impressionLog)       = " + impressionLog);
        log("║    Bundle.video_url         = " + video_url);
        log("║    Bundle.app_package_name  = " + app_package_name);
        log("║    Bundle.downstream_struct = " + downstream_struct);
        log("║    impressionLog.mck count  = " + mck_cnt);
        log("║    impressionLog.bgr count  = " + bgr_cnt);

        BseBusinessFields b = new BseBusinessFields();

        // CLICK_URL
        b.clickUrl = clickUrl;

        // DSP —— MaxAd.getDspName() 优先
        if (!TextUtils.isEmpty(maxAd.getDspName())) {
            // If both the ad's DSP name and aC are empty, dsp stays null and later becomes the
            // nullSafeStr default.
            b.dsp = maxAd.getDspName();
        } else if (!TextUtils.isEmpty(dspName)) {
            b.dsp = dspName;
        }

        // REDIRECT_APPID  ( 优先 click_url 解析 Play Store 包名 | Bundle.app_package_name)
        String fromUrl = BseFieldUtils.extractPlayStorePackage(clickUrl);
        // Play Store package from the click URL first, then the bundle package; an empty string
        // from either counts as absent.
        b.redirectAppid = !TextUtils.isEmpty(fromUrl) ? fromUrl :
                (!TextUtils.isEmpty(app_package_name) ? app_package_name : null);

        // CREATIVE_TYPE
        b.creativeType = downstream_struct;

        // CREATIVE_URL
        b.creativeUrl = video_url;

        // ADS_CLICK_CNT mck
        b.adsClickCnt = mck_cnt;

        // BACKEND_COUNT bgr
        b.backendCount = bgr_cnt;

        // REDIRECT_TYPE
        b.redirectType = BseFieldUtils.mapRedirectType(clickUrl);
        // Order matters. Any appid found from the URL or the bundle overrides the URL-derived
        // redirect type with "1". The host fallback is assigned only after this check, so a
        // host-derived appid keeps the mapped type.
        if (TextUtils.isEmpty(b.redirectAppid)) {
            b.redirectAppid = BseFieldUtils.getHttpHost(clickUrl);
        } else {
            // 已取得包名，视为跳转到 Google Play
            b.redirectType = "1";
        }

        // CREATIVE_ID_THIRD 三方 creativeId
        b.creativeIdThird = maxAd.getCreativeId();

        // 字段长度裁剪
        b.clickUrl = BseFieldUtils.clip(b.clickUrl);
        b.creativeIdThird = BseFieldUtils.clip(b.creativeIdThird);
        b.dsp = BseFieldUtils.clip(b.dsp);
        b.redirectAppid = BseFieldUtils.clip(b.redirectAppid);
        b.creativeUrl = BseFieldUtils.clip(b.creativeUrl);
        b.redirectType = BseFieldUtils.clip(b.redirectType);
        b.creativeType = BseFieldUtils.clip(b.creativeType);

        log("║");
        log("║  ── 业务字段(最终输出) ──");
        log("║    click_url        = " + b.clickUrl);
        log("║    dsp              = " + b.dsp);
        log("║    redirect_appid   = " + b.redirectAppid);
        log("║    creative_type    = " + b.creativeType);
        log("║    creative_url     = " + b.creativeUrl);
        log("║    ads_click_cnt    = " + b.adsClickCnt);
        log("║    backend_count    = " + b.backendCount);
        log("║    redirect_type    = " + b.redirectType);
        return b;
    }

    /**
     * 对外门面
     *
     * @param adUnitId 聚合广告 id
     * @param upType   SDK打点上报类型
     */
    public static @NonNull HashMap<String, Object> fetch(@Nullable String adUnitId, int upType) {
        // Unit ids with no registered MaxAd still get a full map of defaults instead of null.
        MaxAd maxAd = BseFieldUtils.getMaxAd(adUnitId);
        if (maxAd == null) {
            log(">>> [BSE fetch(unitId, upType)] 聚合ID=" + adUnitId + " 未注册 MaxAd，回传默认值");
            return buildReportMap(/*b=*/null, upType);
        }
        return fetch(maxAd, upType, true);
    }

    @NonNull
    static HashMap<String, Object> fetch(@NonNull MaxAd maxAd, int upType, boolean needInHouseFallback) {
        log(">>> >>> >>> [BSE fetch(ad, upType)] upType = " + upType + " <<< <<< <<<");

        // 1) 尝试获取 BSE 业务字段
        BseBusinessFields b = null;
        // fetch(MaxAd) already catches everything, so this catch is only an outer guard.
        try {
            b = fetch(maxAd);
        } catch (Throwable t) {
            // fetch 内部已捕获异常，此处仅兜底
        }
        if (b == null) {
            if (needInHouseFallback) {
                // BSE 未命中则回退 CreativeInfoFetcher
                return CreativeInfoFetcher.fetch(maxAd, upType, false);
            }
            return buildReportMap(/*b=*/null, upType);
        }

        return buildReportMap(b, upType);
    }

    /**
     * 由业务字段对象构建回传 Map（nullSafeStr 兜底）.
     *
     * @param b          业务字段（可为 null，所有字段均回退默认值）
     * @param upType     为 13 时附加 {@code backend_count} / {@code ads_click_cnt}
     * @return HashMap
     */
    @NonNull
    private static HashMap<String, Object> buildReportMap(@Nullable BseBusinessFields b,
                                                          int upType) {
        // The six string keys are always present, with nullSafeStr supplying each value when b or
        // the field is null. The two counts are added only for upType 13, as boxed Integers, and
        // are 0 when b is null.
        HashMap<String, Object> params = new HashMap<>();
        params.put("click_url", BseFieldUtils.nullSafeStr(b == null ? null : b.clickUrl));
        params.put("creative_url", BseFieldUtils.nullSafeStr(b == null ? null : b.creativeUrl));
        params.put("creative_type", BseFieldUtils.nullSafeStr(b == null ? null : b.creativeType));
        params.put("redirect_appid", BseFieldUtils.nullSafeStr(b == null ? null : b.redirectAppid));
        params.put("dsp", BseFieldUtils.nullSafeStr(b == null ? null : b.dsp));
        params.put("redirect_type", BseFieldUtils.nullSafeStr(b == null ? null : b.redirectType));
        if (upType == 13) {
            params.put("ads_click_cnt", b == null ? 0 : b.adsClickCnt);
            params.put("backend_count", b == null ? 0 : b.backendCount);
        }
        log(params.toString());
        return params;
    }

    /**
     * Mutable holder that extractFields fills. Only some of its fields are copied into the report
     * map.
     */
    public static final class BseBusinessFields {
        @Nullable
        public String clickUrl;
        @Nullable
        public String creativeIdThird;
        @Nullable
        public String dsp;
        @Nullable
        public String redirectAppid;
        public String creativeType;
        @Nullable
        public String creativeUrl;
        /**
         * Both counts default to 0 when the impression log is empty or contains no mck or bgr
         * segments.
         */
        public int adsClickCnt;
        public int backendCount;
        public String redirectType;

        @Override
        public String toString() {
            return "BseBusinessFields{" +
                    "click_url=" + clickUrl +
                    ", creative_id_third=" + creativeIdThird +
                    ", dsp=" + dsp +
                    ", redirect_appid=" + redirectAppid +
                    ", creative_type=" + creativeType +
                    ", creative_url=" + creativeUrl +
                    ", ads_click_cnt=" + adsClickCnt +
                    ", backend_count=" + backendCount +
                    ", redirect_type=" + redirectType +
                    "}";
        }
    }
}
