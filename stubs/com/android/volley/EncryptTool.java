// Stand-in for a part of the modified Volley the app was built with: AES encryption of request
// bodies, with the key the caller gives.
package com.android.volley;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptTool {

    /**
     * AES/ECB with PKCS#7 padding (Java names it PKCS5Padding; the same for AES's 16-byte blocks),
     * key = the key text's UTF-8 bytes (16, 24 or 32 of them); the result is Base64 without line
     * breaks. Throws IllegalArgumentException if the key is not a valid AES key.
     */
    public static String encryptDataWithAES_ECB_PKCS7Padding(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] out = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("AES encryption failed: " + e.getMessage(), e);
        }
    }
}
