/*
 * Turns an N900 card-reader event into a CardInfo for the caller's listener. It calls onEventStart
 * first, then exactly one of onFail or onResult. A swiped card is read from track 2 on the shared
 * Device, while chip and contactless cards run the device's EMV with the amount and the stored
 * AIDs.
 */
package com.brarenor.pos.newland;

import android.content.Context;

import com.brarenor.pos.IPosCardEventHandler;
import com.brarenor.pos.IPosConnection;
import com.brarenor.pos.IPosTransferListener;
import com.brarenor.pos.bean.CardInfo;
import com.brarenor.pos.landi.A8OVS.util.StringUtil;
import com.brarenor.pos.util.CardDataUtil;
import com.newland.mtype.Device;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;

public class N900CardEventHandler implements IPosCardEventHandler {
    private final Device device;
    private final Context context;

    public N900CardEventHandler(IPosConnection connection, Context context) {
        device = ((N900Connection) connection).device;
        this.context = context;
    }

    /**
     * A swiped card from its track 2; a chip (2) or contactless (3) card from the device's EMV read.
     */
    public void handleCardReaderEvent(String amount, OpenCardReaderEvent event, IPosTransferListener listener) {
        listener.onEventStart();
        CardInfo cardInfo;
        try {
            // A NONE event, which means a timeout or a cancel, is reported as a failure rather
            // than as an empty result.
            if (event.cardType == OpenCardReaderEvent.NONE) {
                throw new Exception("No card read");
            }
            cardInfo = event.cardType == OpenCardReaderEvent.SWIPED
                    ? CardDataUtil.fromTrack2(device.getTrack2())
                    : CardDataUtil.fromEmv(event.cardType,
                    device.emv(StringUtil.formattedAmount(amount), CardDataUtil.getAids(context)));
        } catch (Exception e) {
            listener.onFail(e);
            return;
        }
        // This call sits outside the try, so an exception thrown by the listener itself propagates
        // instead of becoming onFail.
        listener.onResult(cardInfo);
    }
}
