/*
 * Callbacks for a banner ad's lifecycle: load success, load failure with an error text, show,
 * click and close, none carrying an ad argument.
 */
package ads.callback;

public interface BannerAdListener2 {
    /**
     * 广告加载成功
     */
    public abstract void onReceiveAdSuccess();

    /**
     * 广告被点击
     */
    public abstract void onClickAd();

    /**
     * 广告展示成功
     */
    public abstract void onShowAd();

    /*
    * 广告失败
    * @error 错误
    */
    public abstract void onReceiveAdFailed(String error);
    /**
     * 广告关闭
     */
    public abstract void onCloseAd();
}
