// Stand-in for the Pangle SDK (not served by any registry): a plain ad network that fills at once.
package com.bytedance.sdk.openadsdk.api.init;

/** Settings of the mediation SDK's init, kept as given (a stand-in has no use for them). */
public class PAGMConfig {
    String appId = "";
    boolean debugLog;
    boolean supportMultiProcess;
    int gdprConsent = -1;
    int childDirected = -1;
    String userData = "";

    public static class Builder {
        private final PAGMConfig config = new PAGMConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder debugLog(boolean debugLog) {
            config.debugLog = debugLog;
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

        /** 1: child-directed, 0: not. */
        public Builder setChildDirected(int childDirected) {
            config.childDirected = childDirected;
            return this;
        }

        public Builder setUserData(String userData) {
            config.userData = userData;
            return this;
        }

        public PAGMConfig build() {
            return config;
        }
    }
}
