package com.common.route.givengift.callback;

import java.util.List;
import java.util.Map;

/**
 * Gets the gifts found by GivenGiftProvider.getQryGivenGift.
 */
public interface GetGivenGiftCallback {
    /**
     * Each gift is a map of String keys to String values.
     */
    void onGivenGiftCallback(List<Map<String, String>> givenGifts);
}
