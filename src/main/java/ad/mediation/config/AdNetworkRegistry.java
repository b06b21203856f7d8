/*
 * Maps lowercase ad network names to network IDs kept as strings, filled once by the static
 * initializer when the class is loaded. Several aliases share one ID, so any listed name of a
 * network resolves alike. Lookups are case-sensitive, so a name that is not lowercased, or not
 * listed, gets null from get.
 */
package ad.mediation.config;

import java.util.HashMap;

/**
 * 广告网络注册表
 *
 * 将广告网络名称映射到对应的网络 ID。
 */
public class AdNetworkRegistry {

    /** networkName（小写） → networkId  */
    public static HashMap<String, String> networkIds = new HashMap<>();

    static {
        // ── Google ──
        networkIds.put("admob",             "4");
        // admob and ad manager both resolve to 4, so callers may use either name.
        networkIds.put("ad manager",        "4");   // 与 admob 相同的 network id

        // ── Amazon ──
        networkIds.put("amazon",            "59");

        // ── AppLovin ──
        networkIds.put("applovin",          "8");

        // ── BidMachine ──
        networkIds.put("bidmachine",        "69");

        // ── BIGO ──
        networkIds.put("bigo",              "524");

        // ── Chartboost ──
        networkIds.put("chartboost",        "29");

        // ── DT Exchange / Fyber ──
        networkIds.put("fyber",             "19");
        // fyber, inneractive and dt exchange are three names that all return the same value, 19.
        networkIds.put("inneractive",       "19");
        networkIds.put("dt exchange",       "19");

        // ── InMobi ──
        networkIds.put("inmobi",            "80");

        // ── IronSource ──
        networkIds.put("ironsource",        "18");

        // ── Liftoff / Vungle ──
        networkIds.put("vungle",            "7");
        // vungle and liftoff both map to 7, so either name yields the same ID.
        networkIds.put("liftoff",           "7");

        // ── LINE ──
        networkIds.put("line",              "522");

        // ── Meta / Facebook ──
        networkIds.put("facebook",          "17");
        // facebook and meta both resolve to 17.
        networkIds.put("meta",              "17");

        // ── Mintegral / Mbridge ──
        networkIds.put("mbridge",           "15");
        // mbridge and mintegral share 15.
        networkIds.put("mintegral",         "15");

        // ── Moloco ──
        networkIds.put("moloco",            "549");

        // ── myTarget ──
        networkIds.put("mytarget",          "33");

        // ── Pangle ──
        networkIds.put("pangle",            "81");

        // ── PubMatic ──
        networkIds.put("pubmatic",          "513");

        // ── ReklamUp ──
        networkIds.put("reklamup",          "70");

        // ── TradPlus ──
        networkIds.put("tradplus",          "58");

        // ── Unity ──
        networkIds.put("unity",             "6");

        // ── Verve ──
        networkIds.put("verve",             "50");
        networkIds.put("hybid",             "50");  // 与 verve 相同的 network id

        // ── Yandex ──
        networkIds.put("yandex",            "63");

        // ── Zmaticoo ──
        networkIds.put("zmaticoo",          "542");
    }
}
