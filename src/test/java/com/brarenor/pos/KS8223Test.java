/*
 * Checks a Pos made for model KS8223 end to end against KS8223Device, whose keys and paper record
 * what the Pos sent. One Recorder gathers the answers of every read in order, so each next() takes
 * the answer of the read just opened.
 */
package com.brarenor.pos;

import static com.brarenor.pos.Fixtures.*;
import static com.brarenor.pos.IPosPrintStyleHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;

import com.brarenor.pos.bean.CardInfo;
import com.brarenor.pos.bean.SecretKey;
import com.brarenor.pos.szzt.KS8223Connection;
import com.payneteasy.tlv.HexUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import standin.StandInCard;

@RunWith(RobolectricTestRunner.class)
public class KS8223Test {
    private Pos pos;
    private KS8223Connection conn;
    private Recorder rec = new Recorder();

    @Before
    public void setUp() {
        ShadowBuild.setModel("KS8223");
        // The factory keeps one Pos, so it is dropped before create makes one for the KS8223 model
        // set above.
        PosFactory.destroy();
        storeEmvParameters(getApplication());
        pos = PosFactory.create(getApplication());
        conn = (KS8223Connection) pos.getConnection();
    }

    @Test
    public void loadsKey() throws Exception {
        String key = "0123456789ABCDEF";
        // The key is given in upper case because the check compares it with the hex of the stored
        // bytes.
        assertTrue(pos.getKeysLoader().loadKey(new SecretKey(3, key)));
        assertEquals(key, HexUtil.toHexString(conn.device.keys.get(3)));
    }

    private void open(int type) throws Exception {
        // Type 0 presents no card, which leaves the reader waiting until cancelCardReader.
        StandInCard.present(type == 0 ? null : card(type, AID));
        pos.openCardReader(AMOUNT, rec);
    }

    @Test
    public void readsCards() throws Exception {
        open(StandInCard.SWIPED);
        CardInfo card = (CardInfo) rec.next();
        // Swiped cards report type 1, the number before '=' in TRACK2, its next four digits as
        // expiry and the whole track as text.
        assertEquals("1 4761739001010119 2512 " + TRACK2, card.getCardType() + " "
                + card.getCardNumber() + " " + card.getCardExpirationDate() + " " + new String(card.getTrack2()));
        open(StandInCard.CONTACTLESS);
        card = (CardInfo) rec.next();
        assertEquals(3, card.getCardType());
        assertTrue(card.getField55().contains("9F0206000000001250"));
        // With no card, only the cancel ends the read, and it must reach the listener as an
        // exception.
        open(0);
        pos.cancelCardReader();
        assertTrue(rec.next() instanceof Exception);
    }

    @Test
    public void prints() throws Exception {
        String receipt = pos.getPrintStyleHelper().format("Shop", SIZE_LARGE, ALIGN_CENTER)
                + pos.getPrintStyleHelper().format("Paid", SIZE_NORMAL, ALIGN_LEFT)
                + pos.getPrintCommand().feedLine(2);
        assertTrue(pos.getPrinter().print(receipt).isSuccess());
        // The device must receive exactly the formatted string, with nothing added or dropped.
        assertEquals(receipt, conn.device.paper.toString());
    }
}
