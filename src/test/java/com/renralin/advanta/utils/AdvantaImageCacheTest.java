/*
 * Checks AdvantaImageCache's two sources. An image that was put comes back as the same Bitmap
 * object and is also written into the Advanta directory. A file written there directly is decoded
 * when get is called.
 */
package com.renralin.advanta.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AdvantaImageCacheTest {

    /** A put image is kept and saved; one only saved is read from its file; an unknown name has none. */
    @Test
    public void memoryThenFile() throws Exception {
        Bitmap put = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        AdvantaImageCache.put("put.png", put);
        assertSame(put, AdvantaImageCache.get("put.png"));
        assertTrue(AdvantaUtil.isImageFileExist("put.png"));

        // Written straight to disk, bypassing put, so the later get can find it only in the file.
        try (FileOutputStream out = new FileOutputStream(new File(AdvantaUtil.getAdvantaDir(), "saved.png"))) {
            Bitmap.createBitmap(5, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A width of 5, not the put image's 3, shows that the decoded file came back.
        assertEquals(5, AdvantaImageCache.get("saved.png").getWidth());
        assertNull(AdvantaImageCache.get("none.png"));
    }
}
