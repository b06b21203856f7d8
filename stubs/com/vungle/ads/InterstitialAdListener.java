// Stand-in for the Vungle SDK (not served by any registry): interstitial callbacks.
package com.vungle.ads;

public interface InterstitialAdListener extends BaseAdListener {
}
