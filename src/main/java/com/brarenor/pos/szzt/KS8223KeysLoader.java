/*
 * Loads pin-pad keys through the shared KS8223 device after parsing the hex value into bytes. A
 * refusal comes back as false, not as an exception.
 */
package com.brarenor.pos.szzt;

import android.content.Context;

import com.brarenor.pos.IPosKeysLoader;
import com.brarenor.pos.bean.SecretKey;
import com.payneteasy.tlv.HexUtil;

public class KS8223KeysLoader implements IPosKeysLoader<SecretKey> {
    private final KS8223Connection connection;

    public KS8223KeysLoader(Context context, KS8223Connection connection) {
        this.connection = connection;
    }

    @Override
    public boolean loadKey(SecretKey key) {
        return connection.device.loadKey(key.getIndex(), HexUtil.parseHex(key.getValue()));
    }
}
