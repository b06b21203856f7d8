/*
 * Ad callbacks for load success, click, show, load failure and close, plus onShowAdError, which
 * reports a failed show with an error text.
 */
package ads.callback;

public interface InterstitialShowErrorListener {
    /**
     * 广告加载成功
     */
    void onReceiveAdSuccess();

    /**
     * 广告被点击
     */
    void onClickAd();

    /**
     * 广告展示成功
     */
    void onShowAd();

    /**
     * 广告加载失败
     */
    void onReceiveAdFailed(String error);

    /**
     * 广告关闭
     */
    void onCloseAd();

    void onShowAdError(String error);
}
