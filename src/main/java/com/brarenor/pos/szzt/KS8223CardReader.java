/*
 * Starts and cancels the KS8223 card search on the shared device. The found card or the error
 * arrives through the listener's callbacks.
 */
package com.brarenor.pos.szzt;

import com.brarenor.pos.IPosCardReader;
import com.brarenor.pos.IPosConnection;
import com.szzt.ks8223.KS8223Device;

public class KS8223CardReader implements IPosCardReader {
    private final KS8223Device device;

    public KS8223CardReader(IPosConnection connection) {
        device = ((KS8223Connection) connection).device;
    }

    public void openCardReader(KS8223TransferListener listener) {
        device.startSearch(60, listener);
    }

    @Override
    public void cancelCardReader() {
        device.cancelSearch();
    }
}
