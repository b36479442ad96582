/*
 * Binds one read's amount and the caller's listener to the device's CardListener callbacks, so
 * that the handler, which holds no state, receives them on every call.
 */
package com.brarenor.pos.szzt;

import com.brarenor.pos.IPosCardEventHandler;
import com.brarenor.pos.IPosTransferListener;
import com.szzt.ks8223.CardListener;
import com.szzt.ks8223.KS8223Device;

/**
 * Hands the device's card callbacks, with the amount and the caller's listener, to the handler.
 */
public class KS8223TransferListener implements CardListener {
    private final String amount;
    private final IPosTransferListener listener;
    private final KS8223CardEventHandler handler;

    public KS8223TransferListener(String amount, IPosTransferListener listener, IPosCardEventHandler cardEventHandler) {
        this.amount = amount;
        this.listener = listener;
        // Requires a KS8223CardEventHandler. Any other handler fails here with ClassCastException
        // at construction, not later at callback time.
        this.handler = (KS8223CardEventHandler) cardEventHandler;
    }

    @Override
    public void onCardFound(KS8223Device device, int cardType, String track2) {
        // The handler uses the device that is passed back both for the EMV read and for the
        // context that the stored AIDs come from.
        handler.handleCard(amount, device, cardType, track2, listener);
    }

    @Override
    public void onError(String message) {
        handler.handleError(message, listener);
    }
}
