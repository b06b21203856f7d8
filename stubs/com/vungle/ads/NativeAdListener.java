// Stand-in for the Vungle SDK (not served by any registry): native ad callbacks.
package com.vungle.ads;

public interface NativeAdListener extends BaseAdListener {
}
