package com.jh.mediation.adapters;

import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.ResponseInfo;
import com.jh.report.ReportManager;

/** What an AdMob answer tells of the AdMob units its mediation asked besides a slot's main unit. */
public class AdmobManager {
    private static final AdmobManager instance = new AdmobManager();

    /** How the main unit took part in an answer: not at all, asked without filling, or answered. */
    public enum MainResponse {
        NONE, REQUEST, RESPONSE
    }

    public static AdmobManager getInstance() {
        return instance;
    }

    /**
     * The first adapter answer from the main unit decides. An error there means it was asked but
     * did not fill. A null responseInfo gives NONE.
     */
    public MainResponse getContainMainResponse(ResponseInfo responseInfo, String parentPid) {
        if (responseInfo != null) {
            for (AdapterResponseInfo response : responseInfo.getAdapterResponses()) {
                if (AdmobSubPidHelper.admobPid(response).equals(parentPid)) {
                    return response.getAdError() == null ? MainResponse.RESPONSE : MainResponse.REQUEST;
                }
            }
        }
        return MainResponse.NONE;
    }

    /** Reports each sub unit the answer asked (an AdMob unit other than the main one): its request and its result. */
    public void reportSubAdmobRequest(ResponseInfo responseInfo, String parentPid) {
        if (responseInfo == null) {
            return;
        }
        for (AdapterResponseInfo response : responseInfo.getAdapterResponses()) {
            String pid = AdmobSubPidHelper.admobPid(response);
            // Answers from other networks give "" and are skipped, as is the main unit itself.
            if (pid.isEmpty() || pid.equals(parentPid)) {
                continue;
            }
            // Each sub unit is reported under the main unit's id, its request first and then its
            // success or error.
            ReportManager.getInstance().reportRequestAd(pid, parentPid);
            if (response.getAdError() == null) {
                ReportManager.getInstance().reportRequestAdScucess(pid, parentPid);
            } else {
                ReportManager.getInstance().reportRequestAdError(pid, response.getAdError().getCode(),
                        response.getAdError().getMessage(), parentPid);
            }
        }
    }
}
