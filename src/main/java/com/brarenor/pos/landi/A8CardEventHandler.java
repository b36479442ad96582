/*
 * Forwards each callback unchanged to the listener it is given and adds no conversion of its own.
 * A8TransListener supplies the caller's listener on every call.
 */
package com.brarenor.pos.landi;

import com.brarenor.pos.IPosCardEventHandler;
import com.brarenor.pos.IPosTransferListener;
import com.brarenor.pos.bean.CardInfo;

/**
 * Hands the A8 read's events, already turned into CardInfo by A8OVSEMVWrapper, to the listener.
 */
public class A8CardEventHandler implements IPosCardEventHandler {
    public void onEventStart(IPosTransferListener listener) {
        listener.onEventStart();
    }

    public void onResult(IPosTransferListener listener, CardInfo cardInfo) {
        listener.onResult(cardInfo);
    }

    public void onFail(IPosTransferListener listener, Exception e) {
        listener.onFail(e);
    }
}
