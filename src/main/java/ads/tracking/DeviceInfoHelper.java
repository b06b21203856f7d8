/*
 * Read-only device and network identifier getters backed by a DeviceInfoProvider that is fetched
 * lazily and kept in a static field. Each getter returns the provider's value as is, or "" when no
 * provider is registered.
 */
package ads.tracking;

import com.common.route.deviceinfo.DeviceInfoProvider;

import router.ProviderRegistry;

public class DeviceInfoHelper {
    /**
     * Set on the first lookup that finds a provider. A null lookup result is stored as null again,
     * so the registry is queried on every call until a provider appears. Access is unsynchronized,
     * so two first calls at the same time may both do the lookup.
     */
    private static DeviceInfoProvider provider;


    /**
     * Checks the cache first and queries ProviderRegistry only while the cached value is null.
     * After the first non-null result, the registry is never consulted again.
     */
    private static DeviceInfoProvider getProvider() {
        if(provider == null) {
            provider = ProviderRegistry.getInstance().getProvider(DeviceInfoProvider.class);
        }
        return provider;
    }

    /**
     * Every getter below follows this pattern: provider value when present, otherwise "". Callers
     * get an empty string from this class instead of null when the provider is missing.
     */
    public static String getAndroidId() {
        DeviceInfoProvider provider = getProvider();
        if(provider != null) {
            return provider.getAndroidId();
        } else {
            return "";
        }
    }

    public static String getHardwareSerialNumber() {
        DeviceInfoProvider provider = getProvider();
        if(provider != null) {
            return provider.getHardwareSerialNumber();
        } else {
            return "";
        }
    }

    public static String getMac() {
        DeviceInfoProvider provider = getProvider();
        if(provider != null) {
            return provider.getMac();
        } else {
            return "";
        }
    }

    public static String getNetworkOperatorName() {
        DeviceInfoProvider provider = getProvider();
        if(provider != null) {
            return provider.getNetworkOperatorName();
        } else {
            return "";
        }
    }

    public static String getSimOperator() {
        DeviceInfoProvider provider = getProvider();
        if(provider != null) {
            return provider.getSimOperator();
        } else {
            return "";
        }
    }

    public static String getSimOperatorName() {
        DeviceInfoProvider provider = getProvider();
        if(provider != null) {
            return provider.getSimOperatorName();
        } else {
            return"";
        }
    }

    public static String getSimSerialNumber() {
        DeviceInfoProvider provider = getProvider();
        if(provider != null) {
            return provider.getSimSerialNumber();
        } else {
            return "";
        }
    }

    public static String getSubscriberId() {
        DeviceInfoProvider provider = getProvider();
        if(provider != null) {
            return provider.getSubscriberId();
        } else {
            return "";
        }
    }

    public static String getIpAddress() {
        DeviceInfoProvider provider = getProvider();
        if(provider != null) {
            return provider.getIpAddress();
        } else {
            return "";
        }
    }

    public static String getDeviceId() {
        DeviceInfoProvider provider = getProvider();
        if(provider != null) {
            return provider.getDeviceId();
        } else {
            return "";
        }
    }

    public static String getOsCountryCode() {
        DeviceInfoProvider provider = getProvider();
        if(provider != null) {
            return provider.getOsCountryCode();
        } else {
            return "";
        }
    }
}
