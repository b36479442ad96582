/*
 * A card reader for terminals without one; cancelling does nothing.
 */
package com.brarenor.pos.notsupport;

import com.brarenor.pos.IPosCardReader;

public class NSCardReader implements IPosCardReader {
    @Override
    public void cancelCardReader() {
        // No reader, nothing to stop.
    }
}
