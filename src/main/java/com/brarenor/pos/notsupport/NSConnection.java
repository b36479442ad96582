package com.brarenor.pos.notsupport;

import com.brarenor.pos.IPosConnection;

/**
 * A terminal with no device: nothing to connect.
 */
public class NSConnection implements IPosConnection {
}
