/*
 * Each call gets a fresh MessageDigest, digests the UTF-8 bytes and writes two hex characters per
 * byte, so SHA-256 gives 64 characters; an unknown name or null input gives null.
 */
package com.jalvemex.callshow.utils.encryption;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A message digest (e.g. "SHA-256") as lower-case hex.
 */
public class HashEncryption implements EncryptionStrategy {

    private final String algorithm;

    public HashEncryption(String algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public String encrypteContent(String content) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // Masking with 0xff stops negative bytes printing sign-extended, so -1 becomes "ff".
            for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
