package tracking;

import com.common.common.utils.SharedPreferencesUtil;

/**
 * The attribution (UATT) result that attribution.UattConfigManager saved, for request parameters.
 */
public class UattInfo {

    /**
     * The saved UATT JSON object, or "" before any attribution arrived.
     */
    public static String getUattJson() {
        // The key must match the one attribution.UattConfigManager saves under.
        return SharedPreferencesUtil.getInstance().getString("UATT_CONFIG", "");
    }
}
