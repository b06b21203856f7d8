// Stand-in for the Google Mobile Ads SDK (not served by any registry): what the host hands an adapter for one ad
// request: the context, the server settings and the app's extras.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

public class MediationAdConfiguration {
    private final Context context;
    private final Bundle serverParameters;
    private final Bundle mediationExtras;

    public MediationAdConfiguration(Context context, Bundle serverParameters, Bundle mediationExtras) {
        this.context = context;
        this.serverParameters = serverParameters;
        this.mediationExtras = mediationExtras;
    }

    public Context getContext() {
        return context;
    }

    public Bundle getServerParameters() {
        return serverParameters;
    }

    public Bundle getMediationExtras() {
        return mediationExtras;
    }
}
