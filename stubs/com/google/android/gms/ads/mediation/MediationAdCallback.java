// Stand-in for the Google Mobile Ads SDK (not served by any registry): the events of a loaded ad as an adapter
// reports them to the host, kept in order under the names of the calls.
package com.google.android.gms.ads.mediation;

import java.util.ArrayList;
import java.util.List;

public class MediationAdCallback {
    private final List<String> events = new ArrayList<>();

    void record(String event) {
        events.add(event);
    }

    public List<String> getEvents() {
        return events;
    }

    public void reportAdClicked() {
        record("reportAdClicked");
    }

    public void reportAdImpression() {
        record("reportAdImpression");
    }

    public void onAdOpened() {
        record("onAdOpened");
    }

    public void onAdClosed() {
        record("onAdClosed");
    }
}
