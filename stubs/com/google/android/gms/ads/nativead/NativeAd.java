// Stand-in for the Google Mobile Ads SDK (not served by any registry): a native ad. The stand-in's ad is a plain one:
// a headline, a call to action and one solid-colour image, with no body, icon or video.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.ResponseInfo;

import java.util.Collections;
import java.util.List;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    private final ResponseInfo responseInfo;
    private final List<Image> images = Collections.<Image>singletonList(new Image() {
        @Override
        public Drawable getDrawable() {
            return new ColorDrawable(Color.rgb(0x3f, 0x6f, 0xb5));
        }
    });

    public NativeAd(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public String getHeadline() {
        return "Ad";
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return "Open";
    }

    public List<Image> getImages() {
        return images;
    }

    public Image getIcon() {
        return null;
    }

    public MediaContent getMediaContent() {
        return null;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }
}
