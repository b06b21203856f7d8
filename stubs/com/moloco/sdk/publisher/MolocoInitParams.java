// Stand-in for the Moloco SDK (not served by any registry): what init is started with.
package com.moloco.sdk.publisher;

import android.content.Context;

public class MolocoInitParams {
    final Context appContext;
    final String appKey;
    final MediationInfo mediationInfo;

    public MolocoInitParams(Context appContext, String appKey, MediationInfo mediationInfo) {
        this.appContext = appContext;
        this.appKey = appKey;
        this.mediationInfo = mediationInfo;
    }
}
