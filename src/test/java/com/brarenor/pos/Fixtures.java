/*
 * Supplies the inputs shared by the terminal tests. storeEmvParameters must run before a chip card
 * is read, card() builds what a test presents through StandInCard.present, and Recorder collects
 * what the read reports so the test thread can wait for it.
 */
package com.brarenor.pos;

import android.content.Context;

import com.brarenor.pos.bean.CardInfo;
import com.brarenor.pos.util.SharedPrefsUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.StandInCard;

/**
 * The app's and the card's part in the tests and the example: EMV parameters in SharedPreferences,
 * cards to present, a listener that keeps what a read answers.
 */
public class Fixtures {
    /**
     * The card number is the part before '='; the tests expect the next four digits, 2512, as the
     * expiry.
     */
    public static final String TRACK2 = "4761739001010119=2512201000000000";
    public static final String AID = "A0000000031010";
    /**
     * Shares its first ten characters with AID but is never stored by storeEmvParameters, so reads
     * with it end in failure.
     */
    public static final String UNKNOWN_AID = "A0000000032010";
    public static final String AMOUNT = "12.50";

    /**
     * Appended unchanged after each stored AID, so both stored applications get the same
     * parameters.
     */
    private static final String AID_PARAMETERS = "DF010100DF1105FC50ACA000DF1205F850ACF800DF130504000000009F09020096"
            + "DF14039F3704DF150400000000DF160199DF170199DF1801019F1B0400000000DF1906000000100000";

    public static void storeEmvParameters(Context context) {
        SharedPrefsUtil.put(context, "CIL_APPLICATION_IDS", "[\"9F0607" + AID + AID_PARAMETERS
                + "\",\"9F0607A0000000041010" + AID_PARAMETERS + "\"]");
        SharedPrefsUtil.put(context, "CIL_PUBLIC_KEYS", "[\"9F0605A0000000039F220109DF0208C4A2D5E1B3F7092B"
                + "DF03141122334455667788990011223344556677889900DF0403010001DF050420301231\"]");
    }

    public static StandInCard card(int type, String aid) {
        return new StandInCard(type, TRACK2, aid,
                "5F340101" + "82025C00" + "9F3602000A" + "9F270180" + "9F1007060A0A03A00000" + "8F0109"
                        + "9F26081122334455667788");
    }

    public static class Recorder implements IPosTransferListener {
        /**
         * A blocking queue, since answers arrive from the reader's thread while the test thread
         * waits in next(). It is package-private so VirtualTest can check that it is empty.
         */
        final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();

        @Override
        public void onEventStart() {
        }

        @Override
        public void onResult(CardInfo cardInfo) {
            answers.add(cardInfo);
        }

        @Override
        public void onFail(Exception e) {
            answers.add(e);
        }

        /**
         * The next CardInfo or Exception the read answers, or null after 10 seconds.
         */
        public Object next() throws InterruptedException {
            return answers.poll(10, TimeUnit.SECONDS);
        }
    }
}
