package com.renralin.advanta.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.common.common.UserAppHelper;
import com.renralin.advanta.net.bean.AdvantaConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The AdVanta files: the saved configs (pid.json) and creatives in the app's "advanta" folder,
 * video downloads in a temp folder first; and the config answer's decoding and check.
 */
public class AdvantaUtil {
    private static final String DIR = "advanta";
    private static final String VIDEO_TEMP_DIR = "advanta_temp";

    private static File dir(File parent, String name) {
        File dir = new File(parent, name);
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    /** The folder of the saved configs and creatives, or null when it can't be made. */
    public static File getAdvantaDir() {
        return dir(UserAppHelper.getApplication().getFilesDir(), DIR);
    }

    public static File getAdvantaVideoTemp() {
        return dir(UserAppHelper.getApplication().getCacheDir(), VIDEO_TEMP_DIR);
    }

    public static String readStringFromJsonFile(Context context, String fileName) {
        try {
            File file = new File(dir(context.getFilesDir(), DIR), fileName);
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            LogUtils.logE("read " + fileName + " " + e);
            return "";
        }
    }

    public static boolean writeStringToJsonFile(Context context, String fileName, String content) {
        try (FileOutputStream out = new FileOutputStream(new File(dir(context.getFilesDir(), DIR), fileName))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            LogUtils.logE("write " + fileName + " " + e);
            return false;
        }
    }

    public static void deleteFile(String fileName) {
        File dir = getAdvantaDir();
        if (dir != null && !TextUtils.isEmpty(fileName)) {
            new File(dir, fileName).delete();
        }
    }

    /** Moves the file at path into the folder dir, under its own name. */
    public static boolean moveFile(String path, String dir) {
        File file = new File(path);
        File target = new File(dir, file.getName());
        return (!target.exists() || target.delete()) && file.renameTo(target);
    }

    public static boolean isImageFileExist(String fileName) {
        File dir = getAdvantaDir();
        return dir != null && !TextUtils.isEmpty(fileName) && new File(dir, fileName).isFile();
    }

    /** The last path segment of a URL without its query ("https://h/a/b.png?x=1" gives "b.png"), "" for none. */
    public static String extractFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? "" : name;
    }

    /** The config answer is the config's JSON in Base64, as the request's parameters are sent; "" when it isn't. */
    public static String getDecryptConfig(String response) {
        if (TextUtils.isEmpty(response)) {
            return "";
        }
        try {
            return new String(Base64.decode(response.trim(), Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** A config can serve the slot kind when it has a resource. */
    public static boolean checkSourceEffective(int adzType, AdvantaConfig advantaConfig) {
        return advantaConfig != null && advantaConfig.getResourceList() != null
                && !advantaConfig.getResourceList().isEmpty();
    }
}
