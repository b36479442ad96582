/*
 * Owns the single Device that every N900 component reads, and connects it when the connection is
 * built.
 */
package com.brarenor.pos.newland;

import android.content.Context;

import com.brarenor.pos.IPosConnection;
import com.newland.mtype.Device;

public class N900Connection implements IPosConnection {
    public final Device device = new Device();

    public N900Connection(Context context) {
        device.connect();
    }
}
