/*
 * Reward video callbacks that pass strings: load, load failure and reward are keyed by adCode; the
 * nested TryShowListener reports whether a show attempt succeeded, with cpm and artProportion.
 */
package ads.callback;

/**
 * 激励视频广告
 */
public interface RewardVideoListener2 {

    void onAdLoad(String adCode);

    void onAdLoadFailed(String adCode, String msg);

    void onVideoCompleted(String msg);

    void onVideoRewarded(String adCode, String msg);

    void onCloseAd(String msg);

    void onClickAd(String msg);

    void onShowAd(String msg);

    interface TryShowListener {
        void onTryShowSuccess(String adCode, double cpm, int artProportion, String i);

        void onTryShowFailed(String adCode, String msg);

    }

}
