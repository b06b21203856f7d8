package com.common.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.common.common.ChannelConfig;

/**
 * Opens an app's page in a store: in the store app of the channel (ChannelConfig pairs channel
 * names with store packages) when it is installed, else in any app that takes a market link,
 * else on the Google Play web page.
 */
public class NavigationHelper {
    private static final String TAG = "COM-NavigationHelper";
    private static final String MARKET_URL = "market://details?id=";
    private static final String WEB_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * Opens this app's own page in the store of the app's channel.
     */
    public static void openOwnStore(Activity activity) {
        // The app's own package name is its id in the store link.
        openAppPage(activity, activity.getPackageName(), CommonUtil.getChannelName(), false);
    }

    /**
     * @param inBrowser true opens the web page without trying a store app
     */
    public static void openAppPage(Activity activity, String appId, String channelName, boolean inBrowser) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL + appId));
        // A channel not in ChannelConfig gives null, and then the link is not tied to any store.
        intent.setPackage(getMarketPackage(channelName));
        // If the channel's store app is not installed, the package is dropped so any app that
        // takes market links can open it.
        if (intent.getPackage() != null && intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setPackage(null);
        }
        // The web page is used when asked for, or when no app takes the market link.
        if (inBrowser || intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_URL + appId));
        }
        // NEW_TASK opens the store in its own task rather than on top of the game.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.log(TAG, "no app opens " + intent.getData());
        }
    }

    private static String getMarketPackage(String channelName) {
        // channelNames and marketPackages are parallel arrays: the store package for a channel
        // sits at the same index.
        for (int i = 0; i < ChannelConfig.channelNames.length; i++) {
            if (TextUtils.equals(ChannelConfig.channelNames[i], channelName)) {
                return ChannelConfig.marketPackages[i];
            }
        }
        return null;
    }
}
