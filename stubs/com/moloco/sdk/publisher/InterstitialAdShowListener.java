// Stand-in for the Moloco SDK (not served by any registry): interstitial show callbacks.
package com.moloco.sdk.publisher;

public interface InterstitialAdShowListener extends AdShowListener {
}
