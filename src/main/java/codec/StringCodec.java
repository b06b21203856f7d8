package codec;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's hidden-string decoder under this name (it takes the hidden text as a
 * String). Like {@link ByteArrayDecoder} it decodes nothing and puts no plain text in place: it
 * gives that decoder's placeholder for the text passed.
 */
public final class StringCodec {

    private StringCodec() {
    }

    public static String decode(String data) {
        // The caller that ByteArrayDecoder sees is always this line, so the result depends on data
        // alone. Null is treated as no bytes.
        return ByteArrayDecoder.decode(data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8), new byte[0]);
    }
}
