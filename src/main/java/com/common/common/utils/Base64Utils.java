package com.common.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encoding of request data for the app's servers: ENCODE_DATA is the data's UTF-8 bytes in
 * URL-safe Base64 (it also goes into query strings), sign is the MD5 of the data.
 */
public class Base64Utils {

    public static String encode(String data) {
        if (data == null) {
            // Null encodes to an empty string rather than throwing.
            return "";
        }
        // URL_SAFE uses '-' and '_' in place of '+' and '/'. NO_WRAP keeps the output on one line.
        // Padding '=' is kept.
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * Lower-case hex MD5 of the data's UTF-8 bytes.
     */
    public static String sign(String data) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // b & 0xff keeps bytes above 127 from printing as negative. Each byte gives two
            // digits, 32 in all.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
