package com.renralin.advanta.ad.base;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renralin.advanta.helper.AdvantaAdsHelper;
import com.renralin.advanta.listener.AdVantaAdListener;
import com.renralin.advanta.listener.AdVantaRequestAdListener;
import com.renralin.advanta.net.bean.AdvantaConfig;
import com.renralin.advanta.net.bean.Resource;
import com.renralin.advanta.net.config.AdvantaConfigManager;
import com.renralin.advanta.net.request.AdvantaRequest;
import com.renralin.advanta.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import eventbus.AdManager;

/**
 * An AdVanta ad of one slot: a load asks the AdVanta server for the config of a pid (its ad
 * resources, the saved config's id sent along so the server may answer "noupdate"); the kind of ad
 * fetches the resources' creatives, and the first one ready is the one the next show takes. The
 * page a show starts posts its events on the ads' event bus.
 */
public abstract class AdVantaBaseAd {
    protected final Context context;
    protected final String adzCode;
    protected final int adzType;
    protected final AdVantaAdListener adVantaAdListener;
    /** The resources whose creatives are ready, by id. */
    protected final Map<Integer, Resource> requestSuccessData = new ConcurrentHashMap<>();
    protected Resource loadResource;
    protected Resource showResource;
    protected String showErrorMsg = "";

    protected AdVantaBaseAd(@NonNull Context context, String adzCode, int adzType, @NonNull AdVantaAdListener adVantaAdListener) {
        this.context = context;
        this.adzCode = adzCode;
        this.adzType = adzType;
        this.adVantaAdListener = adVantaAdListener;
    }

    protected void log(String msg) {
        LogUtils.logD(adzCode + " " + msg);
    }

    public void load(String pid) {
        AdvantaConfig localConfig = AdvantaConfigManager.getAdvantaConfig(pid);
        AdvantaRequest.requestAd(pid, adzType, AdvantaRequest.createRequestMap(pid, adzType, localConfig),
                new AdVantaRequestAdListener() {
                    @Override
                    public void onAdSuccess(AdvantaConfig advantaConfig) {
                        log(" config " + advantaConfig);
                        onAdLoadSuccess(advantaConfig);
                    }

                    @Override
                    public void onAdFailure(String msg) {
                        adVantaAdListener.onAdLoadFailure(msg);
                    }
                }, localConfig);
    }

    /** The slot's config has come: the kind fetches its creatives. */
    public abstract void onAdLoadSuccess(@NonNull AdvantaConfig advantaConfig);

    /** A resource's creative is ready; the first one is the one to show. */
    protected void putRequestSuccessData(Resource resource) {
        requestSuccessData.put(resource.getId(), resource);
        if (loadResource == null) {
            loadResource = resource;
        }
    }

    public boolean isLoad() {
        return loadResource != null;
    }

    /** The ready resource's price, 0 when it has none. */
    public double getAdPrice() {
        Resource resource = loadResource;
        return resource != null && resource.getPrice() != null ? resource.getPrice() : 0;
    }

    /** The ad was clicked: the resource's store page opens. */
    protected void installApp(Resource resource) {
        adVantaAdListener.onAdClick();
        goToMarket(context, resource);
    }

    /** Opens the store page of a resource's app through the in-house ads' store link. */
    public static void goToMarket(Context context, Resource resource) {
        if (resource == null || TextUtils.isEmpty(resource.getUrl())) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("downPackageName", getDlpkg(resource));
        map.put("advantaAdId", String.valueOf(resource.getAdvantaAdId()));
        map.put("videoMaterialId", String.valueOf(resource.getId()));
        map.put("url", resource.getUrl());
        map.put("embeddedDownload", String.valueOf(resource.getEmbeddedInstall()));
        AdvantaAdsHelper.getInstance().goToMarket(context, map);
    }

    /** The package of the app a resource advertises: the "id" of its store link. */
    protected static String getDlpkg(Resource resource) {
        String id = Uri.parse(resource.getUrl()).getQueryParameter("id");
        return id == null ? "" : id;
    }

    protected void tryUnregisterEventBus() {
        if (AdManager.getInstance().isRegistered(this)) {
            AdManager.getInstance().unregister(this);
        }
    }

    public void destroy() {
        showResource = null;
        tryUnregisterEventBus();
    }
}
