/*
 * Singleton wrapper for feed and native ad operations. The private constructor looks up a
 * FeedNativeProvider once and stores it in a static field. Each method copies that field into a
 * local, forwards its arguments, and returns 0 or false, or does nothing, when no provider was
 * found. A provider registered after the first getInstance call is never picked up, because the
 * lookup does not run again.
 */
package ads.tracking;

import android.view.ViewGroup;

import com.common.route.feednative.FeedNativeProvider;

import router.ProviderRegistry;

/**
 * FeedNative信息流逻辑接入
 * 
 */
public class FeedNativeHelper {
    /**
     * Static but assigned only in the private constructor. Its value is therefore fixed by the
     * first getInstance call.
     */
    private static FeedNativeProvider provider;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile FeedNativeHelper instance;

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from building two instances, which would
     * also repeat the provider lookup.
     */
    public static FeedNativeHelper getInstance() {
        if(instance == null) {
            synchronized (FeedNativeHelper.class) {
                if(instance == null) {
                    instance = new FeedNativeHelper();
                }
            }
        }
        return instance;
    }

    private FeedNativeHelper() {
        provider = ProviderRegistry.getInstance().getProvider(FeedNativeProvider.class);
    }

    /**
     * Returns the provider's int result, or 0 when no provider is registered.
     */
    public int canLoadAdsData(int adType, int adLimit) {
        FeedNativeProvider provider = FeedNativeHelper.provider;
        if(provider != null) {
            return provider.canLoadAdsDataStatic(adType, adLimit);
        } else {
            return 0;
        }
    }

    public int loadAndShowNewIconAndStreamerAds(String jsonFile, int x, int y, int width, int height, int unityView) {
        FeedNativeProvider provider = FeedNativeHelper.provider;
        if(provider != null) {
            return provider.loadAndShowNewIconAndStreamerAdsStatic(jsonFile, x, y, width, height, unityView);
        } else {
            return 0;
        }
    }

    /**
     * The six int arrays are handed over by reference, with no copying or length checks here.
     * Returns 0 without a provider.
     */
    public int showFeed(int feedType, int x, int[] y, int[] offsetX, int[] offsetY, int[] width, int[] height, int[] count) {
        FeedNativeProvider provider = FeedNativeHelper.provider;
        if(provider != null) {
            return provider.showFeedStatic(feedType, x, y, offsetX, offsetY, width, height, count);
        } else {
            return 0;
        }
    }

    public void initFeedAds(int x, int y) {
        FeedNativeProvider provider = FeedNativeHelper.provider;
        if(provider != null) {
            provider.initFeedAdsStatic(x, y);
        }
    }

    /**
     * Forwards to the provider's setFeedVisibleStatic, which is a different provider method from
     * the one setFeedVisible below calls.
     */
    public void setFeedVisibleStatic(int feedType, boolean visible) {
        FeedNativeProvider provider = FeedNativeHelper.provider;
        if(provider != null) {
            provider.setFeedVisibleStatic(feedType, visible);
        }
    }

    /**
     * The ViewGroup is passed through as given, with no null check here.
     */
    public void removeAds(int x, int y, ViewGroup viewGroup) {
        FeedNativeProvider provider = FeedNativeHelper.provider;
        if(provider != null) {
            provider.removeAdsStatic(x, y, viewGroup);
        }
    }

    public void initGameOverBigAds() {
        FeedNativeProvider provider = FeedNativeHelper.provider;
        if(provider != null) {
            provider.initGameOverBigAdsStatic();
        }
    }

    public void requestGameOverBigAds() {
        FeedNativeProvider provider = FeedNativeHelper.provider;
        if(provider != null) {
            provider.requestGameOverBigAdsStatic();
        }
    }

    public void setFeedWidgetRect(int x, int y, int offsetX, int offsetY, int width) {
        FeedNativeProvider provider = FeedNativeHelper.provider;
        if(provider != null) {
            provider.setFeedWidgetRect(x, y, offsetX, offsetY, width);
        }
    }

    public void removeFeedWidget(int x) {
        FeedNativeProvider provider = FeedNativeHelper.provider;
        if(provider != null) {
            provider.removeFeedWidgetStatic(x);
        }
    }

    public void setFeedVisible(int x, boolean visible) {
        FeedNativeProvider provider = FeedNativeHelper.provider;
        if(provider != null) {
            provider.setFeedVisible(x, visible);
        }
    }

    public void removeNewIconAndStreamerAds(String jsonFile, int adFeedType) {
        FeedNativeProvider provider = FeedNativeHelper.provider;
        if(provider != null) {
            provider.removeNewIconAndStreamerAdsStatic(jsonFile, adFeedType);
        }
    }

    /**
     * Returns false when no provider is registered, so false also covers the case where no
     * provider exists.
     */
    public boolean loadFeedNative(int x, int y, int ordinal) {
        FeedNativeProvider provider = FeedNativeHelper.provider;
        if(provider != null) {
            return provider.loadFeedNative(x, y, ordinal);
        } else {
            return false;
        }
    }

    /**
     * Returns the provider's status, or 0 when none is registered.
     */
    public int getFeedStatus(int adFeedType, int adFeedStatus) {
        FeedNativeProvider provider = FeedNativeHelper.provider;
        if(provider != null) {
            return provider.getFeedStatusStatic(adFeedType, adFeedStatus);
        } else {
            return 0;
        }
    }

    public void setBigFeedViewColor(int adFeedType, String color, int lineView, int adListener, int unityController) {
        FeedNativeProvider provider = FeedNativeHelper.provider;
        if(provider != null) {
            provider.setBigFeedViewColor(adFeedType, color, lineView, adListener, unityController);
        }
    }
}
