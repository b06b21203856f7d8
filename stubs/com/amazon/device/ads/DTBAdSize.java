// Stand-in for the Amazon Publisher Services SDK (not served by any registry): a slot of a given size.
package com.amazon.device.ads;

public final class DTBAdSize {
    final String slotUUID;

    public DTBAdSize(int width, int height, String slotUUID) {
        // Width and height are dropped here, unlike the APS SDK's DTBAdSize, which keeps them for
        // getWidth and getHeight.
        this.slotUUID = slotUUID;
    }
}
