package com.common.ad.googlepay.listener;

import com.common.ad.ProductInfo;

import java.util.List;

/**
 * The products that GooglePayHelper.loadProductInfo found, with their prices.
 */
public interface ILoadProductInfoListener {

    /**
     * Gets ProductInfo rather than the store's detail objects, so callers need no billing types.
     */
    void onProductDetailsResponse(List<ProductInfo> productInfos);
}
