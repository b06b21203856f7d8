// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): a plain ad network that fills at once.
package com.yandex.mobile.ads.nativeads;

import android.widget.ImageView;
import android.widget.TextView;

/** Which views of a NativeAdView show which part of the ad. */
public class NativeAdViewBinder {
    final NativeAdView nativeAdView;
    TextView title;
    /**
     * The stub's bindNativeAd never fills the domain, warning, feedback or price views kept here,
     * unlike the Yandex SDK, which shows an ad's matching assets in them.
     */
    TextView domain;
    TextView warning;
    TextView sponsored;
    ImageView feedback;
    TextView callToAction;
    MediaView media;
    ImageView icon;
    TextView price;

    NativeAdViewBinder(NativeAdView nativeAdView) {
        this.nativeAdView = nativeAdView;
    }

    public static class Builder {
        private final NativeAdViewBinder binder;

        public Builder(NativeAdView nativeAdView) {
            binder = new NativeAdViewBinder(nativeAdView);
        }

        public Builder setTitleView(TextView view) {
            binder.title = view;
            return this;
        }

        public Builder setDomainView(TextView view) {
            binder.domain = view;
            return this;
        }

        public Builder setWarningView(TextView view) {
            binder.warning = view;
            return this;
        }

        public Builder setSponsoredView(TextView view) {
            binder.sponsored = view;
            return this;
        }

        public Builder setFeedbackView(ImageView view) {
            binder.feedback = view;
            return this;
        }

        public Builder setCallToActionView(TextView view) {
            binder.callToAction = view;
            return this;
        }

        public Builder setMediaView(MediaView view) {
            binder.media = view;
            return this;
        }

        public Builder setIconView(ImageView view) {
            binder.icon = view;
            return this;
        }

        public Builder setPriceView(TextView view) {
            binder.price = view;
            return this;
        }

        public NativeAdViewBinder build() {
            return binder;
        }
    }
}
