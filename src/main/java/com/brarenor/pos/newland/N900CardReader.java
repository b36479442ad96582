/*
 * Opens and cancels the N900 reader on the Device held by the shared connection. The connection
 * must be an N900Connection, or the constructor throws ClassCastException.
 */
package com.brarenor.pos.newland;

import com.brarenor.pos.IPosCardReader;
import com.brarenor.pos.IPosConnection;
import com.newland.mtype.Device;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;

public class N900CardReader implements IPosCardReader {
    private final Device device;

    public N900CardReader(IPosConnection connection) {
        device = ((N900Connection) connection).device;
    }

    /**
     * The device reports on its own thread the card swiped, inserted or tapped, or no card after 60
     * seconds or a cancel.
     */
    public void openCardReader(DeviceEventListener<OpenCardReaderEvent> listener) {
        // 60 is the timeout in seconds.
        device.openCardReader(60, listener);
    }

    @Override
    public void cancelCardReader() {
        device.cancelCardReader();
    }
}
