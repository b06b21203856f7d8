/*
 * Lazily creates one ReportPurchaseHelper that fetches the ReportAppPurchaseProvider and
 * initialises it in its constructor, then forwards combined ad-and-pay revenue and per-ad revenue
 * reports to it. Reports are dropped when no provider was found at construction.
 */
package ads.tracking;

import com.common.route.report.ReportAppPurchaseProvider;

import router.ProviderRegistry;

public class ReportPurchaseHelper {

    private static volatile ReportPurchaseHelper instance;
    private static ReportAppPurchaseProvider reportPurchaseProvider;

    public static ReportPurchaseHelper getInstance() {
        if (instance == null) {
            synchronized (ReportPurchaseHelper.class) {
                if (instance == null) {
                    instance = new ReportPurchaseHelper();
                }
            }
        }
        return instance;
    }

    private ReportPurchaseHelper() {
        reportPurchaseProvider = ProviderRegistry.getInstance().getProvider(ReportAppPurchaseProvider.class);

        // Calling init here means the first getInstance already initialises the provider; an extra
        // public init call initialises it again.
        init();
    }

    public void init(){
        if (null != reportPurchaseProvider) {
            reportPurchaseProvider.init();
        }
    }

    // 汇报广告及支付收入
    public void reportAdPayRevenue(float revenueDouble) {
        if (null != reportPurchaseProvider){
            reportPurchaseProvider.reportAdsAndPayRevenue(revenueDouble);
        }
    }

    /**
     * appLovilinType and rewardedType are plain ints passed through; the provider sets their
     * meaning.
     */
    public void reportAdsRevenue(float revenue, int appLovilinType, String adUnitId, String networkStr, int rewardedType) {
        if (null != reportPurchaseProvider){
            reportPurchaseProvider.reportAdsRevenue(revenue, appLovilinType, adUnitId, networkStr, rewardedType);
        }
    }
}
