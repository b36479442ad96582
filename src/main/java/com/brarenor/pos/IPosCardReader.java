/*
 * Cancels a card read; each terminal declares its own way of opening one.
 */
package com.brarenor.pos;

public interface IPosCardReader {
    void cancelCardReader() throws Exception;
}
