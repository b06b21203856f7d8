// Stand-in for the BidMachine SDK (not served by any registry): banner sizes.
package io.bidmachine.banner;

public enum BannerSize {
    Size_320x50
}
