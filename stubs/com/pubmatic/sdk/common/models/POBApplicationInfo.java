// Stand-in for the PubMatic OpenWrap SDK (not served by any registry): facts about the app (the stand-in
// serves no ads, so it keeps none of them).
package com.pubmatic.sdk.common.models;

import java.net.URL;

public class POBApplicationInfo {
    public void setStoreURL(URL storeURL) {
    }
}
