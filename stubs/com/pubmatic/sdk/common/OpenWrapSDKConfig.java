// Stand-in for the PubMatic OpenWrap SDK (not served by any registry): the publisher and profiles it is started
// with (the stand-in serves no ads, so it keeps neither).
package com.pubmatic.sdk.common;

import java.util.List;

public final class OpenWrapSDKConfig {
    private OpenWrapSDKConfig() {
    }

    public static final class Builder {
        public Builder(String publisherId, List<Integer> profileIds) {
        }

        public OpenWrapSDKConfig build() {
            return new OpenWrapSDKConfig();
        }
    }
}
