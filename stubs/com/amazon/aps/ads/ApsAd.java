// Stand-in for the Amazon Publisher Services SDK (not served by any registry): an ad, named only as a parameter type by the callers.
package com.amazon.aps.ads;

public class ApsAd {
}
