/*
 * Loads keys into the A8 pin pad through its own bound connection rather than the shared one. The
 * hex value is parsed into bytes before it is loaded.
 */
package com.brarenor.pos.landi;

import android.content.Context;

import com.brarenor.pos.IPosKeysLoader;
import com.brarenor.pos.bean.SecretKey;
import com.brarenor.pos.landi.A8OVS.util.BytesUtil;

/**
 * Loads keys into the A8's pin pad through a connection of its own, usable once the service answers.
 */
public class A8KeysLoader implements IPosKeysLoader<SecretKey> {
    private final A8Connection connection;

    public A8KeysLoader(Context context) {
        connection = new A8Connection(context);
    }

    @Override
    public boolean loadKey(SecretKey key) throws Exception {
        // Throws NullPointerException if its connection has not connected yet. For example, a
        // value of "0011" becomes the bytes {0x00, 0x11}.
        return connection.deviceService.getPinpad()
                .loadKey(key.getIndex(), BytesUtil.hexString2Bytes(key.getValue()));
    }
}
