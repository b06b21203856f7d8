/*
 * Checks a purchase signature against an RSA public key given as Base64 text. verifyPurchase
 * rejects empty input, builds the key with generatePublicKey and passes it to verify, which
 * decodes the signature and checks it with SHA1withRSA over the signed data.
 */
package com.common.ad;

import android.text.TextUtils;
import android.util.Base64;

import com.common.common.utils.QuickLog;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class GoogleSecurity {

    private final static String TAG = "COM-PayManager";
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * Generates a PublicKey instance from a string containing the Base64-encoded public key.
     *
     * @param encodedPublicKey Base64-encoded public key
     * @throws IOException 如果给定的密钥不能正确解码
     */
    public static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            // The decoded bytes must be an X.509 SubjectPublicKeyInfo structure, or generatePublic
            // throws InvalidKeySpecException.
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // "RSA" 密钥算法为保证在平台上。抛出运行时异常,如果不是真的.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String msg = "Invalid key specification: " + e;
            log(msg);
            // Turned into an IOException so callers handle a bad key as a checked failure.
            throw new IOException(msg);
        }
    }

    private static void log(String log) {
        QuickLog.debug(TAG, log);
    }

    public static boolean verify(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            // A malformed Base64 signature yields false instead of an exception.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            log("Base64 decoding failed.");
            return false;
        }
        try {
            Signature signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM);
            signatureAlgorithm.initVerify(publicKey);
            // getBytes uses the platform default charset, so the bytes must match those the
            // signature was made over.
            signatureAlgorithm.update(signedData.getBytes());
            if (!signatureAlgorithm.verify(signatureBytes)) {
                log("Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            // 签名算法为保证在平台上。抛出运行时异常,如果不是真的.
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            // Invalid keys and signature errors are logged and fall through to the false return
            // below.
            log("Invalid key specification.");
        } catch (SignatureException e) {
            log("Signature exception.");
        }
        return false;
    }

    public static boolean verifyPurchase(String base64PublicKey, String signedData,
                                         String signature) throws IOException {
        // An empty signed data, key or signature string returns false before any key is built.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            log("Purchase verification failed: missing data.");
            return false;
        }
        return verify(generatePublicKey(base64PublicKey), signedData, signature);
    }
}
