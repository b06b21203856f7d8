/*
 * Loads and shows an AppLovin MAX app-open ad in either bidding or waterfall mode, and reports
 * which network filled it and at what price. startRequestAd resets per-request state and
 * initialises the AppLovin SDK; only after init succeeds does loadAd create a fresh MaxAppOpenAd
 * wired to the two shared listener fields. onAdLoaded works out the filling network, sets ecpm and
 * the report state (extraReportParameter, canReportData, canReportBidding), then notifies the base
 * class, with a price only when bidding. onAdRevenuePaid reports the price and schedules a
 * purchase report 2 seconds later. startShowAd shows the ad only if it is ready.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ads.callback.BiddingRewardListener;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.common.common.utils.NumberFormatUtils;
import com.jh.bean.MaxPriceBean;
import com.jh.report.ReportManager;
import com.jh.utils.BiddingReportUtils;
import com.jh.utils.MaxNetworkUtils;
import com.jh.utils.MaxPriceUtils;
import com.jh.utils.PurchaseReporter;
import config.AdConfigBase;
import config.AdNetworkConfig;
import config.AdPlatConfig;

import ads.tracking.MaxFetcherHelper;

import java.util.HashMap;

public class MaxHotSplashAdapter extends BaseSplashAdapter {

    public static final int ADPLAT_ID = 760;//聚合Id
    public static final int ADPLAT_C2S_ID = 859;
    private static final String TAG = "------Max HotSplash ";
    private String mPid;//广告id
    private String adNetWorkName = "";
    private String loadNetWorkName = "";
    /**
     * The price of the current load; loadAd resets it to 0, onAdLoaded sets it, and getSDKPrice
     * returns it.
     */
    private double ecpm = 0.0d;
    /**
     * Virtual ids looked up from the child placement in onAdLoaded; null when no mapping is found,
     * which setBidPlatformId treats as unknown mediation info.
     */
    private AdNetworkConfig mVirIds = null;
    private MaxAppOpenAd mMaxAppOpenAd;
    private String childPlacementId;

    /**
     * Cleared at each startRequestAd, filled by setBidPlatformId or setWFPlatformId, and returned
     * as-is by getExtraReportParameter.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    public MaxHotSplashAdapter(ViewGroup viewGroup, Context context, AdConfigBase adConfigBase, AdPlatConfig adPlatConfig, BiddingRewardListener biddingRewardListener) {
        super(viewGroup, context, adConfigBase, adPlatConfig, biddingRewardListener);
    }

    private void log(String msg) {
    }

    /**
     * Has a side effect: for the Facebook network a price below the floor is raised to the floor,
     * e.g. floor 0.5 and ecpm 0.2 leave ecpm at 0.5 and return true; it must run after ecpm is
     * set.
     */
    private boolean isErrorMetaPrice(String networkName) {
        double floorPrice = getBidOrWfFloorPrice();
        if (ecpm < floorPrice && "Facebook".equalsIgnoreCase(networkName)) {
            ecpm = floorPrice;
            return true;
        }
        return false;
    }

    private void loadAd() {

        // Destroys any earlier ad so only one MaxAppOpenAd and one set of listeners is live at a
        // time.
        if (mMaxAppOpenAd != null) {
            mMaxAppOpenAd.destroy();
            mMaxAppOpenAd = null;
        }

        // Reset so getSDKPrice cannot return the previous load's price before this load finishes.
        ecpm = 0d;
        mMaxAppOpenAd = new MaxAppOpenAd(mPid);
        mMaxAppOpenAd.setListener(maxAdListener);
        mMaxAppOpenAd.setRevenueListener(maxAdRevenueListener);

        // Bidding reports both a child and a union bid request; waterfall reports only the union
        // request.
        if (isBidding()) {
            reportChildBidRequest();
            reportUnionBidRequest();
        } else {
            reportUnionRequest();
        }

        mMaxAppOpenAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                log("creativeId:" + s);
                setCreativeId(s);
            }
        });
        // The floor is applied before loadAd so that it affects this load.
        backFloorPriceToMax(mMaxAppOpenAd);
        mMaxAppOpenAd.loadAd();
        setRotaRequestTime();
    }

    /**
     * 配置SetMaxIdPrice为1时，将我方底价传给Max
     */
    public void backFloorPriceToMax(MaxAppOpenAd mMaxAppOpenAd) {
        // If SetMaxIdPrice is missing, the default "0" means no floor is sent to MAX.
        String backFill = NumberFormatUtils.toStringOrDefault(adzConfig.customParams.get("SetMaxIdPrice"), "0");
        if (TextUtils.equals(backFill, "1")) {
            double floorPrice = getBidOrWfFloorPrice();
            MaxAdHelper.setHotSplashBackFloorPriceToMax(mMaxAppOpenAd, floorPrice);
        }
    }

    private MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            // Callbacks that arrive after the base class timed out or after the activity started
            // finishing are ignored.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            log("onAdLoaded ");

            MaxFetcherHelper.getInstance().registerMaxAd(ad);

            String mSplashLoadName = "";
            if (ad.getNetworkName() != null) {
                mSplashLoadName = ad.getNetworkName();
                loadNetWorkName = ad.getNetworkName();
            }
            log("mSplashLoadName: " + mSplashLoadName);
            childPlacementId = BiddingReportUtils.getInstance().getMaxBiddingReportPid(mSplashLoadName,
                    ad.getNetworkPlacement(), adzConfig, mPid, isBidding());
            mVirIds = BiddingReportUtils.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
            ecpm = ad.getRevenue();

            // isErrorMetaPrice is evaluated first, so it can raise ecpm before the <= 0 test; only
            // in these cases is adNetWorkName set, otherwise it stays empty from startRequestAd.
            if (isErrorMetaPrice(mSplashLoadName)
                    || ecpm <= 0) {
                // Reports the raw revenue, not the ecpm that may have been raised to the floor.
                reportFilledValueEvent(mSplashLoadName, childPlacementId, ad.getRevenue());
                adNetWorkName = mSplashLoadName;
            }

            // Bidding passes ecpm, which may be floor-adjusted, to the base class; waterfall
            // success carries no price.
            if (isBidding()) {
                setBidPlatformId(mSplashLoadName);
                notifyRequestAdSuccess(ecpm);

                reportUnionBidRequestSuccess(ecpm);
            } else {
                setWFPlatformId(mSplashLoadName);
                notifyRequestAdSuccess();
            }

            // The price bean is built from the raw revenue and the virtual ids found above.
            MaxPriceBean maxPriceBean = MaxPriceUtils.getInstance().getMaxPriceBean(ad, adzConfig,
                    isBidding(), getMaxPricePlatId(mVirIds), getMaxPriceAdzPlat(mVirIds),
                    ad.getRevenue());
            setMaxPriceSuccessPlat(maxPriceBean.getMaxPriceSuccessPlat());
            setSecondPriceMax(maxPriceBean.getSecondBidPrice(), maxPriceBean.getSecondBidPriceBackUp(),
                    maxPriceBean.getPriceAdzPlat());
            reportMaxBidPriceRequestSuccess(maxPriceBean.getMaxPriceSuccessPlat(),
                    childPlacementId, mPid);
        }

        @Override
        public void onAdLoadFailed(String s, MaxError maxError) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoadFailed: " + "errorCode: " + maxError.getCode() + " errorMsg: " + maxError.getMessage());
            // In waterfall mode a failed load still reports the request; in bidding mode the bid
            // request was already reported in loadAd.
            if (!isBidding()) {
                reportRequestAd();
            }
            notifyRequestAdFail(maxError.getCode(), maxError.getMessage());
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log("onAdDisplayed: ");
            MaxFetcherHelper.getInstance().registerMaxAd(ad);
            notifyShowAd();
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
            MaxFetcherHelper.getInstance().registerMaxAd(ad);

            log("onAdLoadFailed：" + " errorCode: " + maxError.getCode() + " errorMsg: " + maxError.getMessage());
            // The show failure is flagged as coming from the main platform when the failing
            // network is AppLovin or the AppLovin exchange.
            setShowFailMainPlat(MaxNetworkUtils.isMaxApplovin(ad.getNetworkName())
                    || MaxNetworkUtils.isMaxApplovinExchange(ad.getNetworkName()));
            notifyShowAdError(maxError.getCode(), maxError.getMessage());
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log("onAdHidden: ");
            MaxFetcherHelper.getInstance().registerMaxAd(ad);
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log("onAdClicked: ");
            MaxFetcherHelper.getInstance().registerMaxAd(ad);
            notifyClickAd();
        }

    };

    /**
     * Runs 2000 ms later on the main thread, then adds the creative ids, rota info and second
     * prices before reporting; the primary id comes from the adapter's creativeId field.
     */
    private void reportMaxValue(PurchaseReporter.PurchaseData purchaseData, boolean subWin, String reportPid, boolean
            canReportData) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                purchaseData.setCreativeIdPrimary(creativeId);
                purchaseData.setRotaMessage(adzConfig.setId,adzConfig.flowGroupId,adzConfig.rotaId);
                purchaseData.setSecond_price_max(getMaxSecondPrice());
                purchaseData.setSecond_price_backup(getMaxSecondPriceBackUp());

                // When the main network won, the SDK creative id is the adapter's own; otherwise
                // it is looked up in ReportManager by reportPid.
                if (subWin) {
                    purchaseData.setCreativeIdSdk(creativeId);
                } else {
                    String creativeId = ReportManager.getInstance().getCreativeId(reportPid);
                    purchaseData.setCreativeIdSdk(creativeId);
                }

                PurchaseReporter.getInstance().reportMaxAppPurchase(purchaseData, canReportData);
            }
        }, 2000);
    }

    /**
     * Bidding mode: AppLovin allows data reporting with no extra parameters; the exchange adds its
     * own platform id (871 while bidding); any other network blocks data reporting and, if its
     * virtual ids are known, enables bidding reports when they mark bidding as 1.
     */
    private void setBidPlatformId(String mSplashLoadName) {
        if (MaxNetworkUtils.isMaxApplovin(mSplashLoadName)) {
            //设置当前展示为applovin胜出
            canReportData = true;
        } else if (MaxNetworkUtils.isMaxApplovinExchange(mSplashLoadName)) {
            //设置当前展示为applovinExchange胜出
            canReportData = true;
            extraReportParameter.put("platformId", getMaxExchangePlatId());
            extraReportParameter.put("isSubPlat", 3);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
        } else {
            canReportData = false;
            //当前mediation sdk 信息获取不到
            if (mVirIds == null) {
                canReportBidding = false;
            } else {
                if (mVirIds.bidding == 1) {
                    canReportBidding = true;
                } else {
                    canReportBidding = false;
                }
                //设置当前子平台展示信息
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
            }
        }
    }

    /**
     * Waterfall mode: only AppLovin and the exchange allow data reporting and report the request
     * here, the exchange with plat id 805; other networks just block data reporting.
     */
    private void setWFPlatformId(String mSplashLoadName) {
        if (MaxNetworkUtils.isMaxApplovin(mSplashLoadName)) {
            //设置当前展示为applovin胜出
            canReportData = true;
            reportRequestAd();
        } else if (MaxNetworkUtils.isMaxApplovinExchange(mSplashLoadName)) {
            //设置当前展示为applovinExchange胜出
            canReportData = true;
            extraReportParameter.put("platformId", getMaxExchangePlatId());
            extraReportParameter.put("isSubPlat", 3);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
            reportRequestAd();
        } else {
            canReportData = false;
        }
    }

    private MaxAdRevenueListener maxAdRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd ad) {

            MaxFetcherHelper.getInstance().registerMaxAd(ad);
            log("onAdRevenuePaid " + ad);
            if (ad != null) {
                String mAdLoadName = ad.getNetworkName();

                // subWin decides where the price goes: the adapter's own reportAdvPrice for the
                // main network, otherwise ReportManager keyed by reportPid.
                boolean subWin = MaxNetworkUtils.isMaxMainNetWorkName(mAdLoadName);
                int maxPriceAdzPlat = MaxPriceUtils.getAdzPlatByName(mAdLoadName);
                // This local canReportData shadows the field and comes from the price filter for
                // the network's adz plat; it also controls the delayed purchase report.
                boolean canReportData = MaxPriceUtils.canReportPurchase(ad.getRevenue(),
                        maxPriceAdzPlat, adzConfig.priceFilterMap);

                String reportPid = ReportPidHelper.getReportPid(ad, adzConfig, isBidding());
                if (canReportData) {
                    if (ad.getRevenue() > 0) {
                        // Revenue is multiplied by 1,000,000 before it is turned into a string,
                        // e.g. 0.0025 gives 2500.
                        String price = NumberFormatUtils.doubleToString(ad.getRevenue() * 1000000);
                        if (subWin) {
                            reportAdvPrice(price, 1);
                        } else {
                            ReportManager.getInstance().reportPrice(reportPid, price, mPid, creativeId);
                        }
                        reportUnionAdvPrice(price);
                    }
                }

                PurchaseReporter.PurchaseData purchaseData = new PurchaseReporter.PurchaseData(ad.getRevenue(),
                        adPlatConfig.platId, adzConfig.adzCode, mAdLoadName);
                purchaseData.setPrecisionTypeStr(ad.getRevenuePrecision());
                // This local creativeId shadows the field and is used only for the purchase data.
                String creativeId = ad.getCreativeId();
                if (creativeId != null) {
                    purchaseData.setCreativeId(creativeId);
                }

                reportMaxValue(purchaseData, subWin, reportPid, canReportData);
            }
        }
    };

    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public double getSDKPrice() {
        return ecpm;
    }

    @Override
    public HashMap<String, Object> getExtraCreativeInfo(int requestType) {
        HashMap<String, Object> extraCreativeInfo = new HashMap<>();
        MaxFetcherHelper.getInstance().putExtraCreativeInfo(extraCreativeInfo, mPid, requestType);
        // Returns null rather than an empty map when the helper added nothing for this pid.
        return extraCreativeInfo.isEmpty() ? null : extraCreativeInfo;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public Integer getMaxExchangePlatId() {
        // The exchange plat id depends on the mode: 871 when bidding, 805 for waterfall.
        return isBidding() ? 871 : 805;
    }

    @Override
    protected int getMediationType() {
        return 3;
    }

    @Override
    public boolean isLoaded() {
        //判断广告是否准备好
        if (mMaxAppOpenAd != null && mMaxAppOpenAd.isReady()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
    }

    @Override
    public String getLoadNetWorkName() {
        return loadNetWorkName;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }


    /**
     * 请求广告
     */
    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Clears report parameters left over from the previous request before this one fills them
        // again.
        if (!extraReportParameter.isEmpty())
            extraReportParameter.clear();
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 1)
            return false;
        // Only the first comma-separated id is used as the MAX ad unit id.
        mPid = adIds[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid))
            return false;
        adNetWorkName = "";
        setCreativeId("");

        // If the init manager does not allow initialising at request time, no load is attempted
        // and the request fails at once.
        if (!ApplovinInitManager.getInstance().InitAtRequest()) {
            return false;
        }
        ApplovinInitManager.getInstance().setMediationProvider("max");
        // The ad loads only from onInitSucceed, after the activity is checked again; onInitFail
        // does nothing.
        ApplovinInitManager.getInstance().initSDK(ctx, "", new ApplovinBaseInitManager.SdkInitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                log("onInitSucceed");
                loadAd();
            }

            @Override
            public void onInitFail(Object error) {
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        // Saves the bidding prices under the child placement found in onAdLoaded before showing.
        ReportManager.getInstance().saveBiddingPrice(childPlacementId,
                getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread, since the ad may have expired or
                // failed since isLoaded was last called.
                if (isLoaded()) {
                    mMaxAppOpenAd.showAd();
                }
            }
        });
    }

}
