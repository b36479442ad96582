/*
 * An empty handler for terminals that have no card reader.
 */
package com.brarenor.pos.notsupport;

import com.brarenor.pos.IPosCardEventHandler;

public class NSCardEventHandler implements IPosCardEventHandler {
}
