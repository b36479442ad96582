/*
 * Opens an A8 card read by building an EMV wrapper over the shared connection's device service,
 * and it keeps that wrapper so the read can be cancelled later.
 */
package com.brarenor.pos.landi;

import com.brarenor.pos.IPosCardReader;
import com.brarenor.pos.IPosConnection;
import com.brarenor.pos.landi.A8OVS.reader.A8OVSEMVWrapper;

/**
 * Reads a card with the A8's EMV kernel through A8OVSEMVWrapper.
 */
public class A8CardReader implements IPosCardReader {
    private final A8Connection connection;
    private A8OVSEMVWrapper wrapper;

    public A8CardReader(IPosConnection connection) {
        this.connection = (A8Connection) connection;
    }

    public void openCardReader(A8TransListener listener) throws Exception {
        // deviceService is null until the bind answers, so an earlier call throws
        // NullPointerException. Each open replaces the previous wrapper.
        wrapper = new A8OVSEMVWrapper(connection, connection.deviceService.getEMV(), listener.amount, listener);
        wrapper.startProcess();
    }

    @Override
    public void cancelCardReader() throws Exception {
        // If no read has been opened yet, there is no wrapper and cancelling does nothing.
        if (wrapper != null) {
            wrapper.stopProcess();
        }
    }
}
