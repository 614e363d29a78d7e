/*
 * Forwards encrypteContent to the strategy it holds; getInsance builds a new wrapper on every call
 * rather than sharing one.
 */
package com.jalvemex.callshow.utils.encryption;

/**
 * Encrypts through the strategy it is given.
 */
public class EncrypteManager {

    private final EncryptionStrategy strategy;

    private EncrypteManager(EncryptionStrategy strategy) {
        this.strategy = strategy;
    }

    public static EncrypteManager getInsance(EncryptionStrategy strategy) {
        return new EncrypteManager(strategy);
    }

    public String encrypteContent(String content) {
        return strategy.encrypteContent(content);
    }
}
