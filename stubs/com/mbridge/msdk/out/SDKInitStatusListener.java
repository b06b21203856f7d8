// Stand-in for the Mintegral (MBridge) SDK (not served by any registry): the init callback.
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String errorMsg);
}
