// Stand-in for the Mintegral (MBridge) SDK (not served by any registry): a frame of native ads (the
// stand-in loads none).
package com.mbridge.msdk.out;

public class Frame {
    private Frame() {
    }
}
