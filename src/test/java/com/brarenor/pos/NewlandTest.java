/*
 * Tests Pos objects made for the Newland models N900 and N910, which both drive the N900 Device.
 * Each test starts from a new N900 Pos, and reads share one Recorder, so each next() takes the
 * answer of the read just opened.
 */
package com.brarenor.pos;

import static com.brarenor.pos.Fixtures.*;
import static com.brarenor.pos.IPosPrintStyleHelper.*;
import static org.junit.Assert.*;
import static standin.StandInCard.*;

import com.brarenor.pos.bean.CardInfo;
import com.brarenor.pos.bean.SecretKey;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowBuild;

import standin.StandInCard;

@RunWith(RobolectricTestRunner.class)
public class NewlandTest {
    private final Recorder recorder = new Recorder();
    private Pos pos;

    @Before
    public void create() {
        create("N900");
    }

    private void create(String model) {
        PosFactory.destroy();
        ShadowBuild.setModel(model);
        pos = PosFactory.create(RuntimeEnvironment.getApplication());
        // The result is dropped; the call is made for its effect, which connects() reads back
        // through getN900Device().connected.
        pos.getConnection();
    }

    @Test
    public void connects() throws Exception {
        assertTrue(pos.getN900Device().connected);
        // The key "01" is stored at index 3 as the single byte 1.
        assertTrue(pos.getKeysLoader().loadKey(new SecretKey(3, "01")));
        assertArrayEquals(new byte[]{1}, pos.getN900Device().keys.get(3));
        // create destroys the N900 Pos first, so this checks a fresh N910 one.
        create("N910");
        assertTrue(pos.getN900Device().connected);
    }

    @Test
    public void reads() throws Exception {
        // Only this test stores the EMV parameters, before its first read.
        storeEmvParameters(RuntimeEnvironment.getApplication());
        CardInfo swiped = (CardInfo) read(card(SWIPED, AID));
        assertEquals("1 4761739001010119 2512 " + TRACK2, swiped.getCardType() + " " + swiped.getCardNumber()
                + " " + swiped.getCardExpirationDate() + " " + new String(swiped.getTrack2()));
        CardInfo chip = (CardInfo) read(card(CHIP, AID));
        assertTrue(chip.getCardType() == 2 && chip.getField55().contains("9F0206000000001250"));
        // && stops at the first false, so the read with no card runs only when the unknown AID
        // failed as expected.
        assertTrue(read(card(CHIP, UNKNOWN_AID)) instanceof Exception && read(null) instanceof Exception);
    }

    private Object read(StandInCard card) throws Exception {
        present(card);
        pos.openCardReader(AMOUNT, recorder);
        // With no card, the read is cancelled at once, and the cancel reports no card, instead of
        // waiting for the timeout.
        if (card == null) {
            pos.cancelCardReader();
        }
        return recorder.next();
    }

    @Test
    public void prints() throws Exception {
        String receipt = pos.getPrintStyleHelper().format("SHOP", SIZE_LARGE, ALIGN_CENTER)
                + pos.getPrintStyleHelper().format("Total", SIZE_NORMAL, ALIGN_LEFT) + pos.getPrintCommand().feedLine(2);
        assertTrue(pos.getPrinter().print(receipt).isSuccess());
        assertEquals(receipt, pos.getN900Device().paper.toString());
    }
}
