// Stand-in for Google Play Billing (not served by any registry): a store that answers unpaid.
// A product is built from the id and type it was asked for; the stand-in knows no title, description or price.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** Shortened names: GQVY/unB id/type, StZRP/ywrX title/description, eekXX one-time offer, UoC subscription offers. */
public class ProductDetails {
    private final String productId;
    private final String productType;
    private final List<unB> subscriptionOffers;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
        // Unlike Play Billing, a subscription gets one offer whose token is its product id, and
        // every price is 0 micros with empty text.
        subscriptionOffers = BillingClient.ProductType.SUBS.equals(productType)
                ? Collections.singletonList(new unB(productId)) : null;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public List<unB> getSubscriptionOfferDetails() {
        return subscriptionOffers;
    }

    public String GQVY() {
        return productId;
    }

    public String unB() {
        return productType;
    }

    public String StZRP() {
        return "";
    }

    public String ywrX() {
        return "";
    }

    /** The one-time purchase offer (in-app products only). */
    public eekXX eekXX() {
        return subscriptionOffers == null ? new eekXX() : null;
    }

    public List<unB> UoC() {
        return subscriptionOffers;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId=" + productId + ", productType=" + productType + "}";
    }

    /** A price (a pricing phase or the one-time offer): eekXX micros, ywrX formatted, GQVY currency. */
    public static final class eekXX {
        public long eekXX() {
            return 0;
        }

        public String ywrX() {
            return "";
        }

        public String GQVY() {
            return "";
        }
    }

    /** A subscription offer: ywrX/getOfferToken its token, eekXX its pricing phases. */
    public static final class unB {
        private final String offerToken;

        unB(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public String ywrX() {
            return offerToken;
        }

        public PricingPhases eekXX() {
            return new PricingPhases();
        }
    }

    /** The pricing phases of an offer: ywrX is the list. */
    public static final class PricingPhases {
        public List<eekXX> ywrX() {
            return Collections.singletonList(new eekXX());
        }
    }
}
