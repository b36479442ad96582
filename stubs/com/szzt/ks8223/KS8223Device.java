// Stand-in for the SZZT KS8223 terminal SDK, written from what com.brarenor.pos.szzt calls.
package com.szzt.ks8223;

import android.content.Context;

import standin.StandInCard;
import standin.StandInTerminal;

/**
 * The opened KS8223: its pin pad, printer (print) and EMV read (emv) are the stand-in terminal's.
 */
public class KS8223Device extends StandInTerminal {
    public final Context context;
    private CardListener listener;

    public KS8223Device(Context context) {
        this.context = context;
    }

    /**
     * Waits on its own thread up to the given seconds for a swiped, chip or contactless card.
     */
    public void startSearch(int seconds, CardListener listener) {
        this.listener = listener;
        searchCard(seconds, card -> {
            if (card == null) {
                listener.onError("Timed out");
            } else {
                listener.onCardFound(this, card.type, card.type == StandInCard.SWIPED ? card.track2 : null);
            }
        });
    }

    public void cancelSearch() {
        stopSearch();
        listener.onError("Cancelled");
    }
}
