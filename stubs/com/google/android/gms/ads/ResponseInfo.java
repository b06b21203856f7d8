// Stand-in for the Google Mobile Ads SDK (not served by any registry): the answer to one ad request: a new id, filled
// by the SDK's own network (its AdMob adapter).
package com.google.android.gms.ads;

import java.util.UUID;

public class ResponseInfo {
    private final String responseId = UUID.randomUUID().toString();

    public ResponseInfo() {
    }

    public String getResponseId() {
        return responseId;
    }

    public String getMediationAdapterClassName() {
        return "com.google.ads.mediation.admob.AdMobAdapter";
    }
}
