/*
 * Callbacks an ad reports to its host: load result, show result, close, click, and creative ids
 * for an ad id, plus the play events it inherits. onAdCompleted has an empty default, so
 * implementers may leave it out.
 */
package com.renralin.advanta.listener;

public interface AdVantaAdListener extends AdVantaPlayAdsListener {
    /**
     * 广告可显示
     */
    void onAdLoadSuccess();

    /**
     * 广告加载失败
     */
    void onAdLoadFailure(String msg);

    /**
     * 广告展示
     */
    void onAdShow(boolean isSuccess, String msg);

    /**
     * 广告展示失败
     */
    void onAdShowFailure(String msg);

    /**
     * 广告关闭
     */
    void onAdClose();

    /**
     * 广告点击
     */
    void onAdClick();

    void onAdCreativeId(String adId, String creativeId);

    void onFailAdvantaCreativeId(String adId);

    /**
     * ad播放完成
     */
    default void onAdCompleted() {
    }
}
