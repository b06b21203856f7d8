package show;

import com.renralin.advanta.ad.videoact.VideoSubscribeEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ad.video.VideoEventListener;

/**
 * A VAST video being shown: while it is on the ads' event bus it hears the player page's events
 * and passes them to the video's listener (a watched-through video earns its reward).
 */
public class ShowRequest {
    private final VideoEventListener listener;

    public ShowRequest(VideoEventListener listener) {
        this.listener = listener;
    }

    /**
     * MAIN means the listener is called on the main thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerEvent(VideoSubscribeEvent event) {
        switch (event) {
            case ON_AD_SHOW:
                listener.onDisplay();
                break;
            case ON_AD_CLICK:
                listener.onClick();
                break;
            case ON_AD_COMPLETED:
                // A watched-through video gives both completion and reward, with onComplete first.
                listener.onComplete();
                listener.onReward();
                break;
            case ON_AD_SHOW_FAILURE:
                listener.onShowError();
                break;
            case ON_AD_CLOSE:
                listener.onClose();
                break;
            // Other player events are ignored.
            default:
                break;
        }
    }
}
