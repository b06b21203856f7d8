// Stand-in for the Pangle SDK (not served by any registry): a plain ad network that fills at once.
package com.bytedance.sdk.openadsdk.api.init;

/** Settings of the SDK's init, kept as given (a stand-in has no use for them). */
public class PAGConfig {
    String appId = "";
    boolean supportMultiProcess;
    String userData = "";
    String adxId = "";
    int gdprConsent = -1;

    public static class Builder {
        private final PAGConfig config = new PAGConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            config.supportMultiProcess = supportMultiProcess;
            return this;
        }

        /** 1: the user consents to personal ads, 0: not. */
        public Builder setGDPRConsent(int gdprConsent) {
            config.gdprConsent = gdprConsent;
            return this;
        }

        public Builder setUserData(String userData) {
            config.userData = userData;
            return this;
        }

        public Builder setAdxId(String adxId) {
            config.adxId = adxId;
            return this;
        }

        public PAGConfig build() {
            return config;
        }
    }
}
