/*
 * Loads and shows a full-screen video ad for one ad zone. When the base class delivers a config,
 * onAdLoadSuccess fetches each resource's video, playable page, card image and icon; the first
 * video or playable file that becomes available marks that resource ready and raises the
 * listener's onAdLoadSuccess at most once per config. show moves loadResource into showResource,
 * packs its fields into a Bundle and starts AdVantaVideoAct. Events posted back from that activity
 * arrive in onVideoReportEvent, which forwards them to the listener and tears down on close or
 * show failure.
 */
package com.renralin.advanta.ad.video;

import app.res.ResourceHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renralin.advanta.ad.base.AdVantaBaseAd;
import com.renralin.advanta.ad.constant.AdVantaConstant;
import com.renralin.advanta.ad.videoact.AdVantaVideoAct;
import com.renralin.advanta.ad.videoact.VideoSubscribeEvent;
import com.renralin.advanta.listener.AdVantaAdListener;
import com.renralin.advanta.listener.AdVantaRequestVideoListener;
import com.renralin.advanta.net.bean.AdvantaConfig;
import com.renralin.advanta.net.bean.CAd;
import com.renralin.advanta.net.bean.Resource;
import com.renralin.advanta.net.request.AdvantaRequest;
import com.renralin.advanta.utils.AdvantaImageCache;
import com.renralin.advanta.utils.AdvantaUtil;
import com.jh.utils.StatisticReporter;
import com.safedk.android.utils.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import events.AdManager;

public class AdVantaVideoAd extends AdVantaBaseAd {
    /**
     * Set by each onAdLoadSuccess and cleared by the first notifySuccess after it, so the listener
     * hears one load success per config even when several resources become ready; also touched
     * from download callbacks.
     */
    private volatile boolean isNeedNotifySuccess = false;

    public AdVantaVideoAd(@NonNull Context context, String adzCode, int animationType, @NonNull AdVantaAdListener adVantaAdListener) {
        super(context, adzCode, animationType, adVantaAdListener);
    }

    /**
     * 已看视频以及新广告均加载完成，通知广告加载成功
     *
     * @param curId 广告id
     */
    private void notifySuccess(int curId) {
        // Runs for a resource when its video or playable file becomes available; its id is first
        // taken out of allRequestCreativeId, the collection filled in onAdLoadSuccess.
        allRequestCreativeId.remove(curId);
        // Skipped while an ad is showing, which keeps the ids that show already reported for that
        // ad; a missing loadResource is reported as two empty strings.
        if (showResource == null) {
            String creativeId = "";
            if (loadResource == null) {
                creativeId = "" + creativeId;
            } else {
                creativeId = "" + loadResource.getId();
            }

            String advantaAdId = "";
            if (loadResource == null) {
                advantaAdId = "" + advantaAdId;
            } else {
                advantaAdId = "" + loadResource.getAdvantaAdId();
            }

            adVantaAdListener.onAdCreativeId(creativeId, advantaAdId);
        }
        // Example: a config with three resources sets the flag once; the first resource to become
        // ready clears it and fires onAdLoadSuccess, and the other two only run the steps above.
        if (isNeedNotifySuccess) {
            isNeedNotifySuccess = false;
            adVantaAdListener.onAdLoadSuccess();
        }
    }

    /**
     * 注册和视频事件的订阅者
     */
    private void registeredVideoSubscriber() {
        // The check keeps repeated show calls from registering the same object twice; registration
        // is what lets onVideoReportEvent receive the activity's VideoSubscribeEvent posts.
        if (!AdManager.getInstance().isRegistered(this)) {
            AdManager.getInstance().register(this);
        }
    }

    /**
     * 请求视频资源
     *
     * @param resource 广告信息
     */
    private void requestVideoMaterial(@NonNull final Resource resource) {
        // Reset per request so that whichever of the two material requests below completes first
        // is the only one that marks the resource ready.
        resource.setExistVideoResourcePath(false);
        // The vDtl video (isPlayAds false) is the only source that sets videoPath; a resource
        // without vDtl depends on playResUrl alone.
        if (resource.getvDtl() != null) {
            String vUrl = resource.getvDtl().getVUrl();
            requestVideoOrPlayAds(resource, vUrl, false);
        }
        // The playable file goes through the same path but never changes videoPath.
        String playResUrl = resource.getPlayResUrl();
        requestVideoOrPlayAds(resource, playResUrl, true);
        String cAdUrl = "";
        // Only the first card of getCAd is fetched; a null or empty list leaves cAdUrl empty and
        // the card is skipped.
        if (resource.getCAd() != null && !resource.getCAd().isEmpty()) {
            cAdUrl = resource.getCAd().get(0).getCAdRes();
        }
        String cAdFileName = AdvantaUtil.extractFileName(cAdUrl);
        if (!TextUtils.isEmpty(cAdUrl) && !TextUtils.isEmpty(cAdFileName)) {
            // Images already on disk are only preloaded into AdvantaImageCache; missing ones are
            // requested.
            if (!AdvantaUtil.isImageFileExist(cAdFileName)) {
                tryRequestImage(cAdUrl, cAdFileName);
            } else {
                AdvantaImageCache.preload(cAdFileName);
            }
        }
        // The icon is handled like the card, but without the empty-URL and empty-name checks.
        String iconUrl = resource.getIconurl();
        String iconFileName = AdvantaUtil.extractFileName(iconUrl);
        if (!AdvantaUtil.isImageFileExist(iconFileName)) {
            tryRequestImage(iconUrl, iconFileName);
        } else {
            AdvantaImageCache.preload(iconFileName);
        }
    }

    /**
     * Makes one file of a resource available: empty URLs or names and URLs already in
     * AdvantaRequest.requestIngVideoMaterial are skipped, a name accepted by isVideoFilePath is
     * used at once, and anything else is downloaded. isPlayAds tells the playable page (true) from
     * the vDtl video (false).
     */
    private void requestVideoOrPlayAds(@NonNull final Resource resource, String playResUrl, final boolean isPlayAds) {
        String playResName = AdvantaUtil.extractFileName(playResUrl);
        log(" requestVideoMaterial isPlayAds " + isPlayAds + " url " + playResUrl);
        log(" requestVideoMaterial isVideoFilePath " + AdvantaUtil.isVideoFilePath(playResName));
        if (!TextUtils.isEmpty(playResUrl)
                && !TextUtils.isEmpty(playResName)
                && !AdvantaRequest.requestIngVideoMaterial.contains(playResUrl)) {

            // File already usable: mark ready now. Example: a cached vDtl video with an uncached
            // playable marks the resource ready on the first call; the later playable download
            // finds the flag set and adds nothing.
            if (AdvantaUtil.isVideoFilePath(playResName)) {
                if (!isPlayAds) {
                    resource.setVideoPath(AdvantaUtil.getVideoPath(playResName));
                }
                if (!resource.isExistVideoResourcePath()) {
                    resource.setExistVideoResourcePath(true);
                    putRequestSuccessData(resource);
                    notifySuccess(resource.getId());
                }
            } else {
                // A failed download only logs, so a resource whose every source fails never
                // reaches putRequestSuccessData or notifySuccess.
                AdvantaRequest.videoRequest(playResUrl, new AdVantaRequestVideoListener() {
                    @Override
                    public void onRequestFailure(String playResUrl) {
                        log(" requestVideoMaterial onRequestFailure path " + playResUrl);
                    }

                    @Override
                    public void onRequestSuccess(String playResUrl) {
                        // Same ready step as the cached branch; the existVideoResourcePath check
                        // limits it to once per resource even if both downloads succeed.
                        if (!isPlayAds) {
                            resource.setVideoPath(AdvantaUtil.getVideoPath(playResName));
                        }
                        log(" requestVideoMaterial onRequestSuccess playResName path " + playResUrl);
                        if (!resource.isExistVideoResourcePath()) {
                            resource.setExistVideoResourcePath(true);
                            putRequestSuccessData(resource);
                            notifySuccess(resource.getId());
                        }
                    }
                }, playResName);
            }
        }


    }

    /**
     * Clears only showResource; loadResource is kept, so an ad loaded in the background can still
     * be shown after the subscription is dropped.
     */
    @Override
    public void destroy() {
        showResource = null;
        tryUnregisterEventBus();
    }


    @Override
    public void onAdLoadSuccess(@NonNull AdvantaConfig advantaConfig) {
        // Set before the loop because a cached file makes requestVideoMaterial call notifySuccess
        // synchronously, and that call reads this flag.
        isNeedNotifySuccess = true;
        for (Resource resource : advantaConfig.getResourceList()) {
            if (resource == null) {
                continue;
            }
            // Each id is recorded before its request so a synchronous notifySuccess inside
            // requestVideoMaterial already finds it.
            allRequestCreativeId.add(resource.getId());
            requestVideoMaterial(resource);
        }
    }

    /**
     * Runs on the main thread for each VideoSubscribeEvent posted while this object is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoReportEvent(VideoSubscribeEvent event) {
        log(hashCode() + " onVideoReportEvent event " + event);
        switch (event) {
            case ON_AD_SHOW:
                adVantaAdListener.onFailAdvantaCreativeId(getAllRequestCreativeIds());
                boolean installByBrowser = false;
                // installByBrowser stays false unless the showing resource has embeddedInstall 1
                // and StatisticReporter.canOnlineInstall accepts its package.
                if (showResource != null && showResource.getEmbeddedInstall() == 1) {
                    String dlpkg = getDlpkg(showResource);
                    installByBrowser = StatisticReporter.canOnlineInstall(context, dlpkg);
                }
                adVantaAdListener.onAdShow(installByBrowser, showErrorMsg);
                break;
            case ON_AD_CLICK:
                installApp(showResource);
                break;
            case ON_AD_PLAY:
                installApp(showResource, false);
                adVantaAdListener.onAdPlay();
                break;
            case PLAY_CHALLENGE_STARTED:
                adVantaAdListener.onPlayChallengeStarted();
                break;
            case PLAY_ENDCARD_SHOWN_WIN:
                installApp(showResource, false);
                adVantaAdListener.onPlayEndCardShown(true);
                break;
            case PLAY_ENDCARD_SHOWN_LOS:
                installApp(showResource, false);
                adVantaAdListener.onPlayEndCardShown(false);
                break;
            // destroy runs before onAdClose, so showResource is cleared and the subscription is
            // gone by the time the listener reacts.
            case ON_AD_CLOSE:
                destroy();
                adVantaAdListener.onAdClose();
                break;
            case ON_AD_COMPLETED:
                adVantaAdListener.onAdCompleted();
                break;
            // A failed show is reported with an empty message and then also closed, so listeners
            // see onAdShowFailure followed by onAdClose.
            case ON_AD_SHOW_FAILURE:
                destroy();
                adVantaAdListener.onAdShowFailure("");
                adVantaAdListener.onAdClose();
                break;
            // Only unsubscribes; unlike ON_AD_CLOSE it keeps showResource.
            case ON_AD_DESTROY:
                tryUnregisterEventBus();
                break;
        }
    }

    /**
     * Needs a completed load: without loadResource it reports onAdShowFailure and starts nothing.
     */
    public void show(Activity activity) {
        // Reset on every call; its value is later passed to onAdShow.
        showErrorMsg = "";
        int defBtnResId = ResourceHelper.getIdByName("drawable", "ic_ad_close");
        // -1 is taken as a missing close drawable; the show fails before loadResource is touched,
        // so the loaded ad remains available.
        if (defBtnResId == -1) {
            adVantaAdListener.onAdShowFailure(" ic_ad_close null ");
            return;
        }
        if (loadResource == null) {
            adVantaAdListener.onAdShowFailure(" loadResource null ");
        } else {
            // Boxing selects remove(Object), so the id is removed by value. loadResource is then
            // handed to showResource and cleared, so each loaded ad is shown once.
            requestSuccessData.remove(Integer.valueOf(loadResource.getId()));
            showResource = loadResource;
            loadResource = null;
            log(" show showResource " + showResource);
            Bundle bundle = new Bundle();
            bundle.putString("videoPath", showResource.getVideoPath());
            // Duration and keep are put only when vDtl exists; otherwise the activity receives no
            // such keys.
            if (showResource.getvDtl() != null) {
                bundle.putInt("videoDura", showResource.getvDtl().getVDura());
                bundle.putInt("keep", showResource.getvDtl().getKeep());
            }
            bundle.putString("title", showResource.getTitle());
            bundle.putString("subtitle", showResource.getText());
            bundle.putInt(AdVantaConstant.BUNDLE_CLOSE_BTN_SHOW_DELAY, showResource.getCloseBtnShowDelay());
            bundle.putInt(AdVantaConstant.BUNDLE_NO_FULLSCREEN_CLICK, showResource.getNoFullscreenClick());
            bundle.putInt(AdVantaConstant.BUNDLE_AUTO_REDIRECT, showResource.getAutoRedirect());
            String videoPlayResUrlUri = AdvantaUtil.extractFileName(showResource.getPlayResUrl());
            videoPlayResUrlUri = AdvantaUtil.getVideoPath(videoPlayResUrlUri);
            if (!TextUtils.isEmpty(videoPlayResUrlUri)) {
                videoPlayResUrlUri = "file://" + videoPlayResUrlUri;
            }
            bundle.putString("playResUrl", videoPlayResUrlUri);
            bundle.putInt("clickBtnRedirectStore", showResource.getClickBtnRedirectStore());
            bundle.putInt("clickBtnDelay", showResource.getClickBtnDelay());
            bundle.putString("adtype", showResource.getAdtype());
            String iconUrl = showResource.getIconurl();
            String iconFileName = AdvantaUtil.extractFileName(iconUrl);
            bundle.putString("iconName", iconFileName);
            tryReportTestEvent(bundle.getString("adtype"), bundle.getString("videoPath"), bundle.getString("playResUrl"), showResource.getAdvantaAdId());
            // Only the first card's file name is passed, matching the single card that
            // requestVideoMaterial fetched.
            if (showResource.getCAd() != null && !showResource.getCAd().isEmpty()) {
                String cAdResUrl = showResource.getCAd().get(0).getCAdRes();
                String cardName = AdvantaUtil.extractFileName(cAdResUrl);
                bundle.putString("cardName", cardName);
            }
            bundle.putString("adzCode", adzCode);

            Intent intent = new Intent(activity, AdVantaVideoAct.class);
            intent.putExtras(bundle);
            // Registered before startActivity so that no event from the new activity arrives while
            // unsubscribed.
            registeredVideoSubscriber();
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, intent);
            adVantaAdListener.onAdCreativeId("" + showResource.getId(), "" + showResource.getAdvantaAdId());
            adVantaAdListener.onFailAdvantaCreativeId(getAllRequestCreativeIds());
            boolean installByBrowser = false;
            if (showResource.getEmbeddedInstall() == 1) {
                String dlpkg = getDlpkg(showResource);
                installByBrowser = StatisticReporter.canOnlineInstall(context, dlpkg);
            }
            adVantaAdListener.onAdShow(installByBrowser, showErrorMsg);

        }
    }

    /**
     * Logs the call, returns without action for a null intent and otherwise starts the activity
     * from the given one.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent){
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if(intent == null) return;
        activity.startActivity(intent);

    }
}
