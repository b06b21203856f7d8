package com.common.ad.googlepay.listener;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.zpn;

import java.util.List;

/**
 * The answer to a product query: GooglePayVersion6 answers with ProductDetails, GooglePayVersion4
 * with SkuDetails.
 */
public interface ProductInfoListener {

    /**
     * Each version calls only its own method, so a caller must handle both.
     */
    void onProductDetailsResponse(zpn billingResult, List<ProductDetails> productDetailsList);

    void onSkuDetailsResponse(zpn billingResult, List<SkuDetails> skuDetailsList);
}
