// Stand-in for the Mintegral (MBridge) SDK (not served by any registry): the client-side bid callback.
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
    void onFailed(String msg);

    void onSuccessed(BidResponsed bidResponsed);
}
