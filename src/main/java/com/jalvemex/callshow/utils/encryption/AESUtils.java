/*
 * The key is read once and cached for both directions; each call builds its own Cipher, and any
 * failure, including null input, prints the error and returns null.
 */
package com.jalvemex.callshow.utils.encryption;

import android.util.Base64;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) of the "datas" the servers exchange, as Base64 text. The key is the
 * setting "key" in aes.properties on the class path, which the servers share.
 */
public class AESUtils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    /**
     * Null until key() first runs; key() is synchronized, so concurrent first calls load it only
     * once.
     */
    private static byte[] sKey;

    static synchronized byte[] key() {
        if (sKey == null) {
            Properties properties = new Properties();
            try (InputStream in = AESUtils.class.getClassLoader().getResourceAsStream("aes.properties")) {
                properties.load(in);
            } catch (Exception e) {
                // A missing resource makes load fail on a null stream, which surfaces here as
                // IllegalStateException.
                throw new IllegalStateException("aes.properties missing", e);
            }
            // AES accepts 16, 24 or 32 key bytes; any other length makes cipher.init throw, and
            // both methods then return null.
            sKey = properties.getProperty("key").getBytes(StandardCharsets.UTF_8);
        }
        return sKey;
    }

    public static String encrypteContent(String content) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(), "AES"));
            // Padding rounds up to whole 16-byte blocks: 5 bytes of text give 16 bytes, written as
            // 24 Base64 characters.
            return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypteContent(String content) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(), "AES"));
            return new String(cipher.doFinal(Base64.decode(content, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
