// Stand-in for the Google Mobile Ads SDK (not served by any registry): the answer to one ad request: a new id, filled
// by the SDK's own network (its AdMob adapter) for the unit requested, which its one adapter response names.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class ResponseInfo {
    static final String ADMOB_ADAPTER = "com.google.ads.mediation.admob.AdMobAdapter";
    private final String responseId = UUID.randomUUID().toString();
    private final AdapterResponseInfo loaded;

    public ResponseInfo(String adUnitId) {
        Bundle credentials = new Bundle();
        credentials.putString("pubid", adUnitId);
        loaded = new AdapterResponseInfo(ADMOB_ADAPTER, credentials, null);
    }

    public String getResponseId() {
        return responseId;
    }

    public String getMediationAdapterClassName() {
        return ADMOB_ADAPTER;
    }

    public List<AdapterResponseInfo> getAdapterResponses() {
        return Collections.singletonList(loaded);
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loaded;
    }
}
