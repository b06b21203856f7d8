/*
 * Callbacks that tell a caller whether a video ad load succeeded or failed.
 */
package ad.video;

public interface AdListener2 {
    /**
     * 广告加载成功
     */
    void onAdLoad();
    /**
     * 广告加载失败
     */
    void onAdFail();

}
