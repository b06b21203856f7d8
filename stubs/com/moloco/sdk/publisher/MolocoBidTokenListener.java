// Stand-in for the Moloco SDK (not served by any registry): the bid token callback.
package com.moloco.sdk.publisher;

public interface MolocoBidTokenListener {
    void onBidTokenResult(String bidToken, MolocoAdError.ErrorType errorType);
}
