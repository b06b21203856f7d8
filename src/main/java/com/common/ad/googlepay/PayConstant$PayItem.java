/*
 * A catalog of the in-app products the pay module can sell, with one enum constant per product.
 * Each constant carries a store id, a display title and description, a price string, a type code
 * and a sku. getItemByPayId resolves a purchase id back to its constant, and getProductIdBySku
 * maps a sku to its product id. Both scan values() in declaration order and compare strings
 * exactly. Every constant's sku equals its payId, so the two lookups key on the same string.
 */
package com.common.ad.googlepay;

public enum PayConstant$PayItem {

    /**
     * Arguments follow the constructor order (type, payId, title, des, price, sku), not the field
     * order. Constant names do not always match the id: now300 carries the starterkit id, so
     * callers must look up by payId rather than by name() or valueOf.
     */
    now300(1, "com.wordpz.word.blocken.starterkit", "新手特惠", "新手特惠", "0.99", "com.wordpz.word.blocken.starterkit"),

    now600(1, "com.wordpz.word.blocken.doublecoins", "双倍金币", "双倍金币", "0.99", "com.wordpz.word.blocken.doublecoins"),

    savingpot(1, "com.wordpz.word.blocken.savingpot", "储蓄罐", "储蓄罐", "1.99", "com.wordpz.word.blocken.savingpot"),

    /**
     * AdMove is the only constant with type 2; every other constant uses 1.
     */
    AdMove(2, "com.wordpz.word.blocken.removeads", "去广告", "去广告", "2.99", "com.wordpz.word.blocken.removeads"),

    delicatebundle(1, "com.wordpz.word.blocken.largepack", "大礼包", "大礼包", "2.99", "com.wordpz.word.blocken.largepack"),

    richbundle(1, "com.wordpz.word.blocken.richpack", "巨大礼包", "巨大礼包", "4.99", "com.wordpz.word.blocken.richpack"),

    hugebundle(1, "com.wordpz.word.blocken.megapack", "超级礼包", "超级礼包", "8.99", "com.wordpz.word.blocken.megapack"),

    superbundle(1, "com.wordpz.word.blocken.brilliantpack", "极大礼包", "极大礼包", "17.99", "com.wordpz.word.blocken.brilliantpack"),

    luxurybundle(1, "com.wordpz.word.blocken.ultimatepack", "终极礼包", "终极礼包", "35.99", "com.wordpz.word.blocken.ultimatepack"),

    gold360(1, "com.wordpz.word.blocken.360coins", "360gold", "360gold", "0.99", "com.wordpz.word.blocken.360coins"),

    gold720(1, "com.wordpz.word.blocken.720coins", "720gold", "720gold", "0.99", "com.wordpz.word.blocken.720coins"),

    gold1380(1, "com.wordpz.word.blocken.1380coins", "1380gold", "1380gold", "1.99", "com.wordpz.word.blocken.1380coins"),

    gold2880(1, "com.wordpz.word.blocken.2880coins", "2880gold", "2880gold", "3.99", "com.wordpz.word.blocken.2880coins"),

    gold5880(1, "com.wordpz.word.blocken.5880coins", "5880gold", "5880gold", "7.99", "com.wordpz.word.blocken.5880coins"),

    gold12880(1, "com.wordpz.word.blocken.12880coins", "12880gold", "12880gold", "15.99", "com.wordpz.word.blocken.12880coins"),

    gold25880(1, "com.wordpz.word.blocken.25880coins", "25880gold", "25880gold", "29.99", "com.wordpz.word.blocken.25880coins"),

    starterkit2(1, "com.wordpz.word.blocken.starterkit2", "新手特惠2", "新手特惠2", "0.99", "com.wordpz.word.blocken.starterkit2"),

    largepack2(1, "com.wordpz.word.blocken.largepack2", "精致礼包2", "精致礼包2", "2.99", "com.wordpz.word.blocken.largepack2"),

    richpack2(1, "com.wordpz.word.blocken.richpack2", "丰富礼包2", "丰富礼包2", "4.99", "com.wordpz.word.blocken.richpack2"),

    megapack2(1, "com.wordpz.word.blocken.megapack2", "巨大礼包2", "巨大礼包2", "8.99", "com.wordpz.word.blocken.megapack2"),

    brilliantpack2(1, "com.wordpz.word.blocken.brilliantpack2", "超大礼包2", "超大礼包2", "17.99", "com.wordpz.word.blocken.brilliantpack2"),

    ultimatepack2(1, "com.wordpz.word.blocken.ultimatepack2", "无限礼包2", "无限礼包2", "35.99", "com.wordpz.word.blocken.ultimatepack2"),

    coina(1, "com.wordpz.word.blocken.coina", "金币A", "金币A", "0.99", "com.wordpz.word.blocken.coina"),

    coinb(1, "com.wordpz.word.blocken.coinb", "金币B", "金币B", "1.99", "com.wordpz.word.blocken.coinb"),

    coinc(1, "com.wordpz.word.blocken.coinc", "金币C", "金币C", "3.99", "com.wordpz.word.blocken.coinc"),

    coind(1, "com.wordpz.word.blocken.coind", "金币D", "金币D", "7.99", "com.wordpz.word.blocken.coind"),

    coine(1, "com.wordpz.word.blocken.coine", "金币E", "金币E", "15.99", "com.wordpz.word.blocken.coine"),

    coinf(1, "com.wordpz.word.blocken.coinf", "金币F", "金币F", "29.99", "com.wordpz.word.blocken.coinf"),

    doublecoins1(1, "com.wordpz.word.blocken.doublecoins1", "双倍金币1", "双倍金币1", "2.99", "com.wordpz.word.blocken.doublecoins1"),

    doublecoins2(1, "com.wordpz.word.blocken.doublecoins2", "双倍金币2", "双倍金币2", "4.99", "com.wordpz.word.blocken.doublecoins2"),

    doublecoins3(1, "com.wordpz.word.blocken.doublecoins3", "双倍金币3", "双倍金币3", "9.99", "com.wordpz.word.blocken.doublecoins3"),

    largebank(1, "com.wordpz.word.blocken.largebank", "精致储钱罐", "精致储钱罐", "0.99", "com.wordpz.word.blocken.largebank"),

    richbank(1, "com.wordpz.word.blocken.richbank", "丰富储钱罐", "丰富储钱罐", "2.99", "com.wordpz.word.blocken.richbank"),

    megabank(1, "com.wordpz.word.blocken.megabank", "巨大储钱罐", "巨大储钱罐", "4.99", "com.wordpz.word.blocken.megabank"),

    shuffle(1, "com.wordpz.word.blocken.shuffle", "洗牌道具礼包", "洗牌道具礼包", "0.99", "com.wordpz.word.blocken.shuffle"),

    hintword(1, "com.wordpz.word.blocken.hintword", "提示道具礼包", "提示道具礼包", "0.99", "com.wordpz.word.blocken.hintword"),

    lightning(1, "com.wordpz.word.blocken.lightning", "闪电道具礼包", "闪电道具礼包", "0.99", "com.wordpz.word.blocken.lightning");

    public final String payId;
    public final String title;
    public final String des;
    /**
     * The price is kept as display text such as "0.99" and is never parsed here, so any arithmetic
     * on it must convert it first.
     */
    public final String price;
    public final int type;
    public final String sku;


    PayConstant$PayItem(int type, String payId, String title, String des, String price, String sku) {
        this.type = type;
        this.payId = payId;
        this.title = title;
        this.des = des;
        this.price = price;
        this.sku = sku;
    }

    /**
     * This is a linear scan that costs one equals call per constant until a match. All payIds are
     * distinct, so at most one constant can match.
     */
    public static PayConstant$PayItem getItemByPayId(String payId) {
        for (PayConstant$PayItem item : values()) {
            // Calling equals on the stored id lets a null argument simply fail to match instead of
            // throwing.
            if (item.payId.equals(payId)) {
                return item;
            }
        }
        // An unknown or null id gives null, so callers must check the result before reading its
        // fields.
        return null;
    }

    /**
     * Because each sku equals its payId, a matching call returns a string equal to its argument.
     * For example, the sku ending in removeads yields that same id, which belongs to AdMove.
     */
    public static String getProductIdBySku(String sku) {
        for (PayConstant$PayItem item : values()) {
            if (item.sku.equals(sku)) {
                return item.payId;
            }
        }
        // No match, including a null sku, gives an empty string rather than null, unlike
        // getItemByPayId.
        return "";
    }
}
