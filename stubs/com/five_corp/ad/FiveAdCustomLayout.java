// Stand-in for the FIVE (LINE Ads Network) SDK (not served by any registry): an ad, named only as a parameter type by the callers.
package com.five_corp.ad;

public class FiveAdCustomLayout {
}
