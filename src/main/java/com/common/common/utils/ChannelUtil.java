package com.common.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.ChannelConfig;

import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

/**
 * The app's channel: the market that installed it (paired with a channel name in
 * {@link ChannelConfig}), its group and the region. The "stored" values are those of the first
 * start, kept across starts.
 */
public class ChannelUtil {
    private static final String SP_TAG = "COM_CHANNEL";
    private static final ChannelUtil INSTANCE = new ChannelUtil();

    /**
     * Made anew on every process start, so it names one run.
     */
    private final String sessionId = UUID.randomUUID().toString();
    private String channel = "";
    private String region = "";

    public static ChannelUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        String installer = null;
        try {
            // A failure here leaves the installer null and the channel empty.
            installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (RuntimeException e) {
            LogUtil.log("COM-ChannelUtil", "installer unknown: " + e.getMessage());
        }
        // marketPackages and channelNames are parallel arrays: the installer's index in the first
        // picks the name in the second.
        int index = installer == null ? -1 : Arrays.asList(ChannelConfig.marketPackages).indexOf(installer);
        channel = index < 0 ? "" : ChannelConfig.channelNames[index];
        // The default locale's country code, which may be empty.
        region = Locale.getDefault().getCountry();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
        // Written only while no channel is stored, so the first start with a known market fixes
        // all three values. A start with an unknown channel stores an empty one, and a later start
        // may then write again.
        if (TextUtils.isEmpty(sp.getStringWithTag(SP_TAG, "channel", ""))) {
            sp.setStringWithTag(SP_TAG, "channel", channel);
            sp.setStringWithTag(SP_TAG, "region", region);
            sp.setStringWithTag(SP_TAG, "group", groupOf(channel));
        }
    }

    /** "huawei", "oem" or "market", after the channel lists in ChannelConfig; "" when unknown. */
    private static String groupOf(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return "";
        }
        // Huawei names are checked first, so a name in both lists counts as "huawei".
        if (Arrays.asList(ChannelConfig.huaweiChannelNames).contains(channel)) {
            return "huawei";
        }
        return Arrays.asList(ChannelConfig.oemChannelNames).contains(channel) ? "oem" : "market";
    }

    public String getChannel() {
        return channel;
    }

    public String getAppChannel() {
        return channel;
    }

    public String getRegion() {
        return region;
    }

    public String getChannelWithRegion() {
        // Example: channel "x" with region "US" gives "x_US"; an unknown channel gives "_US".
        return channel + "_" + region;
    }

    public String getChannelType() {
        return groupOf(channel);
    }

    /** The channel's index in ChannelConfig.channelNames, as text; "" when unknown. */
    public String getChannelIdText() {
        int index = Arrays.asList(ChannelConfig.channelNames).indexOf(channel);
        return index < 0 ? "" : String.valueOf(index);
    }

    /** The token the app's servers know the channel by. */
    public String getToken() {
        return channel;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getStoredChannelName() {
        // Falls back to this run's value when nothing is stored.
        return SharedPreferencesUtil.getInstance().getStringWithTag(SP_TAG, "channel", channel);
    }

    public String getStoredRegion() {
        return SharedPreferencesUtil.getInstance().getStringWithTag(SP_TAG, "region", region);
    }

    public String getStoredChannelGroup() {
        return SharedPreferencesUtil.getInstance().getStringWithTag(SP_TAG, "group", groupOf(channel));
    }
}
