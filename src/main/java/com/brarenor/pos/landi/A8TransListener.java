/*
 * Sits between A8OVSEMVWrapper, which calls it, and the caller's IPosTransferListener. Each
 * callback goes through the handler together with the wrapped listener.
 */
package com.brarenor.pos.landi;

import com.brarenor.pos.IPosCardEventHandler;
import com.brarenor.pos.IPosTransferListener;
import com.brarenor.pos.bean.CardInfo;

/**
 * The A8 read's listener: carries the amount and passes the read's callbacks to the caller's
 * listener through A8CardEventHandler.
 */
public class A8TransListener implements IPosTransferListener {
    /**
     * This field is package-private so that A8CardReader can read it as the transaction amount for
     * the wrapper.
     */
    final String amount;
    private final IPosTransferListener listener;
    private final A8CardEventHandler handler;

    public A8TransListener(String amount, IPosTransferListener listener, IPosCardEventHandler handler) {
        this.amount = amount;
        this.listener = listener;
        // The handler must be an A8CardEventHandler; any other handler throws ClassCastException
        // here, at construction.
        this.handler = (A8CardEventHandler) handler;
    }

    @Override
    public void onEventStart() {
        handler.onEventStart(listener);
    }

    @Override
    public void onResult(CardInfo cardInfo) {
        handler.onResult(listener, cardInfo);
    }

    @Override
    public void onFail(Exception e) {
        handler.onFail(listener, e);
    }
}
