// Stand-in for the Mintegral (MBridge) SDK (not served by any registry): a won client-side bid, its
// token and its price (eCPM, USD per thousand, as text); there is no bid server to notify.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

public class BidResponsed {
    private final String bidToken;
    private final String price;

    BidResponsed(String bidToken, String price) {
        this.bidToken = bidToken;
        this.price = price;
    }

    public String getBidToken() {
        return bidToken;
    }

    public String getPrice() {
        return price;
    }

    public void sendWinNotice(Context context) {
    }

    public void sendLossNotice(Context context, BidLossCode lossCode) {
    }
}
