/*
 * Builds the device and app fields for APM error reports from the current OptionConfig and from
 * android.os.Build. There is one shared instance, and each getInstance call replaces its config,
 * so getInfo reads whichever config was passed last.
 */
package data;

import android.os.Build;

import com.common.apm.option.OptionConfig;
import com.common.common.utils.RequestVersionHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device and app facts every APM error report carries.
 */
public final class DeviceInfoProvider {
    private static DeviceInfoProvider instance;
    private OptionConfig config;

    public static synchronized DeviceInfoProvider getInstance(OptionConfig config) {
        if (instance == null) {
            instance = new DeviceInfoProvider();
        }
        // The config is replaced on every call, not only on the first.
        instance.config = config;
        return instance;
    }

    public Map<String, Object> getInfo() {
        // Keeps the keys in the order they are put.
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("device_id", config.getDeviceId());
        info.put("apm_version", config.getSDKVersion());
        info.put("app_version", RequestVersionHelper.getInstance().getRequestVersion(config.getContext()));
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("api_level", Build.VERSION.SDK_INT);
        return info;
    }
}
