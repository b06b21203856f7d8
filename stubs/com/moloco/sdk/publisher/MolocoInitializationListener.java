// Stand-in for the Moloco SDK (not served by any registry): the init callback.
package com.moloco.sdk.publisher;

public interface MolocoInitializationListener {
    void onMolocoInitializationStatus(MolocoInitStatus initStatus);
}
