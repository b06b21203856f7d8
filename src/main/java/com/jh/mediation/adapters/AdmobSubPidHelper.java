package com.jh.mediation.adapters;

import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.ResponseInfo;
import com.jh.utils.MaxNetworkUtils;

/** Which AdMob unit an AdMob answer came from: a slot's main unit or a sub unit its mediation asked. */
public class AdmobSubPidHelper {
    private static final AdmobSubPidHelper instance = new AdmobSubPidHelper();

    public static AdmobSubPidHelper getInstance() {
        return instance;
    }

    /** The AdMob unit that filled the response, "" when another network filled it or none is known. */
    public String getSubAdmobPid(ResponseInfo responseInfo) {
        // Only the adapter that loaded the ad is looked at. A null responseInfo or no loaded
        // adapter gives "".
        return responseInfo == null ? "" : admobPid(responseInfo.getLoadedAdapterResponseInfo());
    }

    /** The unit an AdMob adapter's answer was asked for ("pubid"), "" for another network's answer. */
    static String admobPid(AdapterResponseInfo response) {
        if (response == null || response.getCredentials() == null
                || !MaxNetworkUtils.isAdmobMainClassName(response.getAdapterClassName())) {
            return "";
        }
        String pid = response.getCredentials().getString("pubid");
        // Credentials without a "pubid" give "".
        return pid == null ? "" : pid;
    }
}
