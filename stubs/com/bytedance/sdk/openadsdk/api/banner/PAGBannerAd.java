// Stand-in for the Pangle SDK (not served by any registry): a plain ad network that fills at once.
// The banner is a plain grey view: attached to a window it calls back showed + revenue, tapped it calls back clicked.
package com.bytedance.sdk.openadsdk.api.banner;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;

import standin.AdStandIn;

/**
 * Makes a light-grey view sized from the request's dp size; its first attachment posts showed then
 * revenue, and taps report a click to whichever callback is set.
 */
public class PAGBannerAd {
    private final PAGAdEcpmInfo ecpmInfo;
    private FrameLayout view;
    private boolean showed;
    private PAGBannerAdInteractionCallback callback;

    private PAGBannerAd(String unitId, PAGBannerRequest request) {
        ecpmInfo = new PAGAdEcpmInfo(unitId, AdStandIn.price);
        float density = request.context.getResources().getDisplayMetrics().density;
        view = new FrameLayout(request.context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (showed) return;
                showed = true;
                AdStandIn.post(new Runnable() {
                    @Override
                    public void run() {
                        // If no callback is set by the time this runs, the show is never reported,
                        // since showed is already true.
                        if (callback == null) return;
                        callback.onAdShowed();
                        callback.onAdReturnRevenue(ecpmInfo);
                    }
                });
            }
        };
        view.setMinimumWidth((int) (request.size.width * density));
        view.setMinimumHeight((int) (request.size.height * density));
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onAdClicked();
            }
        });
    }

    public static void loadAd(final String unitId, final PAGBannerRequest request,
                              final PAGBannerAdLoadCallback callback) {
        AdStandIn.answerLoad(new Runnable() {
            @Override
            public void run() {
                callback.onAdLoaded(new PAGBannerAd(unitId, request));
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.onError(new PAGErrorModel(204, "no fill"));
            }
        });
    }

    public void setAdInteractionCallback(PAGBannerAdInteractionCallback callback) {
        this.callback = callback;
    }

    public PAGRevenueInfo getPAGRevenueInfo() {
        return new PAGRevenueInfo(ecpmInfo);
    }

    public View getBannerView() {
        return view;
    }

    public void destroy() {
        callback = null;
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
