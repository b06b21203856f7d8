// Stand-in for the Moloco SDK (not served by any registry): the name of the mediation asking.
package com.moloco.sdk.publisher;

public class MediationInfo {
    final String name;

    public MediationInfo(String name) {
        this.name = name;
    }
}
