// Stand-in for the FIVE (LINE Ads Network) SDK (not served by any registry): whether the user is to be treated as a child.
package com.five_corp.ad;

public enum NeedChildDirectedTreatment {
    TRUE,
    FALSE
}
