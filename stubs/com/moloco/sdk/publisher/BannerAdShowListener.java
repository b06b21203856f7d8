// Stand-in for the Moloco SDK (not served by any registry): banner show callbacks.
package com.moloco.sdk.publisher;

public interface BannerAdShowListener extends AdShowListener {
}
