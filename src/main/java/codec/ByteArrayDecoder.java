package codec;

import java.util.Arrays;

/**
 * Stand-in for the app's hidden-string decoder (the byte-array decoders that the code calls under
 * six names). It decodes nothing and puts no plain text in place of the hidden strings.
 * <p>
 * It never returns null and never throws. Its result depends only on where it was called from
 * (the calling class and line, plus the bytes passed in), so that constants which must stay apart
 * (preference keys, map keys, event lists) stay apart. The result is "~" and eight hex digits: the
 * "~" keeps it from matching a real event name, key or path of the app.
 */
public final class ByteArrayDecoder {

    private ByteArrayDecoder() {
    }

    public static String decode(byte[] data, byte[] key) {
        try {
            // Index 1 is the method that called decode. Two call sites passing the same bytes
            // still give different results.
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            int h = (caller.getClassName() + ':' + caller.getLineNumber()).hashCode();
            h = 31 * (31 * h + Arrays.hashCode(data)) + Arrays.hashCode(key);
            // %08x pads to eight digits, e.g. 255 gives "~000000ff". A negative hash prints as its
            // 32-bit two's complement.
            return String.format("~%08x", h);
        } catch (RuntimeException e) {
            // Every call that ends here gets this same result.
            return "~";
        }
    }
}
