/*
 * Full-screen ad callbacks with no adapter arguments: click, close, load failure with an error
 * text, load success and show.
 */
package ads.callback;

/**
 * 全屏广告
 */
public interface InterstitialAdListener2 {

    public abstract void onClickAd();

    public abstract void onCloseAd();
    /*
     * 广告失败
     * @error 错误
     */
    public abstract void onReceiveAdFailed(String error);

    public abstract void onReceiveAdSuccess();

    public abstract void onShowAd();
}
