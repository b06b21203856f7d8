// Stand-in for the Amazon Publisher Services SDK (not served by any registry): the answer to a bid request.
package com.amazon.device.ads;

import androidx.annotation.NonNull;

public interface DTBAdCallback {
    void onFailure(@NonNull AdError adError);

    void onSuccess(@NonNull DTBAdResponse response);
}
