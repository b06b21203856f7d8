package com.renralin.advanta.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The AdVanta creative images by file name: each is saved in the AdVanta folder, and the ones in
 * use are kept in memory (up to 1/8 of the app's heap, the least recently used let go first). A
 * get finds an image in memory, else reads its file.
 */
public class AdvantaImageCache {
    private static final LruCache<String, Bitmap> memory =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };

    public static void put(String fileName, Bitmap bitmap) {
        memory.put(fileName, bitmap);
        File dir = AdvantaUtil.getAdvantaDir();
        if (dir == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtils.logE("save image " + fileName + " " + e);
        }
    }

    /** The image, or null when it is neither in memory nor saved. */
    public static Bitmap get(String fileName) {
        Bitmap bitmap = memory.get(fileName);
        if (bitmap == null && AdvantaUtil.isImageFileExist(fileName)) {
            bitmap = BitmapFactory.decodeFile(new File(AdvantaUtil.getAdvantaDir(), fileName).getPath());
            if (bitmap != null) {
                memory.put(fileName, bitmap);
            }
        }
        return bitmap;
    }
}
