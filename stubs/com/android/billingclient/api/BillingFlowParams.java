// Stand-in for Google Play Billing (not served by any registry): a store that answers unpaid.
// The builder ywrX takes both the public and the shortened setter names; eekXX is ProductDetailsParams.
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    String obfuscatedAccountId;
    String obfuscatedProfileId;
    List<? extends ProductDetailsParams> productDetailsParamsList;
    SkuDetails skuDetails;

    public static ywrX newBuilder() {
        return new ywrX();
    }

    /** newBuilder */
    public static ywrX ywrX() {
        return new ywrX();
    }

    public static final class ywrX {
        private final BillingFlowParams params = new BillingFlowParams();

        public ywrX setObfuscatedAccountId(String accountId) {
            params.obfuscatedAccountId = accountId;
            return this;
        }

        public ywrX setObfuscatedProfileId(String profileId) {
            params.obfuscatedProfileId = profileId;
            return this;
        }

        public ywrX setProductDetailsParamsList(List<? extends ProductDetailsParams> list) {
            params.productDetailsParamsList = list;
            return this;
        }

        /**
         * Hands back the builder's single instance, so setters called after build change an object
         * already built; Play Billing's builder makes a new BillingFlowParams on each build.
         */
        public BillingFlowParams build() {
            return params;
        }

        /** setObfuscatedAccountId */
        public ywrX eekXX(String accountId) {
            return setObfuscatedAccountId(accountId);
        }

        /** setObfuscatedProfileId */
        public ywrX GQVY(String profileId) {
            return setObfuscatedProfileId(profileId);
        }

        /** setProductDetailsParamsList */
        public ywrX unB(List<? extends ProductDetailsParams> list) {
            return setProductDetailsParamsList(list);
        }

        /** setSkuDetails */
        public ywrX UoC(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        /** build */
        public BillingFlowParams ywrX() {
            return params;
        }
    }

    public static class ProductDetailsParams {
        ProductDetails productDetails;
        String offerToken;

        public static eekXX.ywrX newBuilder() {
            return new eekXX.ywrX();
        }
    }

    /** ProductDetailsParams under its shortened name; its builder takes both setter names. */
    public static final class eekXX extends ProductDetailsParams {

        /** newBuilder */
        public static ywrX ywrX() {
            return new ywrX();
        }

        public static final class ywrX {
            private final eekXX params = new eekXX();

            public ywrX setProductDetails(ProductDetails productDetails) {
                params.productDetails = productDetails;
                return this;
            }

            public ywrX setOfferToken(String offerToken) {
                params.offerToken = offerToken;
                return this;
            }

            /**
             * Checks nothing; Play Billing's build throws when no ProductDetails was set.
             */
            public eekXX build() {
                return params;
            }

            /** setProductDetails */
            public ywrX GQVY(ProductDetails productDetails) {
                return setProductDetails(productDetails);
            }

            /** setOfferToken */
            public ywrX eekXX(String offerToken) {
                return setOfferToken(offerToken);
            }

            /** build */
            public eekXX ywrX() {
                return params;
            }
        }
    }
}
