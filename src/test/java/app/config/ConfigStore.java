package app.config;

import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Test side: puts config values into the app's config store, as a fetched config would (the
 * fetch itself can't get through the hidden path and key).
 */
public final class ConfigStore {

    public static void load(String json) throws ReflectiveOperationException {
        // configStore is private, so reflection is the way to reach the store instance the app
        // reads from.
        Field field = ConfigManager.class.getDeclaredField("configStore");
        field.setAccessible(true);
        OnlineConfig store = (OnlineConfig) field.get(ConfigManager.getInstance());
        // Saved into the same store the app reads, so later reads see these values.
        store.saveUnusedConfig(RuntimeEnvironment.getApplication(), JsonParser.parseString(json).getAsJsonObject(), null);
    }
}
