/*
 * Process-wide static tables of known store package names, channel names, OEM channel names and a
 * further channel group, plus a mutable app type and flag.
 */
package com.common.common;

public class ChannelConfig {
    /**
     * These two fields are public, static and not final, so any code can reassign them. Readers
     * see no synchronization around the changes.
     */
    public static AppType appType = AppType.C_GAME_APP;
    public static boolean enabledFlag = false;
    /**
     * Holds 32 package names, the same count as channelNames, listed in matching order, so keep
     * both arrays aligned when adding or removing an entry. The array reference is final, but its
     * elements can still be overwritten.
     */
    public static final String[] marketPackages = new String[]{"app.aligame.cn", "cn.goapk.market",
            "com.baidu.appsearch", "com.aspire.mm", "com.egame", "com.infinit.wostore.ui",
            "com.gionee.aora.market", "com.android.vending", "com.hiapk.marketpho",
            "com.huawei.appmarket", "com.qiyi.video", "com.lenovo.leos.appstore",
            "com.letv.app.appstore", "com.market2345", "com.qihoo.appstore",
            "com.m4399.gamecenter", "com.meizu.store", "com.mumayi.market.ui",
            "cn.ninegame.gamemanager.yz", "com.oppo.market", "com.sec.android.app.samsungapps",
            "com.sogou.androidtool", "com.tencent.android.qqdownloader",
            "com.bbk.appstore", "com.wandoujia.phoenix2", "com.xiaomi.market",
            "com.yingyonghui.market", "com.joinme.maindaemon", "com.amazon.venezia",
            "com.xmcy.hykb", "com.taptap", "com.hihonor.appmarket",};

    public static final String[] channelNames = new String[]{"ali", "anzhi", "baidu", "yidong",
            "tianyi", "liantong", "jinli", "google", "anzhuo", "huawei", "iqiyi", "lianxiang",
            "letv", "2345", "360", "4399", "meizu", "mumayi", "jiuyou", "oppo", "samsung",
            "sougou", "tencent", "vivo", "wandoujia", "xiaomi", "yingyonghui", "zte", "amazon",
            "hykb", "tap", "honor",
    };

    public static final String[] oemChannelNames = new String[]{"oppo", "vivo", "xiaomi", "360",
            "ali", "9you", "uc", "wandoujia", "youku", "meizu", "4399", "amazon", "bilibili", "honor",
            "tencent", "gdt", "tencent_pay"};


    //华为渠道列表
    public static final String[] huaweiChannelNames = new String[]{"huawei", "huaweicar",
            "huaweicarbm", "huaweicy", "hwt", "hwdt", "hwpps", "huawei_foreign",
    };

}
