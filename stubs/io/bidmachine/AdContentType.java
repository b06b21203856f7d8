// Stand-in for the BidMachine SDK (not served by any registry): the kinds of content an interstitial may carry.
package io.bidmachine;

public enum AdContentType {
    All
}
