package consent;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.common.common.UserApp;

/**
 * The user's consent as the attribution code needs it: either the IAB TCF data that the consent
 * form stored (then the attribution SDK reads it itself), or the answer the UMP flow recorded
 * (UmpConsentHelper).
 */
public class ConsentHelper {

    /** Whether the consent form stored a TCF consent string. */
    public static boolean isTcfEnabled() {
        // TCF consent data lives in the default SharedPreferences under IABTCF_ keys. An empty
        // string means no form has stored one.
        return !TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(UserApp.curApp())
                .getString("IABTCF_TCString", ""));
    }

    public static boolean isInEea() {
        return UmpConsentHelper.getInstance().isLocationInEur(UserApp.curApp());
    }

    public static boolean hasConsentForDataUsage(Context context) {
        return UmpConsentHelper.getInstance().hasUserConsent(context);
    }

    /**
     * The same UMP answer as data usage: the two consents are never told apart here.
     */
    public static boolean hasConsentForAdsPersonalization(Context context) {
        return UmpConsentHelper.getInstance().hasUserConsent(context);
    }
}
