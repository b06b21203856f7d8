package config;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jh.utils.LogUtil;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The AdMob custom events' ad units: the shipped ad config (assets/ads_config.json) names, under
 * "customEventUnits", the unit each custom event id stands for. A fetch reads it on the calling
 * thread (the adapters' IO thread) and keeps what it read.
 */
public class AdConfigManager {
    static final String CONFIG_FILE = "ads_config.json";
    private static final AdConfigManager instance = new AdConfigManager();
    private final Map<String, AdConfig> configs = new ConcurrentHashMap<>();

    public static AdConfigManager getInstance() {
        return instance;
    }

    /** The custom event id's unit, or null when the config names none. */
    public AdConfig fetchConfig(String adUnitId, Context context) {
        // Every call reads the whole file again.
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8)) {
            JsonObject units = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("customEventUnits");
            if (units != null) {
                // Units read earlier stay in the map, and a reread overwrites them with the file's
                // values.
                configs.putAll(new Gson().<Map<String, AdConfig>>fromJson(units, new TypeToken<Map<String, AdConfig>>() {
                }.getType()));
            }
        } catch (Exception e) {
            // A missing or broken file is only logged. Units read before are still returned.
            LogUtil.LogE("custom event units: " + CONFIG_FILE + " " + e);
        }
        // Null when neither this read nor an earlier one named the id.
        return configs.get(adUnitId);
    }

    /** The unit as fetched before, fetched now when it wasn't. */
    public AdConfig getConfig(String adUnitId, Context context) {
        AdConfig config = configs.get(adUnitId);
        // An id the file doesn't name is never stored, so each call for it reads the file again.
        return config != null ? config : fetchConfig(adUnitId, context);
    }
}
