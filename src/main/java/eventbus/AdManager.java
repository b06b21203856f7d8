package eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * The ads' one event bus: a full-screen ad page posts its events here, and the ad that started the
 * page subscribes to them (register), or for a VAST video its show request (add).
 */
public class AdManager extends EventBus {
    /**
     * volatile, so a thread that skips the lock sees a fully built instance.
     */
    private static volatile AdManager instance;

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public void add(Object showRequest) {
        // EventBus throws when the same subscriber registers twice, so a repeated add is a no-op.
        if (!isRegistered(showRequest)) {
            register(showRequest);
        }
    }

    public boolean contains(Object showRequest) {
        // A null request counts as absent instead of being passed to EventBus.
        return showRequest != null && isRegistered(showRequest);
    }

    public void remove(Object showRequest) {
        unregister(showRequest);
    }
}
