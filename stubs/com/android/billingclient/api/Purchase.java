// Stand-in for Google Play Billing (not served by any registry): a store that answers unpaid.
// A purchase is made from the store's JSON and its signature; the app's own signature check judges them.
package com.android.billingclient.api;

public class Purchase {
    private final String originalJson;
    private final String signature;

    /**
     * Unlike Play Billing, the JSON is unparsed.
     */
    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    /** getOriginalJson */
    public String GQVY() {
        return originalJson;
    }

    /** getSignature */
    public String zpn() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
