package com.jh.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jh.utils.LogUtil;
import com.jh.utils.TimesLimitCounter;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import config.AdConfig2;
import config.AdConfig3;
import config.AdConfig4;
import config.AdConfigBase;
import config.AdNetworkConfig;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import config.AdzConfig;

/**
 * The ad config shipped with the app (assets/ads_config.json): the app's ids and its slots by
 * adz code, each read into the config class of its kind.
 */
public class AdConfigManager {
    static final String CONFIG_FILE = "ads_config.json";
    private static volatile AdConfigManager instance;

    /**
     * Insertion order follows the file. SdkManager starts and loads the slots in this order.
     */
    public final Map<String, AdzConfig> adzConfigs = new LinkedHashMap<>();
    /** Report configs of the union slots (no child id known), by parent unit id twice. */
    public final Map<String, AdNetworkConfig> errorMainConfigs = new ConcurrentHashMap<>();
    /** Report configs of the union slots' child units, by child unit id. */
    public final Map<String, AdNetworkConfig> maxChildConfigs = new ConcurrentHashMap<>();
    private final Map<String, AdNetworkConfig> childConfigs = new ConcurrentHashMap<>();
    public String appId;
    public String storeUrl;
    public String mInterName;
    private boolean loaded;

    public static AdConfigManager getInstance() {
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                if (instance == null) {
                    instance = new AdConfigManager();
                }
            }
        }
        return instance;
    }

    /** Reads the shipped config once; a missing or broken file leaves no slots. */
    public synchronized void init(Context context) {
        // loaded is set before reading, so a failed read is not tried again on a later call.
        if (loaded) {
            return;
        }
        loaded = true;
        // Any failure jumps to the catch. Slots read before it stay and the rest are skipped.
        // try-with-resources closes the stream either way.
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            Gson gson = new Gson();
            // appId and storeUrl stay null when the file lacks them.
            appId = root.has("appId") ? root.get("appId").getAsString() : null;
            storeUrl = root.has("storeUrl") ? root.get("storeUrl").getAsString() : null;
            // Without "adzConfigs", getAsJsonArray gives null and the loop throws into the catch,
            // leaving no slots.
            for (JsonElement element : root.getAsJsonArray("adzConfigs")) {
                JsonObject slot = element.getAsJsonObject();
                AdzConfig config = gson.fromJson(slot, configClass(slot.get("adzType").getAsInt()));
                // A repeated adzCode replaces the earlier slot but keeps its place in the order.
                // The child configs of both slots stay.
                adzConfigs.put(config.adzCode, config);
                putChildConfigs(config);
            }
        } catch (Exception e) {
            LogUtil.LogE("AdConfigManager read " + CONFIG_FILE + " failed: " + e);
        }
    }

    /**
     * 0 is a banner, 1 an interstitial, 2 a splash and 4 a video, as SdkManager handles them. Any
     * other type is read as AdConfig2.
     */
    private static Class<? extends AdzConfig> configClass(int adzType) {
        switch (adzType) {
            case 0:
                return AdConfig3.class;
            case 1:
                return AdConfig4.class;
            case 2:
                return AdConfigBase.class;
            case 4:
                return AdPlatConfig2.class;
            default:
                return AdConfig2.class;
        }
    }

    private void putChildConfigs(AdzConfig config) {
        // Slots without a union id get no report configs.
        if (TextUtils.isEmpty(config.adzUnionIdVals)) {
            return;
        }
        // The key is the union id written twice, e.g. "ab" gives "abab".
        errorMainConfigs.put(config.adzUnionIdVals + config.adzUnionIdVals, networkConfig(config, null));
        for (AdPlatConfig plat : config.adPlatConfigs) {
            AdNetworkConfig child = networkConfig(config, plat);
            // The key joins the two ids with no separator, the same way getChildConfig builds it.
            childConfigs.put(config.adzUnionIdVals + plat.adIdVals, child);
            // The key is the child id alone, so a child id that appears under two slots keeps the
            // later slot's config.
            maxChildConfigs.put(plat.adIdVals, child);
        }
    }

    /**
     * With a null plat, platformId and price are left unset.
     */
    private static AdNetworkConfig networkConfig(AdzConfig config, AdPlatConfig plat) {
        AdNetworkConfig child = new AdNetworkConfig();
        child.adzCode = config.adzCode;
        child.adzType = config.adzType;
        child.adzId = config.adzId;
        child.adzUnionType = config.adzUnionType;
        child.adzUnionIdVals = config.adzUnionIdVals;
        child.setId = config.setId;
        child.flowGroupId = config.flowGroupId;
        child.rotaId = config.rotaId;
        child.timesLimit = config.timesLimit;
        child.showTimeOut = config.showOutTime;
        if (plat != null) {
            child.platformId = plat.platId;
            child.price = plat.price;
        }
        return child;
    }

    public AdzConfig getAdsConfig(String adzCode) {
        // The null guard keeps a slot read without an adzCode from being found. slot() relies on
        // this for unknown indexes.
        return adzCode == null ? null : adzConfigs.get(adzCode);
    }

    /** The banner slot MaxAdManager asks for (index 0: the game's banner). */
    public AdConfig3 getBannerConfig(int adzType, int index) {
        return slot(AdConfig3.class, adzType, index == 0 ? "BANNER" : null);
    }

    /** The interstitial slot MaxAdManager asks for: index 0 the game's interstitial, 3 the game-play one. */
    public AdConfig4 getIntersConfig(int adzType, int index) {
        return slot(AdConfig4.class, adzType, index == 0 ? "INTERSTITAL" : index == 3 ? "INTERSTITAL5" : null);
    }

    /** The video slot MaxAdManager asks for: index 0 the game's rewarded video, 2 the custom video. */
    public AdPlatConfig2 getVideoConfig(int adzType, int index) {
        return slot(AdPlatConfig2.class, adzType, index == 0 ? "VIDEO" : index == 2 ? "VIDEO3" : null);
    }

    private <T extends AdzConfig> T slot(Class<T> kind, int adzType, String adzCode) {
        AdzConfig config = getAdsConfig(adzCode);
        // isInstance is false for null, so an unknown code, a slot of another class, or a slot of
        // another adzType all give null.
        return kind.isInstance(config) && config.adzType == adzType ? kind.cast(config) : null;
    }

    /** The report config of a union slot's child unit, by the slot's unit id and the child's. */
    public AdNetworkConfig getChildConfig(String platformId, String adsId) {
        return childConfigs.get(platformId + adsId);
    }

    /** A slot is requested while it is configured and its request count is under its limit. */
    public boolean isRequestAds(String adzCode) {
        AdzConfig config = getAdsConfig(adzCode);
        // Kind 0 is the request count, which SdkManager.load advances. Shows are counted under
        // kind 2.
        return config != null && !TimesLimitCounter.getInstance().isLimited(config, 0);
    }
}
