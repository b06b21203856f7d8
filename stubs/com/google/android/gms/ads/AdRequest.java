// Stand-in for the Google Mobile Ads SDK (not served by any registry): an ad request.
package com.google.android.gms.ads;

public class AdRequest {
    private final String requestAgent;

    private AdRequest(Builder builder) {
        requestAgent = builder.requestAgent;
    }

    public static class Builder {
        private String requestAgent;

        public Builder setRequestAgent(String requestAgent) {
            this.requestAgent = requestAgent;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
