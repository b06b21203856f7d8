package codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import logging.Logger2;

import org.junit.Test;

public class ByteArrayDecoderTest {

    /** Logger2's keys are separate timing tags: each must stay apart, and none may be a real name. */
    @Test
    public void keysOfSeparateCallSitesStayApart() {
        String[] keys = {Logger2.keyOne, Logger2.keyTwo, Logger2.keyThree, Logger2.keyFour, Logger2.keyFive,
                Logger2.keySix, Logger2.keySeven, Logger2.keyEight, Logger2.keyNine, Logger2.keyTen, Logger2.key};
        Set<String> distinct = new HashSet<>();
        for (String k : keys) {
            assertTrue(k, k.startsWith("~"));
            distinct.add(k);
        }
        assertEquals(keys.length, distinct.size());
    }

    /** A key read and written at one call site (e.g. a preference key) must be the same every time. */
    @Test
    public void oneCallSiteGivesOneValue() {
        Set<String> values = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            values.add(ByteArrayDecoder.decode(new byte[]{}, new byte[]{}));
        }
        assertEquals(1, values.size());
        assertNotEquals(values.iterator().next(), ByteArrayDecoder.decode(new byte[]{1, 2}, new byte[]{}));
    }
}
