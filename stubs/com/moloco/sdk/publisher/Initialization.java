// Stand-in for the Moloco SDK (not served by any registry): init succeeded or failed.
package com.moloco.sdk.publisher;

public enum Initialization {
    SUCCESS, FAILURE
}
