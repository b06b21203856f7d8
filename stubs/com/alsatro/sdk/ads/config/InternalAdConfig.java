// Stand-in for the BlueX ad SDK (com.alsatro.sdk, not served by any registry): one ad request: the placement and
// the mediation that asks for it.
package com.alsatro.sdk.ads.config;

public class InternalAdConfig {
    private final String codeId;
    private final String source;

    private InternalAdConfig(String codeId, String source) {
        this.codeId = codeId;
        this.source = source;
    }

    public static InternalAdConfig create(String codeId, String source) {
        return new InternalAdConfig(codeId, source);
    }
}
