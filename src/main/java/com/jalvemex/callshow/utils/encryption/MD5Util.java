/*
 * Builds a new HashEncryption on each call; the result is 32 characters, or null on failure.
 */
package com.jalvemex.callshow.utils.encryption;

/**
 * MD5 as lower-case hex.
 */
public class MD5Util {

    public static String encrypt(String content) {
        return new HashEncryption("MD5").encrypteContent(content);
    }
}
