/*
 * Turns each paid event of the manager's mInterstitialAd into revenue reporting. A PurchaseData
 * built from the value, ids and adapter name passes through PurchaseReporter's priceFilterMap
 * check. A positive value is then stored as interShowEcpm, sent to AdsManager.ecpmCallBack, and
 * reported as a micros string. That report goes through the manager or a sub PID for the AdMob
 * main adapter, and otherwise through the show id ReportManager holds for adzId.
 */
package com.ads.manager;

import android.text.TextUtils;

import com.renralin.core.AdsManager;
import com.common.common.utils.NumberFormatUtils;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.jh.mediation.adapters.AdmobSubPidHelper;
import com.jh.report.ReportManager;
import com.jh.utils.MaxNetworkUtils;
import com.jh.utils.PurchaseReporter;

class InterstitialPaidEventListener implements OnPaidEventListener {

    /**
     * Through this link, the manager's current ad and config are read at event time.
     */
    final InterstitialLoadCallback loadCallback;

    InterstitialPaidEventListener(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        // Null values are dropped without any report.
        if (adValue != null) {

            // The amount is micros divided by 1000000.0 in floating point, so 750,000 micros gives
            // 0.75.
            PurchaseReporter.PurchaseData purchaseData = new PurchaseReporter.PurchaseData(adValue.getValueMicros() / 1000000.0, InterstitialAdManager.platformId, loadCallback.manager.mDAUInterstitialConfig.adzCode, loadCallback.manager.mIntersLoadName);
            purchaseData.setPrecisionType(adValue.getPrecisionType());
            purchaseData.setRotaMessage(loadCallback.manager.mDAUInterstitialConfig.setId, loadCallback.manager.mDAUInterstitialConfig.flowGroupId, loadCallback.manager.mDAUInterstitialConfig.rotaId);
            // Only the AdMob main adapter fills the primary creative id, using the manager's
            // stored response id. Other adapters get an SDK creative id looked up by
            // adzUnionIdVals.
            if (MaxNetworkUtils.isAdmobMainClassName(loadCallback.manager.mIntersLoadName)) {
                purchaseData.setCreativeIdSdk(loadCallback.manager.getCreative(loadCallback.manager.mDAUInterstitialConfig));
                purchaseData.setCreativeIdPrimary(loadCallback.manager.getCreative(loadCallback.manager.mDAUInterstitialConfig));
            } else {
                purchaseData.setCreativeIdSdk(ReportManager.getInstance().getCreativeId(loadCallback.manager.mDAUInterstitialConfig.adzUnionIdVals));
            }
            // This gate runs before the zero check, so zero-valued events are still offered to
            // canReportAdmobPurchase. Rejection skips everything that follows.
            if (!PurchaseReporter.getInstance().canReportAdmobPurchase(purchaseData, loadCallback.manager.mDAUInterstitialConfig.priceFilterMap)) {
                return;
            }
            //支付ID符合要求，可以汇报支付信息
            if (adValue.getValueMicros() <= 0) {
                // Zero or negative micros leave interShowEcpm as it was.
                return;
            }
            loadCallback.manager.interShowEcpm = NumberFormatUtils.toDouble(adValue.getValueMicros(), 0.0) / 1000000.0;
            AdsManager.getInstance().ecpmCallBack(loadCallback.manager.mDAUInterstitialConfig.adzType, NumberFormatUtils.toDouble(adValue.getValueMicros(), 0.0) / 1000000.0);
            // The string holds the undivided micros, not the 0.75-style amount.
            String valueStr = NumberFormatUtils.toStringValue(adValue.getValueMicros());
            if (MaxNetworkUtils.isAdmobMainClassName(loadCallback.manager.mIntersLoadName)) {
                // An empty or matching sub PID reports through the manager with 1. Any other sub
                // PID goes to ReportManager with adzUnionIdVals as the parent.
                String subAdmob = AdmobSubPidHelper.getInstance().getSubAdmobPid(loadCallback.manager.mInterstitialAd.getResponseInfo());
                //判断PID是子聚合adId,还是普通的PID
                if (TextUtils.isEmpty(subAdmob) || subAdmob.equals(loadCallback.manager.mDAUInterstitialConfig.adzUnionIdVals)) {
                    //PID为普通的Id
                    loadCallback.manager.reportPrice(loadCallback.manager.mDAUInterstitialConfig, valueStr, 1);
                } else {
                    //为聚合Id，上报子聚合
                    ReportManager.getInstance().reportPrice(subAdmob, valueStr, loadCallback.manager.mDAUInterstitialConfig.adzUnionIdVals);
                }

            } else {
                // With no show id for adzId yet, the price is passed to saveShowPrice rather than
                // reported.
                String idVal = (ReportManager.getInstance().getShowIdValue(loadCallback.manager.mDAUInterstitialConfig.adzId));
                if (TextUtils.isEmpty(idVal)) {
                    ReportManager.getInstance().saveShowPrice(loadCallback.manager.mDAUInterstitialConfig.adzId, valueStr);
                } else {
                    ReportManager.getInstance().reportPrice(idVal, valueStr, loadCallback.manager.mDAUInterstitialConfig.adzUnionIdVals);
                }
            }
        }
    }
}
