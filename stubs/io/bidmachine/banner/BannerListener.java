// Stand-in for the BidMachine SDK (not served by any registry): events of a banner view.
package io.bidmachine.banner;

import androidx.annotation.NonNull;

import io.bidmachine.utils.BMError;

public interface BannerListener {
    void onAdLoaded(@NonNull BannerView bannerView);

    void onAdLoadFailed(@NonNull BannerView bannerView, @NonNull BMError error);

    void onAdImpression(@NonNull BannerView bannerView);

    void onAdClicked(@NonNull BannerView bannerView);

    void onAdExpired(@NonNull BannerView bannerView);

    void onAdShowFailed(@NonNull BannerView bannerView, @NonNull BMError error);
}
