// Stand-in for Google Play Billing (not served by any registry): a store that answers unpaid.
// JIho is QueryProductDetailsParams under its shortened name; JIho.eekXX is one Product.
package com.android.billingclient.api;

import java.util.List;

public class JIho extends QueryProductDetailsParams {

    /** newBuilder */
    public static ywrX ywrX() {
        return new ywrX();
    }

    public static final class ywrX {
        private final JIho params = new JIho();

        public ywrX setProductList(List<? extends Product> products) {
            params.products = products;
            return this;
        }

        /**
         * Checks nothing and returns the builder's single instance; Play Billing's build throws
         * when no product list was set.
         */
        public JIho build() {
            return params;
        }

        /** setProductList */
        public ywrX eekXX(List<? extends Product> products) {
            return setProductList(products);
        }

        /** build */
        public JIho ywrX() {
            return params;
        }
    }

    public static final class eekXX extends Product {

        /** newBuilder */
        public static ywrX ywrX() {
            return new ywrX();
        }

        public static final class ywrX {
            private final eekXX product = new eekXX();

            public ywrX setProductId(String productId) {
                product.productId = productId;
                return this;
            }

            public ywrX setProductType(String productType) {
                product.productType = productType;
                return this;
            }

            /**
             * Checks nothing; Play Billing's build throws when the product id or type is missing.
             */
            public eekXX build() {
                return product;
            }

            /** setProductId */
            public ywrX eekXX(String productId) {
                return setProductId(productId);
            }

            /** setProductType */
            public ywrX GQVY(String productType) {
                return setProductType(productType);
            }

            /** build */
            public eekXX ywrX() {
                return product;
            }
        }
    }
}
