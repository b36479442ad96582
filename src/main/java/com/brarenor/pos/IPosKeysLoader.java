/*
 * Loads a key, generic over the key type; the terminals here use SecretKey.
 */
package com.brarenor.pos;

public interface IPosKeysLoader<T> {
    /**
     * Loads the key into the terminal and returns whether it took.
     */
    boolean loadKey(T key) throws Exception;
}
