/*
 * Delegates to AESUtils when the algorithm is "AES" in any letter case; any other name is rejected
 * only once encrypteContent is called, not at construction.
 */
package com.jalvemex.callshow.utils.encryption;

/**
 * Symmetric encryption by algorithm name; "AES" is the scheme of {@link AESUtils}, same key.
 */
public class SymmetricEncryption implements EncryptionStrategy {

    private final String algorithm;

    public SymmetricEncryption(String algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public String encrypteContent(String content) {
        if (!"AES".equalsIgnoreCase(algorithm)) {
            throw new IllegalArgumentException("unsupported algorithm " + algorithm);
        }
        return AESUtils.encrypteContent(content);
    }
}
