// Stand-in for the Mintegral (MBridge) SDK (not served by any registry): a banner's size type and
// size (the stand-in's banner takes the layout its caller gives it).
package com.mbridge.msdk.out;

public class BannerSize {
    public BannerSize(int sizeType, int width, int height) {
    }
}
