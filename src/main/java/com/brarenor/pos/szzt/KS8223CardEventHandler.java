/*
 * Turns a KS8223 search result into a CardInfo for the caller's listener. It calls onEventStart,
 * then onFail or onResult. Device errors skip onEventStart and go straight to onFail.
 */
package com.brarenor.pos.szzt;

import com.brarenor.pos.IPosCardEventHandler;
import com.brarenor.pos.IPosTransferListener;
import com.brarenor.pos.bean.CardInfo;
import com.brarenor.pos.landi.A8OVS.util.StringUtil;
import com.brarenor.pos.util.CardDataUtil;
import com.szzt.ks8223.KS8223Device;

public class KS8223CardEventHandler implements IPosCardEventHandler {

    /**
     * A found card: type 1 swiped, read from its track 2; 2 chip or 3 contactless, read by the
     * device's EMV with the amount and the stored AIDs.
     */
    public void handleCard(String amount, KS8223Device device, int cardType, String track2,
                           IPosTransferListener listener) {
        listener.onEventStart();
        CardInfo cardInfo;
        try {
            // Only type 1 uses the track string. Every other type, including unexpected values,
            // goes through EMV and is stored exactly as given.
            cardInfo = cardType == 1 ? CardDataUtil.fromTrack2(track2) : CardDataUtil.fromEmv(cardType,
                    device.emv(StringUtil.formattedAmount(amount), CardDataUtil.getAids(device.context)));
        } catch (Exception e) {
            listener.onFail(e);
            return;
        }
        // This call sits outside the try, so an exception from the listener propagates instead of
        // becoming onFail.
        listener.onResult(cardInfo);
    }

    public void handleError(String message, IPosTransferListener listener) {
        listener.onFail(new Exception(message));
    }
}
