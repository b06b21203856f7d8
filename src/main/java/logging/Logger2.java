/*
 * Exposes eleven public static strings produced by ByteArrayDecoder.decode when the class loads,
 * plus two timing hooks. logDebug starts a DurationTracker measurement under the given tag, and
 * logWarn stops it and reports it. Both act only while the private loggingEnabled flag is true.
 */
package logging;

import com.common.common.utils.DurationTracker;

import codec.ByteArrayDecoder;

public class Logger2 {

    public static String keyOne = ByteArrayDecoder.decode(new byte[] {}, new byte[] {});
    public static String keyTwo = ByteArrayDecoder.decode(new byte[] {}, new byte[] {});
    public static String keyThree = ByteArrayDecoder.decode(new byte[] {}, new byte[] {});
    public static String keyFour = ByteArrayDecoder.decode(new byte[] {}, new byte[] {});
    public static String keyFive = ByteArrayDecoder.decode(new byte[] {}, new byte[] {});
    public static String keySix = ByteArrayDecoder.decode(new byte[] {}, new byte[] {});
    public static String keySeven = ByteArrayDecoder.decode(new byte[] {}, new byte[] {});
    public static String keyEight = ByteArrayDecoder.decode(new byte[] {}, new byte[] {});
    public static String keyNine = ByteArrayDecoder.decode(new byte[] {}, new byte[] {});
    public static String keyTen = ByteArrayDecoder.decode(new byte[] {}, new byte[] {});

    public static String key = ByteArrayDecoder.decode(new byte[] {}, new byte[] {});


    /**
     * Starts false and is assigned nowhere in this class, so both methods currently return without
     * effect.
     */
    private static boolean loggingEnabled = false;

    public static void logDebug(String tag) {
        if (loggingEnabled) {
            DurationTracker.getInstance().markStart(tag);
        }
    }


    public static void logWarn(String tag) {
        if (loggingEnabled) {
            DurationTracker.getInstance().stopAndReport(tag);
        }
    }
}
