package com.jh.biddingkit.utils;

import android.text.TextUtils;

import java.util.Map;

import bidding.BidRequest;

/** The floor rule of the server-side bids: the row's price in USD, unless the slot's s2s_return_floor_price is "0". */
public class BidFloorUtil {
    public static void setBidFloor(Map<String, String> customParams, BidRequest request, double price) {
        // A missing key is not "0", so the floor is sent by default; only exactly "0" turns it
        // off.
        if (!TextUtils.equals("0", customParams.get("s2s_return_floor_price"))) {
            request.setS2s_return_floor_price(true);
            request.setBidFloor(price);
            request.setBidFloorCur("USD");
        }
    }
}
