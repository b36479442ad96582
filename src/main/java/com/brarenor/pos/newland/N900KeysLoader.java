/*
 * Loads pin-pad keys through the shared N900 Device after parsing the hex value into bytes. It
 * returns the device's answer directly, and a refusal comes back as false, not as an exception.
 */
package com.brarenor.pos.newland;

import android.content.Context;

import com.brarenor.pos.IPosKeysLoader;
import com.brarenor.pos.bean.SecretKey;
import com.payneteasy.tlv.HexUtil;

public class N900KeysLoader implements IPosKeysLoader<SecretKey> {
    private final N900Connection connection;

    public N900KeysLoader(Context context, N900Connection connection) {
        this.connection = connection;
    }

    @Override
    public boolean loadKey(SecretKey key) {
        return connection.device.loadKey(key.getIndex(), HexUtil.parseHex(key.getValue()));
    }
}
