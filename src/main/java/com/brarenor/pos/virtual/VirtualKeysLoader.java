/*
 * Keeps keys as text in SharedPreferences instead of on a pin pad.
 */
package com.brarenor.pos.virtual;

import android.content.Context;

import com.brarenor.pos.IPosKeysLoader;
import com.brarenor.pos.bean.SecretKey;
import com.brarenor.pos.util.SharedPrefsUtil;

/**
 * Keeps each key in the app's SharedPreferences under "KEY_" and its index.
 */
public class VirtualKeysLoader implements IPosKeysLoader<SecretKey> {
    private final Context context;

    public VirtualKeysLoader(Context context) {
        this.context = context;
    }

    @Override
    public boolean loadKey(SecretKey key) {
        // Loading the same index again overwrites the stored value. The method always returns
        // true, possibly before the write has reached disk.
        SharedPrefsUtil.put(context, "KEY_" + key.getIndex(), key.getValue());
        return true;
    }
}
