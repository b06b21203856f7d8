package com.common.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with PKCS#7 padding between text and Base64: the key and the IV are the UTF-8 bytes of
 * the texts given (a key of 16, 24 or 32 bytes). A text that does not decrypt or encrypt with the
 * key gives null.
 */
public class CryptoUtils {
    private static final String ZERO_IV = "0000000000000000";

    public static String decrypt(String data, String key, String iv) {
        try {
            // Bad Base64, a wrong key or IV length, or a wrong key that breaks the padding all
            // throw and end in null.
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.logWithTag("COM-CryptoUtils", "decrypt failed: " + e);
            return null;
        }
    }

    /**
     * A key that is itself kept encrypted: data decrypted with key and iv, as decrypt does.
     */
    public static String decryptKey(String data, String iv, String key) {
        // The order here is iv then key, and decrypt takes key then iv, so the two are swapped
        // when passed on.
        return decrypt(data, key, iv);
    }

    /**
     * Encrypts with the same zero IV that the decrypting callers pass.
     */
    public static String encrypt(String data, String key) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key, ZERO_IV).doFinal(data.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the text on one line, without the line breaks that DEFAULT inserts
            // every 76 characters.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.logWithTag("COM-CryptoUtils", "encrypt failed: " + e);
            return null;
        }
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        // For AES, Java's "PKCS5Padding" pads to 16-byte blocks, which is the same as PKCS#7.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key must be 16, 24 or 32 UTF-8 bytes and the IV exactly 16. Otherwise init throws
        // and the callers return null.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
