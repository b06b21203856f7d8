/*
 * Turns each paid event of the manager's mInterstitialAdGamePlay into revenue reporting. It builds
 * a PurchaseReporter.PurchaseData from the event value, platform id, ad code, adapter name and
 * rotation ids. PurchaseReporter, using priceFilterMap, then decides whether to go on. For a
 * positive value, it stores the eCPM on the manager and passes it to AdsManager.ecpmCallBack. It
 * then reports the raw micros as a string: through the manager or under the sub PID for the AdMob
 * main adapter, and otherwise under the show id that ReportManager holds for adzId.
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

class GamePlayInterstitialPaidEventListener implements OnPaidEventListener {

    /**
     * This is shared with the full-screen callback; the manager's current ad and config are read
     * through it when the event fires.
     */
    final GamePlayInterstitialLoadCallback loadCallback;

    GamePlayInterstitialPaidEventListener(GamePlayInterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        // A null AdValue is ignored entirely.
        if (adValue != null) {

            // Dividing by 1000000.0 forces floating-point division, so 2,500,000 micros gives 2.5
            // rather than a truncated 2.
            PurchaseReporter.PurchaseData purchaseData = new PurchaseReporter.PurchaseData(adValue.getValueMicros() / 1000000.0, InterstitialAdManager.platformId, loadCallback.manager.mDAUInterstitialGamePlayConfig.adzCode, loadCallback.manager.mGamePlayIntersLoadName);
            purchaseData.setPrecisionType(adValue.getPrecisionType());
            purchaseData.setRotaMessage(loadCallback.manager.mDAUInterstitialGamePlayConfig.setId, loadCallback.manager.mDAUInterstitialGamePlayConfig.flowGroupId, loadCallback.manager.mDAUInterstitialGamePlayConfig.rotaId);
            // The AdMob main adapter gets the manager's creative id in both the SDK and primary
            // slots. Other adapters get only an SDK creative id, looked up by adzUnionIdVals.
            if (MaxNetworkUtils.isAdmobMainClassName(loadCallback.manager.mGamePlayIntersLoadName)) {
                purchaseData.setCreativeIdSdk(loadCallback.manager.getCreative(loadCallback.manager.mDAUInterstitialGamePlayConfig));
                purchaseData.setCreativeIdPrimary(loadCallback.manager.getCreative(loadCallback.manager.mDAUInterstitialGamePlayConfig));
            } else {
                purchaseData.setCreativeIdSdk(ReportManager.getInstance().getCreativeId(loadCallback.manager.mDAUInterstitialGamePlayConfig.adzUnionIdVals));
            }
            // The filter runs before the zero check, so even a zero-valued event reaches
            // canReportAdmobPurchase. A false result stops all reporting, including the eCPM
            // update.
            if (!PurchaseReporter.getInstance().canReportAdmobPurchase(purchaseData, loadCallback.manager.mDAUInterstitialGamePlayConfig.priceFilterMap)) {
                return;
            }
            //支付ID符合要求，可以汇报支付信息
            if (adValue.getValueMicros() <= 0) {
                // Zero or negative micros leave gameInterShowEcpm unchanged and report nothing.
                return;
            }
            // This is the same micros-over-one-million value used for the PurchaseData amount, so
            // 2,500,000 micros gives 2.5.
            loadCallback.manager.gameInterShowEcpm = NumberFormatUtils.toDouble(adValue.getValueMicros(), 0.0) / 1000000.0;
            AdsManager.getInstance().ecpmCallBack(loadCallback.manager.mDAUInterstitialGamePlayConfig.adzType, NumberFormatUtils.toDouble(adValue.getValueMicros(), 0.0) / 1000000.0);
            // valueStr is built from the raw micros, not the divided value, and every price report
            // below receives it.
            String valueStr = NumberFormatUtils.toStringValue(adValue.getValueMicros());
            if (MaxNetworkUtils.isAdmobMainClassName(loadCallback.manager.mGamePlayIntersLoadName)) {
                // An empty sub PID, or one matching adzUnionIdVals, reports through the manager
                // with 1. Any other sub PID is reported to ReportManager with adzUnionIdVals as
                // the parent.
                String subAdmob = AdmobSubPidHelper.getInstance().getSubAdmobPid(loadCallback.manager.mInterstitialAdGamePlay.getResponseInfo());
                //判断PID是子聚合adId,还是普通的PID
                if (TextUtils.isEmpty(subAdmob) || subAdmob.equals(loadCallback.manager.mDAUInterstitialGamePlayConfig.adzUnionIdVals)) {
                    //PID为普通的Id
                    loadCallback.manager.reportPrice(loadCallback.manager.mDAUInterstitialGamePlayConfig, valueStr, 1);
                } else {
                    //为聚合Id，上报子聚合
                    ReportManager.getInstance().reportPrice(subAdmob, valueStr, loadCallback.manager.mDAUInterstitialGamePlayConfig.adzUnionIdVals);
                }

            } else {
                // For other adapters, the price is reported under the show id kept for adzId. When
                // no id exists yet, it is handed to saveShowPrice instead.
                String idVal = (ReportManager.getInstance().getShowIdValue(loadCallback.manager.mDAUInterstitialGamePlayConfig.adzId));
                if (TextUtils.isEmpty(idVal)) {
                    ReportManager.getInstance().saveShowPrice(loadCallback.manager.mDAUInterstitialGamePlayConfig.adzId, valueStr);
                } else {
                    ReportManager.getInstance().reportPrice(idVal, valueStr, loadCallback.manager.mDAUInterstitialGamePlayConfig.adzUnionIdVals);
                }
            }
        }
    }
}
