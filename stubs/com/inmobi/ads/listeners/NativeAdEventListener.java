// Stand-in for the InMobi SDK (not served by any registry): events of a native ad.
package com.inmobi.ads.listeners;

import androidx.annotation.NonNull;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;

public interface NativeAdEventListener {
    void onAdFetchSuccessful(@NonNull InMobiNative ad, @NonNull AdMetaInfo info);

    void onAdLoadSucceeded(@NonNull InMobiNative ad, @NonNull AdMetaInfo info);

    void onAdLoadFailed(@NonNull InMobiNative ad, @NonNull InMobiAdRequestStatus status);

    void onAdImpression(@NonNull InMobiNative ad);

    void onAdClicked(@NonNull InMobiNative ad);

    void onAdFullScreenDismissed(@NonNull InMobiNative ad);
}
