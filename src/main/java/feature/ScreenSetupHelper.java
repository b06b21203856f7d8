package feature;

import com.common.common.act.v2.ActDispatcher;
import com.common.game.UserGameHelper;

/**
 * Sets up the game screen's window: the game is told its size, at first and whenever it changes.
 */
public class ScreenSetupHelper {

    public static void init() {
        ActDispatcher.getInstance().getActivity().getWindow().getDecorView().addOnLayoutChangeListener(
                (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    // On the first layout the old bounds are all 0, so the first real size is
                    // always passed on. After that, only a change of width or height is.
                    if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                        UserGameHelper.notifyScreenSizeChanged(right - left, bottom - top);
                    }
                });
    }
}
