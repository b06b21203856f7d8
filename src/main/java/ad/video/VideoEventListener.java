package ad.video;

/**
 * 视频广告回调
 */
public interface VideoEventListener {
    /**
     * Player events delivered through the ShowRequest registered in show.
     */
    void onShowError();

    // 展示
    void onDisplay();

    // 完成
    void onComplete();

    // 关闭
    void onClose();

    // 点击
    void onClick();

    //激励信号
    void onReward();


}
