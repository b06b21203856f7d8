/*
 * Declares a single no-argument callback, onCollaspBannerResult, returning nothing.
 */
package ads.callback;

public interface BannerCollapseListener {
    void onCollaspBannerResult();
}
