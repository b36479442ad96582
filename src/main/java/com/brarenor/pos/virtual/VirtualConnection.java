/*
 * Holds no state; the virtual components here take a Context rather than a connection.
 */
package com.brarenor.pos.virtual;

import android.content.Context;

import com.brarenor.pos.IPosConnection;

/**
 * A phone or tablet with no terminal hardware: nothing to connect.
 */
public class VirtualConnection implements IPosConnection {
    public VirtualConnection(Context context) {
    }
}
