package com.common.common.utils;

import android.text.TextUtils;

import com.common.common.ConstantReflector;

import java.util.Locale;

/**
 * The user's region, as the device's country code.
 */
public class LocationUtils {

    public interface LocationCallback {
        void onSuccess(String location);

        void onFail(String msg);
    }

    /** Whether the app's build turns the region features on (AdsConstant APP_LOCATION_ENABLED). */
    public static boolean isAppLocationEnabled() {
        return ConstantReflector.getAdsBoolean("APP_LOCATION_ENABLED", false);
    }

    /** Outside mainland China. */
    public static boolean isForeign() {
        // Any country other than "CN" counts as foreign, including "" when the locale has no
        // region.
        return !"CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    /**
     * The callback runs at once on the caller's thread, from the locale alone. No location service
     * is used.
     */
    public static void requestLocation(LocationCallback callback) {
        String country = Locale.getDefault().getCountry();
        if (TextUtils.isEmpty(country)) {
            callback.onFail("no country set on the device");
        } else {
            callback.onSuccess(country);
        }
    }
}
