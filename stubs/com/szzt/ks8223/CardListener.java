// Stand-in for the SZZT KS8223 terminal SDK, written from what com.brarenor.pos.szzt calls.
package com.szzt.ks8223;

/**
 * KS8223Device's card search answers on its own thread.
 */
public interface CardListener {
    /**
     * cardType 1 swiped (with its track 2), 2 chip, 3 contactless.
     */
    void onCardFound(KS8223Device device, int cardType, String track2);

    /**
     * The search timed out or was cancelled.
     */
    void onError(String message);
}
