/*
 * The single operation that HashEncryption and SymmetricEncryption implement and EncrypteManager
 * delegates to.
 */
package com.jalvemex.callshow.utils.encryption;

/**
 * One way of turning a text into its encrypted form.
 */
public interface EncryptionStrategy {
    String encrypteContent(String content);
}
