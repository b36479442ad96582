package com.brarenor.pos;

/**
 * Turns a terminal's card events into CardInfo for an IPosTransferListener.
 */
public interface IPosCardEventHandler {
}
