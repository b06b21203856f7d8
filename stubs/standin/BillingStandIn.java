// Not part of any SDK: the one test hook of the Play Billing stand-in (stubs/com/android/billingclient/api),
// which otherwise answers unpaid.
package standin;

import com.android.billingclient.api.Purchase;

public final class BillingStandIn {
    /**
     * For tests only: the purchase that the next purchase flow delivers (the hook is then cleared).
     * Null, as in every run: purchase flows end cancelled, unpaid.
     */
    public static volatile Purchase nextPurchase;

    private BillingStandIn() {
    }
}
