package com.renralin.advanta.ad.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renralin.advanta.ad.base.AdVantaBaseAd;
import com.renralin.advanta.ad.constant.AdVantaConstant;
import com.renralin.advanta.ad.videoact.AdVantaVideoAct;
import com.renralin.advanta.ad.videoact.VideoSubscribeEvent;
import com.renralin.advanta.listener.AdVantaAdListener;
import com.renralin.advanta.listener.AdVantaRequestImageListener;
import com.renralin.advanta.net.bean.AdvantaConfig;
import com.renralin.advanta.net.bean.Resource;
import com.renralin.advanta.net.request.AdvantaRequest;
import com.renralin.advanta.utils.AdvantaImageCache;
import com.renralin.advanta.utils.AdvantaUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import eventbus.AdManager;

/**
 * The AdVanta interstitial: a resource's card image, fetched into the image cache, shown full
 * screen on the AdVanta page. The load has succeeded with the first image ready, and failed when
 * no resource has one.
 */
public class AdVantaIntAd extends AdVantaBaseAd {
    private int pendingImages;

    public AdVantaIntAd(@NonNull Context context, String adzCode, int adzType, @NonNull AdVantaAdListener adVantaAdListener) {
        super(context, adzCode, adzType, adVantaAdListener);
    }

    private static String imageUrl(Resource resource) {
        return resource.getCAd() == null || resource.getCAd().isEmpty() ? "" : resource.getCAd().get(0).getCAdRes();
    }

    @Override
    public void onAdLoadSuccess(@NonNull AdvantaConfig advantaConfig) {
        pendingImages = 0;
        boolean anyImage = false;
        for (final Resource resource : advantaConfig.getResourceList()) {
            if (resource == null || TextUtils.isEmpty(imageUrl(resource))) {
                continue;
            }
            final String fileName = AdvantaUtil.extractFileName(imageUrl(resource));
            pendingImages++;
            anyImage = true;
            if (AdvantaImageCache.get(fileName) != null) {
                onImageReady(resource);
                continue;
            }
            AdvantaRequest.imageRequest(imageUrl(resource), new AdVantaRequestImageListener() {
                @Override
                public void onRequestSuccess(Bitmap bitmap) {
                    AdvantaImageCache.put(fileName, bitmap);
                    onImageReady(resource);
                }

                @Override
                public void onRequestFailure(String msg) {
                    log(" image " + fileName + " failed " + msg);
                    onImageFailed();
                }
            });
        }
        if (!anyImage) {
            adVantaAdListener.onAdLoadFailure(" no resource image ");
        }
    }

    private void onImageReady(Resource resource) {
        pendingImages--;
        boolean first = loadResource == null;
        putRequestSuccessData(resource);
        if (first) {
            adVantaAdListener.onAdCreativeId("" + resource.getId(), "" + resource.getAdvantaAdId());
            adVantaAdListener.onAdLoadSuccess();
        }
    }

    private void onImageFailed() {
        if (--pendingImages == 0 && loadResource == null) {
            adVantaAdListener.onAdLoadFailure(" no resource image loaded ");
        }
    }

    public void show(Activity activity) {
        if (loadResource == null) {
            adVantaAdListener.onAdShowFailure(" loadResource null ");
            return;
        }
        requestSuccessData.remove(loadResource.getId());
        showResource = loadResource;
        loadResource = null;
        Intent intent = new Intent(activity, AdVantaVideoAct.class);
        intent.putExtra(AdVantaConstant.BUNDLE_IMAGE_NAME, AdvantaUtil.extractFileName(imageUrl(showResource)));
        intent.putExtra(AdVantaConstant.BUNDLE_CLOSE_BTN_SHOW_DELAY, showResource.getCloseBtnShowDelay());
        // Subscribed before the page starts, so its first events are not missed.
        if (!AdManager.getInstance().isRegistered(this)) {
            AdManager.getInstance().register(this);
        }
        activity.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageEvent(VideoSubscribeEvent event) {
        switch (event) {
            case ON_AD_SHOW:
                adVantaAdListener.onAdCreativeId("" + showResource.getId(), "" + showResource.getAdvantaAdId());
                adVantaAdListener.onAdShow(false, showErrorMsg);
                break;
            case ON_AD_CLICK:
                installApp(showResource);
                break;
            case ON_AD_CLOSE:
                destroy();
                adVantaAdListener.onAdClose();
                break;
            case ON_AD_SHOW_FAILURE:
                destroy();
                adVantaAdListener.onAdShowFailure("");
                adVantaAdListener.onAdClose();
                break;
            default:
                break;
        }
    }
}
