package com.common.route.givengift;

import com.common.route.givengift.callback.GetGivenGiftCallback;

/**
 * Given gifts: looked up by ads.tracking.GivenGiftHelper.
 */
public interface GivenGiftProvider {
    /**
     * Gifts arrive through callback, not as a return value.
     */
    void getQryGivenGift(GetGivenGiftCallback callback);

    void upSendGivenGiftResult(String params);
}
