// Stand-in for the PubMatic OpenWrap SDK (not served by any registry): how the start is answered.
package com.pubmatic.sdk.common;

import androidx.annotation.NonNull;

public interface OpenWrapSDKInitializer {
    interface Listener {
        void onSuccess();

        void onFailure(@NonNull POBError error);
    }
}
