// Stand-in for the Newland terminal SDK, on the shared stand-in hardware: only what our code calls.
package com.newland.mtype;

import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;

import standin.StandInTerminal;

public class Device extends StandInTerminal {
    public boolean connected;
    private DeviceEventListener<OpenCardReaderEvent> reader;

    public void connect() {
        connected = true;
    }

    /**
     * On the reader's thread, reports the card presented, or no card after the timeout.
     */
    public void openCardReader(int seconds, DeviceEventListener<OpenCardReaderEvent> listener) {
        reader = listener;
        searchCard(seconds, card -> report(card == null ? OpenCardReaderEvent.NONE : card.type));
    }

    /**
     * Closes the reader, which reports no card.
     */
    public void cancelCardReader() {
        stopSearch();
        report(OpenCardReaderEvent.NONE);
    }

    public String getTrack2() {
        return card.track2;
    }

    private void report(int cardType) {
        reader.onEvent(new OpenCardReaderEvent(cardType), reader.getUIHandler());
    }
}
