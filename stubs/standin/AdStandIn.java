// Not part of any SDK: the one switch shared by the ad-SDK stand-ins under stubs/.
// Every stand-in ad network answers a load the way `answer` says, with `price` as its eCPM/bid
// (USD per thousand), and calls its listeners back on the main looper, as the real SDKs do.
package standin;

import android.os.Handler;
import android.os.Looper;

public final class AdStandIn {
    public enum Answer { FILL, NO_FILL, SILENT }

    /** How a load is answered: filled, failed with "no fill", or never (a request that times out). */
    public static volatile Answer answer = Answer.FILL;
    /** The price a stand-in bid or fill carries. */
    public static volatile double price = 1.0;

    private static Handler main;

    private AdStandIn() {
    }

    /** Runs r on the main looper, after the caller's current work. */
    public static synchronized void post(Runnable r) {
        if (main == null) main = new Handler(Looper.getMainLooper());
        main.post(r);
    }

    /** Answers a load: onLoaded or onFailed (with "no fill") on the main looper, or nothing when SILENT. */
    public static void answerLoad(Runnable onLoaded, Runnable onFailed) {
        Answer a = answer;
        if (a == Answer.FILL) post(onLoaded);
        else if (a == Answer.NO_FILL) post(onFailed);
    }

    public static boolean fills() {
        return answer == Answer.FILL;
    }
}
