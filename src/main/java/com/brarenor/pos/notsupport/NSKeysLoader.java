/*
 * A key loader for unsupported terminals: it stores no key and always returns false.
 */
package com.brarenor.pos.notsupport;

import com.brarenor.pos.IPosKeysLoader;
import com.brarenor.pos.bean.SecretKey;

public class NSKeysLoader implements IPosKeysLoader<SecretKey> {
    @Override
    public boolean loadKey(SecretKey key) {
        // No pin pad: the key does not take.
        return false;
    }
}
