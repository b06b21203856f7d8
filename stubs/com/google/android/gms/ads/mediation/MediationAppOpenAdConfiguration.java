// Stand-in for the Google Mobile Ads SDK (not served by any registry): an app-open request.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

public class MediationAppOpenAdConfiguration extends MediationAdConfiguration {
    public MediationAppOpenAdConfiguration(Context context, Bundle serverParameters, Bundle mediationExtras) {
        super(context, serverParameters, mediationExtras);
    }
}
