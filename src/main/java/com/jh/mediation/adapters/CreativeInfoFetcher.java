/*
 * Builds a flat report map describing the creative behind a MAX mediation ad by reading SafeDK's
 * in-memory CreativeInfo records through reflection. The public fetch(adUnitId, upType) looks up
 * the registered MaxAd, and fetch(MaxAd, upType, isMaxAd) runs the reflective chain in
 * fetch(MaxAd). That chain goes from the internal network name to a package name via
 * CreativeInfoManager.q, then to a discovery object via adNetworkDiscoveries, then to candidate
 * CreativeInfo objects from the discovery's J map, which are matched, sorted and turned into
 * fields. Any failing step yields null, which callers turn into default values or hand to
 * MaxBseFetcher. The only shared state is the lazily cached CreativeInfo base class that every
 * field read uses.
 */
package com.jh.mediation.adapters;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.jh.utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过反射读取 SafeDK {@code CreativeInfoManager} 中的 {@code CreativeInfo}，为 MAX 广告抽取上报用业务字段
 * （click_url / creative_url / creative_type / redirect_appid / dsp / redirect_type，
 * upType 为 13 时另含 ads_click_cnt / backend_count）。
 *
 * <pre>
 *   MaxAd.c()                           -> SafeDK 内部名
 *   CreativeInfoManager.q.get(name)     -> 包名
 *   CreativeInfoManager.adNetworkDiscoveries.get(包名) -> Discovery
 *   Discovery(基类 d).J                 -> Map&lt;String, CreativeInfo&gt; 候选
 *   CreativeInfo.ad                     -> click_url
 *   CreativeInfo.J                      -> creative_url
 *   CreativeInfo.F                      -> creative_type
 *   CreativeInfo.ar                     -> dsp 兜底
 *   CreativeInfo.M                      -> redirect_appid 兜底
 *   CreativeInfo.ac                     -> creative_id_third
 * </pre>
 */
public final class CreativeInfoFetcher {

    /**
     * Prefix for every line written through log(String), joined to the message with " | ".
     */
    private static final String TAG = "MaxCIFetcher";

    // ===== SafeDK 反射用类名 =====
    private static final String CIM_CLASS = "com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager";
    /**
     * Loaded lazily by ciBaseClass; while it is loadable, every field read resolves names against
     * this class instead of the runtime subclass.
     */
    private static final String CI_CLASS  = "com.safedk.android.analytics.brandsafety.creatives.infos.CreativeInfo";

    // ===== CreativeInfo (基类) 字段名（混淆后的名字，运行期反射读取） =====
    private static final String CI_FIELD_CLICK_URL        = "ad";   // String click_url
    /**
     * Read as a long and used only to order candidates; prefetchTimestampOf maps a throwing read
     * to 0, so such candidates sort after every timestamped one.
     */
    private static final String CI_FIELD_PREFETCH_TS      = "ab";   // long prefetchTimestamp
    private static final String CI_FIELD_VIDEO_URL        = "J";   // String video_url
    private static final String CI_FIELD_DOWNSTREAM       = "F";   // String downstream_struct
    private static final String CI_FIELD_PACKAGE          = "M";   // String app_package_name
    private static final String CI_FIELD_BUYER_ID         = "ar";   // String buyer_id
    /**
     * Compared by exact string equality in matchReason rule (b), and read by networkOfCi for the
     * dump log.
     */
    private static final String CI_FIELD_NETWORK          = "aa";  // String 网络/SDK 包名
    /**
     * Compared with MaxAd.getNetworkPlacement() in rules (a) and (c) of matchReason.
     */
    private static final String CI_FIELD_ZONE_ID          = "K";   // String zone_id（对应 MAX 的 networkPlacement）
    /**
     * A non-empty value here makes matchReason apply rule (a) alone; a CI carrying a different
     * unit id is rejected with no fallback to the other rules.
     */
    private static final String CI_FIELD_AD_UNIT_ID       = "aU";  // String adUnitId（tier0）
    private static final String CI_FIELD_CREATIVE_ID      = "ac";  // String 网络级 creative_id
    private static final String CI_FIELD_AD_FORMAT        = "aE";  // String 广告格式
    private static final String CI_FIELD_AD_DOMAIN        = "aX";   // String ad_domain（当前未启用）

    /** CI.aa 为这两个网络时只按广告格式匹配 */
    private static final String NETWORK_AMAZON = "com.amazon.device.ads";
    /**
     * Matched with equals, so a network string with any extra suffix falls through to the zone-id
     * rule instead.
     */
    private static final String  NETWORK_BIDMACHINE = "io.bidmachine";

    // ===== CI 基类 Class 懒加载缓存 =====
    private static volatile Class<?> sCiBaseClass;

    /**
     * Static entry points only; no instances are created.
     */
    private CreativeInfoFetcher() {}

    /**
     * 按聚合 ID + upType 产出上报 map（键名不带前缀）。
     * 聚合 ID 未注册 MaxAd 时返回默认值。
     */
    @NonNull
    public static HashMap<String, Object> fetch(@Nullable String adUnitId, int upType) {
        // When no MaxAd is registered for this id, the caller still gets a complete map of default
        // values rather than null.
        MaxAd maxAd = BseFieldUtils.getMaxAd(adUnitId);
        if (maxAd == null) {
            log(">>> [CI fetch(unitId, upType)] 聚合ID=" + adUnitId + " 未注册 MaxAd，回传默认值");
            return buildReportMap(null, upType);
        }
        // Passes true so that a failed CreativeInfo lookup falls back to MaxBseFetcher instead of
        // producing defaults.
        return fetch(maxAd, upType, true);
    }

    /**
     * 直接按 MaxAd 产出上报 map；取不到 CI 时，isMaxAd 为 true 则回退到 {@code MaxBseFetcher}，否则返回默认值。
     */
    @NonNull
    static HashMap<String, Object> fetch(@NonNull MaxAd maxAd, int upType, boolean isMaxAd) {
        log(">>> >>> >>> [CI fetch(ad, upType)] upType = " + upType + " <<< <<< <<<");
        BusinessFields f = null;
        // Any throwable from the reflective chain is swallowed here and treated like a null
        // result.
        try {
            f = fetch(maxAd);
        } catch (Throwable e) {
        }
        if (f == null) {
            // The flag picks the fallback: true hands off to MaxBseFetcher (with false), false
            // returns the default map.
            if (isMaxAd) {
                return MaxBseFetcher.fetch(maxAd, upType, false);
            }
            return buildReportMap(null, upType);
        }

        HashMap<String, Object> map = buildReportMap(f, upType);
        return map;
    }

    @NonNull
    private static HashMap<String, Object> buildReportMap(@Nullable BusinessFields f, int upType) {
        // The six string keys are always present and pass through nullSafeStr, so a null field, or
        // a null f, still yields a value for each key. For upType 13 two int counters are added,
        // e.g. f == null gives eight keys with ads_click_cnt = 0 and backend_count = 0.
        HashMap<String, Object> map = new HashMap<>();
        map.put("click_url",       BseFieldUtils.nullSafeStr(f == null ? null : f.clickUrl));
        map.put("creative_url",      BseFieldUtils.nullSafeStr(f == null ? null : f.creativeUrl));
        map.put("creative_type",     BseFieldUtils.nullSafeStr(f == null ? null : f.creativeType));
        map.put("redirect_appid",    BseFieldUtils.nullSafeStr(f == null ? null : f.redirectAppid));
        map.put("dsp",               BseFieldUtils.nullSafeStr(f == null ? null : f.dsp));
        map.put("redirect_type",     BseFieldUtils.nullSafeStr(f == null ? null : f.redirectType));
        if (upType == 13) {
            map.put("ads_click_cnt",     f == null ? 0 : f.adsClickCnt);
            map.put("backend_count",     f == null ? 0 : f.backendCount);
        }
        log(TAG, map.toString());
        return map;
    }

    /**
     * 纯反射路径：MaxAd -> SafeDK 内部名 -> CIM.q 包名 -> Discovery -> d.J 收集候选 CI
     * -> 过滤排序 -> 取最优 CI -> 抽取业务字段。任一步失败返回 null。
     */
    @Nullable
    public static BusinessFields fetch(@NonNull MaxAd maxAd) {
        try {
            log("\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550 [fetch CIM for MaxAd | phase="
                    + maxAd
                    + "] \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
            log("║  ad_unit_id      = " + maxAd.getAdUnitId());
            log("║  creative_id     = " + maxAd.getCreativeId() + "  (MAX 级)");
            log("║  network         = " + maxAd.getNetworkName());
            log("║  network_pid     = " + maxAd.getNetworkPlacement());
            log("║  MaxAdFormat     = " + maxAd.getFormat());
            // The timestamp only labels this log block; nothing else in the file reads it.
            long dumpTs = System.currentTimeMillis();
            log("║  dump_ts         = " + dumpTs + "   ← dump 结构日志 TAG=MaxCIDumpSimple-" + dumpTs + "，原始字段 TAG=MaxCIDump-" + dumpTs);
            log("\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");

            // ===== Step 1: 拿 SafeDK 内部名（MaxAd.c()）=====
            String safeCName = getSafedkInternalName(maxAd);
            log("║  ▶ Step 1: ad.c() = " + safeCName);

            // Null means MaxAd had no public no-arg method c, the call threw, or it returned a
            // non-String, since the cast failure is caught too.
            if (safeCName == null) {
                log("║  ✗ Step 1 失败(不是 mediation 路径或 MAX SDK 版本不兼容)");
                return null;
            }
            // For ads from a custom network, the name from c() is replaced by one derived from
            // getNetworkName(). If that mapping gives null or empty, translateToPackage returns
            // null and Step 2 stops the chain.
            if (TextUtils.equals("CUSTOM_NETWORK_SDK",safeCName)){
                safeCName = BseFieldUtils.networkNameToSafedkEnum(maxAd.getNetworkName());
                log("║  ▶ Step 1: CUSTOM_NETWORK_SDK = " + safeCName);
            }

            // ===== Step 2: CIM.q: SafeDK 名 -> 包名 =====
            String pkgName = translateToPackage(safeCName);
            log("║  ▶ Step 2: q.get(\"" + safeCName + "\") = " + pkgName);

            // A network name absent from CreativeInfoManager.q ends the lookup here.
            if (pkgName == null) {
                log("║  ✗ Step 2 失败(CIM.q 未注册此网络类型)");
                return null;
            }

            // ===== Step 3: CIM.adNetworkDiscoveries.get(包名) → Discovery =====
            Object discovery = getDiscovery(pkgName);
            log("║  ▶ Step 3: CIM.i(\"" + pkgName + "\") = "
                    + (discovery == null ? "null" : discovery.getClass().getName()));

            // Null here means adNetworkDiscoveries had no entry for the package, or the static
            // field could not be read.
            if (discovery == null) {
                log("║  ✗ Step 3 失败(SafeDK 未 init 或此 SDK 未装)");
                return null;
            }

            // ===== Step 4: 从 Discovery 收集候选 CI → 过滤 → 排序 =====
            @NonNull List<Object> ciCandidates = collectAndMatch(discovery, maxAd);
            log("║  ▶ Step 4: 命中 CI = " + ciCandidates.size() + " 条(按 prefetchTimestamp 降序)");

            if (ciCandidates.isEmpty()) {
                log("║  ✗ 无 CI 命中(cid / zone_id+format 都不匹配)");
                return null;
            }

            // Index 0 is the best match because the list is sorted with creative-id hits first and
            // newer prefetch timestamps next.
            Object ci = ciCandidates.get(0);
            log("║  ★ 最佳 CI = " + ci.getClass().getSimpleName()
                    + "@" + Integer.toHexString(System.identityHashCode(ci)));

            // ===== Step 5: 读 CI 字段并抽取业务字段 =====
            return extractFields(ci, maxAd);
        } catch (Throwable e) {
            // Catches everything, reflective errors included, so callers only ever see null on
            // failure.
            log("✗ fetch FAILED: " + e.getClass().getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    // ==================================================================
    // 工具
    // ==================================================================

    private static void log(String msg) {
        log(TAG, msg);
    }

    private static void log(String tag, String msg) {
        // Output goes through LogUtil.LogDByDebug with the tag and message joined as one string.
        LogUtil.LogDByDebug(tag + " | " + msg);
    }

    /** 反射调用 MaxAd.c()，取 SafeDK 内部网络名 */
    @Nullable
    private static String getSafedkInternalName(@NonNull MaxAd maxAd) {
        try {
            // getMethod finds public methods only, including inherited ones; a missing method
            // throws and is caught below.
            Method c = maxAd.getClass().getMethod("c");
            return (String) c.invoke(maxAd);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * CIM.q.get(SafeDK 内部名) → 包名；未注册或反射失败返回 null。
     */
    @Nullable
    private static String translateToPackage(String safediName) {
        // Guards against looking up a null or empty name, which would otherwise reach the map
        // lookup.
        if (TextUtils.isEmpty(safediName)) return null;
        try {
            Class<?> cim = Class.forName(CIM_CLASS);
            Field qField = cim.getDeclaredField("q");
            qField.setAccessible(true);
            // A null receiver reads the field as static; if q were an instance field the read
            // throws and the catch returns null.
            Object qMap = qField.get(null);
            // Anything other than a Map, including null, ends the translation with null.
            if (!(qMap instanceof Map)) return null;
            Object pkg = ((Map<?, ?>) qMap).get(safediName);
            if (pkg == null) return null;
            // The map value is converted with toString, so a non-String package entry is still
            // usable as a key in Step 3.
            return pkg.toString();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * CIM.adNetworkDiscoveries.get(包名) → Discovery；取不到返回 null。
     */
    @Nullable
    private static Object getDiscovery(@NonNull String pkgName) {
        try {
            // Looked up on every call, with no caching; the field is read statically, like q.
            Field discoveriesField = Class.forName(CIM_CLASS).getDeclaredField("adNetworkDiscoveries");
            discoveriesField.setAccessible(true);
            Object discoveries = discoveriesField.get(null);
            if (!(discoveries instanceof Map)) {
                return null;
            }
            // Keyed by the package name produced in Step 2; a missing key gives null.
            return ((Map<?, ?>) discoveries).get(pkgName);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * 把一个 CreativeInfo 的全部实例字段（含父类）打印到日志，基类字段附带含义说明。
     */
      private static void dumpCreativeInfoAllFields(@Nullable Object key, @Nullable Object ci, @NonNull String tag) {
          try {
              if (ci == null) { log(tag, "║   ┃    · [字段DUMP] key(ad_id)=" + key + "  ci=null"); return; }
              StringBuilder sb = new StringBuilder();
              sb.append("║   ┃    · [字段DUMP] key(ad_id)=").append(key)
                      .append("  网络=").append(networkOfCi(ci)).append("  类=").append(ci.getClass().getSimpleName());
              // Walks from the runtime class up to, but not including, Object, so private fields
              // of every level are listed.
              for (Class<?> c = ci.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                  for (Field f : c.getDeclaredFields()) {
                      // Static and compiler-generated synthetic members are skipped, leaving only
                      // per-instance state.
                      if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
                      String v;
                      try {
                          f.setAccessible(true);
                          Object val = f.get(ci);
                          v = (val == null) ? "null" : String.valueOf(val);
                          // Long values are cut to 300 characters, e.g. a 1000-character URL
                          // prints its first 300 characters followed by "…(len=1000)".
                          if (v.length() > 300) v = v.substring(0, 300) + "…(len=" + v.length() + ")";
                      } catch (Throwable t) {
                          v = "<读取失败:" + t.getClass().getSimpleName() + ">";
                      }
                      String decl = c.getSimpleName();
                      // Fields declared on the base CreativeInfo get a label from
                      // ciBaseFieldLabel. Fields of subclasses whose name ends in CreativeInfo get
                      // a note that they are not read. Any other declaring class gets no hint.
                      String hint = "CreativeInfo".equals(decl) ? ciBaseFieldLabel(f.getName())
                              : (decl.endsWith("CreativeInfo") ? "子类自有字段(我们读基类,不读此)" : "");
                      sb.append("\n║   ┃        ").append(decl).append('.').append(f.getName())
                              .append(hint.isEmpty() ? "" : "（" + hint + "）").append(" = ").append(v);
                  }
              }
              log(tag, sb.toString());
          } catch (Throwable t) {
              // The outer catch keeps this logging helper from throwing into its caller.
              log(tag, "║   ┃    · [字段DUMP] 失败：" + t.getClass().getSimpleName() + ": " + t.getMessage());
          }
      }

      /** CreativeInfo 基类字段名 → 含义说明（仅用于 dump 日志）。 */
      @NonNull
      private static String ciBaseFieldLabel(@NonNull String name) {
          // Unknown names return an empty string, which makes the dump print the field without a
          // bracketed hint.
          switch (name) {
              case "E": return "广告类型 AdType(BANNER/INTERSTITIAL/REWARD…)";
              case "F": return "downstream_struct 素材结构 → creative_type ★提取";
              case "J": return "video_url 素材视频直链 → creative_url ★提取";
              case "K": return "zone_id 子平台广告位ID ★匹配";
              case "M": return "app_package_name 被导量包名 → redirect_appid 兜底 ★提取";
              case "N": return "追踪/上报事件URL集合(VAST: impression/click/complete/quartile 等；或 rtb iurl)";
              case "P": return "素材资源/资产集合(图片/JS/CSS URL + native 文本资产 text:标题/副标题/CTA，HashSet)";
              case "Q": return "投放 SDK 版本号";
              case "R": return "过期时间 expirationTimestamp(java.sql.Timestamp，getter ab())";
              case "Y": return "ad_id SafeDK内部素材ID = 本条在 J 表的 key(getter L())";
              case "aB": return "视频贴片类型/位置(如 preroll；仅视频素材)";
              case "aD": return "event_id 本次曝光事件ID";
              case "aE": return "ad_format_type 广告格式 ★匹配";
              case "aU": return "adUnitId 聚合ID(仅 AppLovin 自家写) ★匹配 tier0";
              case "aV": return "渲染对象短 hash(与 ai 里 o=…;hash 一致)";
              case "aW": return "渲染对象类名(com.inmobi.media.Ya/J7 等)";
              case "aX": return "ad_domain 广告主域名 ☆隐性映射(当前未启用)";
              case "aY": return "HashSet(6.12.8 起；6.8.0 这里曾是 adUnitId)";
              case "aZ": return "lastAccessTime 最近访问时间(long，getter ac())";
              case "aa": return "network/SDK 包名 ★匹配(BidMachine/Amazon 判定)";
              case "ab": return "prefetchTimestamp 预取时间戳(long) ★排序";
              case "ac": return "网络级 creative_id → creative_id_third ★提取+匹配";
              case "ad": return "click_url 点击链接 ★提取";
              case "ae": return "contentHashCode 内容哈希(getter S())";
              case "ah": return "匹配方式(exact_resource/exact_ad_object 等)";
              case "ai": return "匹配/调试串(记录匹配来源、时间、渲染对象)";
              case "ar": return "buyer_id 买方ID → dsp 兜底 ★提取";
              case "az": return "关联的广告 View(transient，预取期为 null)";
              case "bb": return "内部 bool(6.12.8 起；6.8.0 这里曾是 ad_domain String)";
              case "bf": return "预取标记+时间(尾部 |pre 表示预取)";
              default:   return "";
          }
      }

    /**
     * 从 CreativeInfo 实例读取原始字段，抽取业务字段：
     * <ul>
     *   <li>click_url         ← CI.ad</li>
     *   <li>creative_id_third ← CI.ac</li>
     *   <li>dsp               ← MaxAd.getDspName() 优先，兜底 CI.ar</li>
     *   <li>redirect_appid    ← click_url 中的应用商店包名，兜底 CI.M，再兜底 click_url 的 host</li>
     *   <li>creative_type     ← CI.F</li>
     *   <li>creative_url      ← CI.J</li>
     *   <li>redirect_type     ← 按 click_url 判定；有包名时为 "1"</li>
     * </ul>
     */
    @NonNull
    private static BusinessFields extractFields(@NonNull Object ci, @NonNull MaxAd maxAd) {
        // All six reads go through ciStr, so each resolves against the base class while it is
        // loadable.
        String clickUrl = ciStr(ci, CI_FIELD_CLICK_URL);
        String videoUrl = ciStr(ci, CI_FIELD_VIDEO_URL);
        String downstream = ciStr(ci, CI_FIELD_DOWNSTREAM);
        String buyerId = ciStr(ci, CI_FIELD_BUYER_ID);
        String packageName = ciStr(ci, CI_FIELD_PACKAGE);
        String creativeId = ciStr(ci, CI_FIELD_CREATIVE_ID);
        log("║");
        log("║  ── 原始字段(CI 字段反射) ──");
        log("║    ad  (click_url)         = " + clickUrl);
        log("║    J   (video_url)         = " + videoUrl);
        log("║    F   (downstream_struct) = " + downstream);
        log("║    ar  (buyer_id)          = " + buyerId);
        log("║    M   (app_package_name)  = " + packageName);
        log("║    ac  (creative_id)       = " + creativeId);
        BusinessFields f = new BusinessFields();
        f.clickUrl = clickUrl;
        f.creativeIdThird = creativeId;
        // The DSP name from MaxAd wins; buyer_id is used only when it is empty, and dsp stays null
        // when both are empty.
        if (!TextUtils.isEmpty(maxAd.getDspName())) {
            f.dsp = maxAd.getDspName();
        } else if (!TextUtils.isEmpty(buyerId)) {
            f.dsp = buyerId;
        }
        // A store package parsed from the click URL takes precedence over the CI's package field.
        String storePackage = BseFieldUtils.extractPlayStorePackage(clickUrl);
        f.redirectAppid = !TextUtils.isEmpty(storePackage) ? storePackage : packageName;
        f.creativeType = downstream;
        f.creativeUrl = videoUrl;
        f.adsClickCnt = 0;
        f.backendCount = 0;
        // The redirect type mapped from the click URL is kept only when no target app id was
        // found; otherwise the else branch overrides it with "1".
        f.redirectType = BseFieldUtils.mapRedirectType(clickUrl);
        // With neither a store package nor a CI package, the app id becomes whatever getHttpHost
        // returns for the click URL, and redirectType keeps its mapped value.
        if (TextUtils.isEmpty(f.redirectAppid)) {
            f.redirectAppid = BseFieldUtils.getHttpHost(clickUrl);
        } else {
            // 有目标包名时按应用跳转处理
            f.redirectType = "1";
        }
        // Every string field is passed through clip before returning; the two counters are always
        // 0 on this path.
        f.clickUrl = BseFieldUtils.clip(f.clickUrl);
        f.creativeIdThird = BseFieldUtils.clip(f.creativeIdThird);
        f.dsp = BseFieldUtils.clip(f.dsp);
        f.redirectAppid = BseFieldUtils.clip(f.redirectAppid);
        f.creativeUrl = BseFieldUtils.clip(f.creativeUrl);
        f.redirectType = BseFieldUtils.clip(f.redirectType);
        f.creativeType = BseFieldUtils.clip(f.creativeType);
        return f;
    }

    /**
     * 从 Discovery 的 d.J 收集候选 CI，按 {@link #matchReason} 过滤，
     * 再按 cid 精确命中优先、prefetchTimestamp 降序排序。
     */
    @NonNull
    private static List<Object> collectAndMatch(@NonNull Object discovery, @NonNull MaxAd maxAd) {
        Class<?> CI_CLASS_object;
        try{
            // If the CreativeInfo class cannot be loaded, the empty list makes fetch log "no hit"
            // and return null.
            CI_CLASS_object = Class.forName("com.safedk.android.analytics.brandsafety.creatives.infos.CreativeInfo");
        }catch (Throwable e){
            return new ArrayList<>(); // 取不到CI类直接返回空
        }
        // Keys by identity hash so the same object is stored once; LinkedHashMap keeps J's
        // iteration order, which decides ties after the stable sort.
        Map<Integer, Object> candidates = new LinkedHashMap<>(); // identityHash 去重
        log("║   ──── Step 4a: 只取基类 d.J (protected Map<String, CreativeInfo> J) ────");
        // The discovery's simple class name serves only as the log label.
        Map<Object, Object> baseJ = collectFromBaseEMap(discovery, CI_CLASS_object, discovery.getClass().getSimpleName(), TAG);
        for (Object ciInMap : baseJ.values()) {
            candidates.put(System.identityHashCode(ciInMap), ciInMap);
        }
        log("║   ──── 候选 CI (来自 d.J) 总数 = " + candidates.size() + " ────");

        // adCid carries the ad unit id and adChange the MAX-level creative id; they are passed in
        // this order to matchReason.
        String adCid  = maxAd.getAdUnitId();
        String adChange   = maxAd.getCreativeId();
        // zone_id = MAX 的 networkPlacement；format = MAX 的 MaxAdFormat
        String adPid = maxAd.getNetworkPlacement();
        // A null MaxAd format leaves adFormat null, which makes every formatEquals check false.
        String adFormat   = (maxAd.getFormat() != null) ? maxAd.getFormat().getLabel() : null;
        log("║   ──── Step 4b: join 过滤 (adUnitId=" + adCid
                + " adCid=" + adChange
                + " adPid=" + adPid + " adFormat=" + adFormat + ") ────");

        List<Object> hits = new ArrayList<>();
        for (Object ci : candidates.values()) {
            // matchReason returns a reason string for a hit and null for a miss, so only non-null
            // results become candidates.
            String hit = matchReason(ci, adCid, adChange, adPid, adFormat);
            if (hit != null) {
                hits.add(ci);
                log("║     ✓ HIT    by=" + hit);
            } else {
                log("║     ✗ SKIP ");
            }
        }

        // ---- 4c. 排序: cid 精确匹配优先; 其余按 prefetchTimestamp 降序 ----
        Collections.sort(hits, new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                // Recomputed by reflection on every comparison. Collections.sort is stable, so
                // equal items keep map order. Example: A has a cid hit with timestamp 100 and B
                // has none with timestamp 500, so A comes first; between two non-hits with 100 and
                // 500, the one with 500 comes first.
                boolean aCid = !TextUtils.isEmpty(adChange) && adChange.equals(ciStr(a, CI_FIELD_CREATIVE_ID));
                boolean bCid = !TextUtils.isEmpty(adChange) && adChange.equals(ciStr(b, CI_FIELD_CREATIVE_ID));
                if (aCid != bCid) return aCid ? -1 : 1;           // cid 精确命中优先
                return Long.compare(prefetchTimestampOf(b), prefetchTimestampOf(a));
            }
        });

        return hits;
    }

    /**
     * 反射读取基类 d 的字段 J (Map)，把其中属于 ciClass 的值按原 key(ad_id) 收集返回；
     * discovery 不是 d 的子类或读取失败时返回空 map。
     */
    @NonNull
    private static LinkedHashMap<Object, Object> collectFromBaseEMap(@NonNull Object discovery, @NonNull Class<?> ciClass,
            @Nullable Object label, @NonNull String tag) {
        // Preserves J's key order; keys stay the original map keys.
        LinkedHashMap<Object, Object> result = new LinkedHashMap<>();
        Class<?> baseD;
        try {
            // The base discovery class is loaded by name each call; if it is not loaded, the
            // result is empty.
            baseD = Class.forName("com.safedk.android.analytics.brandsafety.creatives.discoveries.d");
        } catch (Throwable t) {
            log(tag, "║   ┃    · 反射 " + label + " @ d.J 跳过：基类 d 未加载(" + t.getClass().getSimpleName() + ")");
            return result;
        }
        // Discoveries that do not extend the base class have no J to read, so nothing is
        // collected.
        if (!baseD.isInstance(discovery)) {
            log(tag, "║   ┃    · 反射 " + label + " @ d.J 跳过：" + discovery.getClass().getSimpleName() + " 非 d 子类(无 J)");
            return result;
        }
        try {
            // getDeclaredField on the base class itself, so J must be declared on d, not on a
            // subclass.
            Field f = baseD.getDeclaredField("J");
            f.setAccessible(true);
            Object map = f.get(discovery);
            if (!(map instanceof Map)) {
                log(tag, "║   ┃    · 反射 " + label + " @ d.J：J 非 Map(实际 "
                        + (map == null ? "null" : map.getClass().getSimpleName()) + ")");
                return result;
            }
            Map<?, ?> m = (Map<?, ?>) map;
            int ciCount = 0;
            for (Map.Entry<?, ?> e : m.entrySet()) {
                // Only values that are instances of the CreativeInfo class are kept; other values
                // are skipped silently.
                if (ciClass.isInstance(e.getValue())) {
                    result.put(e.getKey(), e.getValue());
                    ciCount++;
                }
            }
            log(tag, "║   ┃    · 反射 " + label + " @ d.J (getDeclaredField(\"J\")→get(discovery))  size=" + m.size()
                    + "  ci_in_map=" + ciCount + "  (key=ad_id, 已按 ad_id 去重+最新覆盖)");
        } catch (NoSuchFieldException e) {
            // Logged separately from other failures; an exception thrown mid-loop still returns
            // whatever entries were collected before it.
            log(tag, "║   ┃    · 反射 " + label + " @ d.J 失败：字段 J 不存在(R8 可能改名)");
        } catch (Throwable t) {
            log(tag, "║   ┃    · 反射 " + label + " @ d.J 失败：" + t.getClass().getSimpleName() + ": " + t.getMessage());
        }
        return result;
    }

    /**
     * 匹配规则(返回命中原因供日志，null=未命中):
     * <p>(a) ci.aU 非空: 仅当 ci.aU == adUnitId 且 ci.K(zone_id) == adPid 时命中(tier0)；
     * <p>(b) ci.aa 为 BidMachine/Amazon: 仅按 ci.aE 与广告格式比较；
     * <p>(c) 其余: ci.K == adPid，且 CI 无格式，或 cid / 格式至少一项相等。
     */
    @Nullable
    private static String matchReason(Object ci, String adCid, String adChange, String adPid, String adFormat) {
        try {
            String ciAdCid = ciStr(ci, CI_FIELD_AD_UNIT_ID);
            String ciKey  = ciStr(ci, CI_FIELD_ZONE_ID);
            String ciAaNet    = ciStr(ci, CI_FIELD_NETWORK);
            // A non-empty unit id on the CI commits to rule (a): if the unit id or zone id
            // differs, the method returns null without trying rules (b) or (c).
            if (!TextUtils.isEmpty(ciAdCid)) {
                // (a) tier0: 聚合 ID 与 zone_id 都相等
                if (!TextUtils.isEmpty(adCid) && adCid.equals(ciAdCid)
                        && !TextUtils.isEmpty(adPid) && adPid.equals(ciKey)) {
                    return "tier0 adUnitId+zone_id";
                }
            } else {
                // Rule (b) ignores zone id and creative id entirely; two null formats never match,
                // because formatEquals rejects nulls.
                if (NETWORK_BIDMACHINE.equals(ciAaNet) || NETWORK_AMAZON.equals(ciAaNet)) {
                    // (b) BidMachine/Amazon: 只比较广告格式
                    if (formatEquals(ciStr(ci, CI_FIELD_AD_FORMAT), adFormat)) {
                        return (NETWORK_AMAZON.equals(ciAaNet) ? "amazon" : "bidmachine") + " " + CI_FIELD_AD_FORMAT + "+format";
                    }
                } else if (!TextUtils.isEmpty(adPid) && adPid.equals(ciKey)) {
                    // (c) zone_id 命中后再看 cid / format
                    String ciAdFormat = ciStr(ci, CI_FIELD_AD_FORMAT);
                    // A zone hit on a CI with no format matches whatever the creative id is.
                    // Example: zone matches, CI format "REWARDED" and ad format "REWARD", creative
                    // ids differ, so the reason is "zone_id+format".
                    if (TextUtils.isEmpty(ciAdFormat)) return "zone_id (CI无format)";
                    boolean cidSame = !TextUtils.isEmpty(adChange) && adChange.equals(ciStr(ci, CI_FIELD_CREATIVE_ID));
                    boolean fmtSame = formatEquals(ciAdFormat, adFormat);
                    if (cidSame && fmtSame) return "zone_id+cid+format";
                    if (cidSame) return "zone_id+cid";
                    if (fmtSame) return "zone_id+format";
                }
            }
        } catch (Throwable ignored) { }
        // Reached on any miss and on any reflective exception, so errors count as no match.
        return null;
    }

    /** 取 CI 的网络标识: 优先用子类类名去掉 "CreativeInfo" 后缀(如 AppLovinCreativeInfo→AppLovin)，否则读 CI.aa。 */
    @NonNull
    private static String networkOfCi(@NonNull Object ci) {
        // Example: "AppLovinCreativeInfo" gives "AppLovin". A bare "CreativeInfo" fails the length
        // check and falls back to the CI's network field.
        String decl = ci.getClass().getSimpleName();            // e.g. AppLovinCreativeInfo
        if (decl.endsWith("CreativeInfo") && decl.length() > "CreativeInfo".length()) {
            return decl.substring(0, decl.length() - "CreativeInfo".length());
        }
        String aa = ciStr(ci, CI_FIELD_NETWORK);
        return TextUtils.isEmpty(aa) ? "未知(基类CreativeInfo)" : aa;
    }

    /**
     * 广告格式比较：先规范化别名(REWARDED→REWARD / LEADER→BANNER)，再忽略大小写比较；任一为 null 视为不等。
     */
    private static boolean formatEquals(String a, String b) {
        // Null on either side is unequal, even when both are null.
        if (a == null || b == null) return false;
        return canonFormat(a).equalsIgnoreCase(canonFormat(b));
    }

    /** 格式别名规范化: REWARDED→REWARD / LEADER→BANNER，其余原样返回。 */
    private static String canonFormat(String f) {
        // Example: "rewarded" and "Reward" become "REWARD" and "Reward", which equalsIgnoreCase
        // treats as equal; "LEADER" likewise matches "banner".
        if ("REWARDED".equalsIgnoreCase(f)) return "REWARD";
        if ("LEADER".equalsIgnoreCase(f)) return "BANNER";
        return f;
    }

    // ---- CI 字段读取：基类已加载时按基类字段读，否则沿子类链查找 ----
    /** 读 CI 字符串字段(基类优先,退子类链)。 */
    private static String ciStr(Object ci, String fieldName) {
        // The base-class read is used while the class loads; otherwise the field is looked up
        // along the object's own class chain.
        Class<?> base = ciBaseClass();
        return base != null ? BseFieldUtils.readStringFieldFromBase(ci, base, fieldName)
                            : BseFieldUtils.readStringFieldChain(ci, fieldName);
    }
    /** 读 CI 长整型字段(基类优先,退子类链)。 */
    private static long ciLong(Object ci, String fieldName) {
        // Same resolution rule as ciStr, for long-typed fields.
        Class<?> base = ciBaseClass();
        return base != null ? BseFieldUtils.readLongFieldFromBase(ci, base, fieldName)
                            : BseFieldUtils.readLongFieldChain(ci, fieldName);
    }

    /** CreativeInfo 基类 Class（懒加载缓存，加载失败时返回 null）。 */
    private static Class<?> ciBaseClass() {
        // A failed load stores null, so loading is retried on later calls. Concurrent first calls
        // may each load the class, but they store the same result.
        if (sCiBaseClass == null) {
            Class<?> ci = null;
            try { ci = Class.forName(CI_CLASS); } catch (Throwable ignored) { }
            sCiBaseClass = ci;
        }
        return sCiBaseClass;
    }

    /** 读 CI 的 prefetchTimestamp，用于候选排序；读取失败返回 0。 */
    private static long prefetchTimestampOf(Object ci) {
        // Any throwable during the read becomes 0, placing that candidate after all timestamped
        // ones in the sort.
        try { return ciLong(ci, CI_FIELD_PREFETCH_TS); }
        catch (Throwable t) { return 0L; }
    }

    // ==================================================================
     // 内部数据结构
 // ==================================================================
 public static final class BusinessFields {
     /**
      * Filled only by extractFields, with strings already clipped; null means the source field was
      * empty on every fallback.
      */
     @Nullable public String clickUrl;
     @Nullable public String creativeIdThird;
     @Nullable public String dsp;
     @Nullable public String redirectAppid;
     @Nullable public String creativeType;
     @Nullable public String creativeUrl;
     /**
      * Both counters are always set to 0 by extractFields, so the upType 13 keys carry 0 on this
      * path.
      */
     public int adsClickCnt;
     public int backendCount;
     @Nullable public String redirectType;

     /**
      * Uses the report key names for logging; buildReportMap reads the fields directly rather than
      * through this string.
      */
     @Override
     public String toString() {
         return "CiBusinessFields{"
                 + "click_url=" + clickUrl
                 + ", creative_id_third=" + creativeIdThird
                 + ", dsp=" + dsp
                 + ", redirect_appid=" + redirectAppid
                 + ", creative_type=" + creativeType
                 + ", creative_url=" + creativeUrl
                 + ", ads_click_cnt=" + adsClickCnt
                 + ", backend_count=" + backendCount
                 + ", redirect_type=" + redirectType
                 + '}';
     }
 }
}
