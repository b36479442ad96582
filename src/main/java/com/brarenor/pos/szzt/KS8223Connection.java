/*
 * Creates from the context the single KS8223Device that the reader, the printer and the key loader
 * share.
 */
package com.brarenor.pos.szzt;

import android.content.Context;

import com.brarenor.pos.IPosConnection;
import com.szzt.ks8223.KS8223Device;

public class KS8223Connection implements IPosConnection {
    public final KS8223Device device;

    public KS8223Connection(Context context) {
        device = new KS8223Device(context);
    }
}
