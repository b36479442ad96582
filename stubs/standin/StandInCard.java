package standin;

import com.payneteasy.tlv.BerTag;
import com.payneteasy.tlv.BerTlvBuilder;
import com.payneteasy.tlv.BerTlvParser;
import com.payneteasy.tlv.HexUtil;

/**
 * Stand-in, not a terminal SDK: the one card that a test or the example presents to the stand-in
 * terminals under stubs/ (Newland, USDK and KS8223 alike). Its chip holds the chip data given in hex
 * TLV (5F34, 82, 9F36 and the like), then 5A, 5F24 and 57 made from its track 2.
 */
public class StandInCard {
    public static final int SWIPED = 1;
    public static final int CHIP = 2;
    public static final int CONTACTLESS = 3;

    private static StandInCard presented;

    public final int type;
    public final String track2;
    public final String aid;
    public final String chipData;

    public StandInCard(int type, String track2, String aid, String chipData) {
        this.type = type;
        this.track2 = track2;
        this.aid = aid;
        this.chipData = chipData;
    }

    public String pan() {
        return track2.split("=")[0];
    }

    public String expiry() {
        return track2.split("=")[1].substring(0, 4);
    }

    public byte[] records() {
        return new BerTlvBuilder(new BerTlvParser().parse(HexUtil.parseHex(chipData)))
                .addHex(new BerTag(0x5A), padded(pan()))
                .addHex(new BerTag(0x5F, 0x24), expiry() + "31")
                .addHex(new BerTag(0x57), padded(track2.replace('=', 'D')))
                .buildArray();
    }

    private static String padded(String digits) {
        return digits.length() % 2 == 0 ? digits : digits + "F";
    }

    /**
     * Holds the card to the terminals; null takes it away.
     */
    public static synchronized void present(StandInCard card) {
        presented = card;
        StandInCard.class.notifyAll();
    }

    /**
     * Waits up to the given seconds for a presented card; null when none came.
     */
    public static synchronized StandInCard waitFor(int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (presented == null && System.currentTimeMillis() < end) {
            StandInCard.class.wait(Math.max(1, end - System.currentTimeMillis()));
        }
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        return presented;
    }
}
