// Stand-in for the AppLovin MAX SDK (not served by any registry): creative ids of ads shown (the stand-in's
// creatives have none, so it never calls this).
package com.applovin.mediation;

public interface MaxAdReviewListener {
    void onCreativeIdGenerated(String creativeId, MaxAd ad);
}
