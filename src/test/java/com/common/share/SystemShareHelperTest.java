/*
 * shareApp and shareImage are called on a live activity, and the intent each one launches is
 * inspected. Each call must start a chooser; sent unwraps the inner send intent so its type, text,
 * stream Uri and flags can be checked.
 */
package com.common.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app link and an image reach the system share sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemShareHelperTest {
    private static final String LINK = "https://play.google.com/store/apps/details?id=com.wordpz.word.blocken";

    @Test
    public void appLinkAndImageReachTheShareSheet() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();

        // The final empty array is passed for both calls.
        SystemShareHelper.getInstance().shareApp(act, "Word Blocks", "Play with me", LINK, new String[0]);
        Intent send = sent(act);
        assertEquals("text/plain", send.getType());
        // The shared text is the message, one space, then the link.
        assertEquals("Play with me " + LINK, send.getStringExtra(Intent.EXTRA_TEXT));

        // A real three-byte file is written into the cache directory, so the file provider has an
        // existing file to map.
        File image = new File(act.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        SystemShareHelper.getInstance().shareImage(act, "Word Blocks", "My board", LINK, image.getPath(), new String[0]);
        send = sent(act);
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file under getCacheDir maps to the provider's cache/ path segment, keeping its file
        // name.
        assertEquals("content://com.wordpz.word.blocken.fileprovider/cache/shot.png", uri.toString());
        // Masking checks that the read-grant bit is set, whatever other flags are present.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /**
     * Fails unless the next started activity is a chooser, then returns the intent wrapped inside
     * it.
     */
    private static Intent sent(Activity act) {
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
