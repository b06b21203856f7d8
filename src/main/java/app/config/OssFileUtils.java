/*
 * Helpers for the OSS config code: private-storage file access, encryption marked by a
 * configurable prefix, parsing JSON into a map, and tagged logging. Writes and reads go through
 * the app's private files directory by plain file name. Prefixed encryption and decryption use the
 * same key, so stored values can round-trip.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.UserAppHelper;
import com.common.common.utils.CryptoUtils;
import com.common.common.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import codec.ByteArrayDecoder;

class OssFileUtils {
    /**
     * Shared by the encryption helpers below; decoded once when the class loads.
     */
    private static final String cipherKey = ByteArrayDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * True even for an empty file, unlike OssConfigLoader.isFileDownloaded.
     */
    public static boolean fileExists(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        return file.exists();
    }

    public static boolean deleteLocalFile(Context context, String fileName) {
        return context.deleteFile(fileName);
    }

    /**
     * MODE_PRIVATE replaces any existing content. Bytes use the platform default charset. On
     * failure the partial file is deleted so existence checks do not see it; the error is only
     * printed, so callers cannot tell that the write failed.
     */
    public static void writeFile(Context context, String fileName, String fileData) {
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(fileData.getBytes());
        } catch (Exception e) {
            deleteLocalFile(context, fileName);
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lines are joined without separators, so line breaks are lost. A missing file throws
     * FileNotFoundException, an IOException, so the result is "".
     */
    public static String readFile(Context context, String fileName) {
        FileInputStream fos = null;
        StringBuilder sb = new StringBuilder();
        try {
            fos = context.openFileInput(fileName);
            InputStreamReader inputStreamReader = new InputStreamReader(fos);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public static String encrypt(String value) {
        return CryptoUtils.decrypt(value, cipherKey, "0000000000000000");
    }

    /**
     * Empty or unprefixed values are returned unchanged, so plain stored text passes through. For
     * prefix + "abc", only "abc" is decrypted.
     */
    public static String decryptWithPrefix(String value) {
        String prefix = UserAppHelper.getConfigValue();
        if (TextUtils.isEmpty(value) || !value.startsWith(prefix)) {
            return value;
        }
        String tempContent = value.substring(prefix.length());
        String decryptContent = CryptoUtils.decrypt(tempContent, cipherKey, "0000000000000000");
        return decryptContent;
    }

    /**
     * Output is the prefix followed by the ciphertext, the form that decryptWithPrefix recognizes.
     */
    public static String encryptWithPrefix(String value) {
        String prefix = UserAppHelper.getConfigValue();
        String encrypt = CryptoUtils.encrypt(value, cipherKey);
        return prefix + encrypt;
    }

    /**
     * JSON转换为Map<String, Object> 支持多层嵌套
     */
    public static Map<String, Object> parseObjectMap(String jsonString) {
        // Falls back to an empty map on empty input, on a null parse result such as the text
        // "null", or on any parse error. Gson returns JSON numbers as Double here.
        Map<String, Object> resultMap = new HashMap<>();
        if (TextUtils.isEmpty(jsonString)) {
            return resultMap;
        }
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, Object>>() {}.getType();
            resultMap = gson.fromJson(jsonString, type);
            if (resultMap == null) {
                resultMap = new HashMap<>();
            }
        } catch (Exception e) {
            OssFileUtils.logOss("JSON转ObjectMap失败: " + e.getMessage());
            resultMap = new HashMap<>();
        }
        return resultMap;
    }

    /**
     * Both log helpers share one tag root, so filtering on it shows both streams.
     */
    public static void logOss(String message) {
        LogUtil.logWithTag("COM-NewOnlineParams", message);
    }

    public static void logGameCallback(String message) {
        LogUtil.logWithTag("COM-NewOnlineParams_gameCallback", message);
    }
}
