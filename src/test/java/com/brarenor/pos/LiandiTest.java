/*
 * Tests a Pos made for model APOS A8 whose USDK device service is a UDeviceService.Stub that
 * Robolectric hands to bindService. The StandInTerminal of that stub keeps loaded keys and printed
 * paper, and its UEMV steps through the card flow. Each test therefore checks what reached the
 * service rather than real hardware.
 */
package com.brarenor.pos;

import static com.brarenor.pos.Fixtures.*;
import static com.brarenor.pos.IPosPrintStyleHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static standin.StandInCard.*;

import android.content.ComponentName;
import com.brarenor.pos.bean.CardInfo;
import com.brarenor.pos.bean.SecretKey;
import com.brarenor.pos.landi.A8Connection;
import com.brarenor.pos.landi.A8TransListener;
import com.brarenor.pos.landi.A8OVS.reader.A8OVSEMVWrapper;
import com.payneteasy.tlv.HexUtil;
import com.usdk.apiservice.aidl.UDeviceService;
import com.usdk.apiservice.aidl.emv.OfflinePinVerifyResult;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LiandiTest {
    /**
     * Bound in setUp for the component com.usdk.apiservice/DeviceService.
     */
    private final UDeviceService.Stub service = new UDeviceService.Stub();
    private final Recorder rec = new Recorder();
    private Pos pos;
    private A8Connection conn;

    @Before
    public void setUp() {
        ShadowBuild.setModel("APOS A8");
        PosFactory.destroy();
        storeEmvParameters(getApplication());
        shadowOf(getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.usdk.apiservice", "DeviceService"), service);
        pos = PosFactory.create(getApplication());
        conn = (A8Connection) pos.getConnection();
        // Robolectric delivers the service connection on the main looper, so the looper must be
        // idled before conn.deviceService is set.
        idleMainLooper();
    }

    @Test
    public void connectsAndLoadsKey() throws Exception {
        assertNotNull(conn.deviceService);
        IPosKeysLoader<SecretKey> loader = pos.getKeysLoader();
        // Runs anything getKeysLoader posted to the main thread before the key is loaded.
        idleMainLooper();
        String key = "0123456789ABCDEF";
        assertTrue(loader.loadKey(new SecretKey(3, key)));
        assertEquals(key, HexUtil.toHexString(service.terminal.keys.get(3)));
    }

    private Object read(int type, String aid) throws Exception {
        present(card(type, aid));
        pos.openCardReader(AMOUNT, rec);
        return rec.next();
    }

    @Test
    public void readsCards() throws Exception {
        // No card is presented, so the cancel ends the read while UEMV still waits for one; this
        // must reach the listener as an exception.
        present(null);
        pos.openCardReader(AMOUNT, rec);
        pos.cancelCardReader();
        assertTrue(rec.next() instanceof Exception);
        CardInfo card = (CardInfo) read(CHIP, AID);
        // TRACK2 has 33 characters, so the chip's packed track reads as hex with D in place of '='
        // and an F filling the last half byte.
        assertEquals("2 4761739001010119 2512 01 " + TRACK2.replace('=', 'D') + "F", card.getCardType() + " "
                + card.getCardNumber() + " " + card.getCardExpirationDate() + " " + card.getSequenceSerialNum()
                + " " + HexUtil.toHexString(card.getTrack2()));
        assertTrue(card.getField55().contains("9F0206000000001250"));
        assertEquals(3, ((CardInfo) read(CONTACTLESS, AID)).getCardType());
        // UNKNOWN_AID shares its first ten characters with AID, the part UEMV.respondCard
        // compares. With AID registered, the kernel still offers it, and the read fails later for
        // want of its parameters.
        assertEquals("Failed to get AID parameter", ((Exception) read(CHIP, UNKNOWN_AID)).getMessage());
        card = (CardInfo) read(SWIPED, AID);
        assertEquals("1 " + TRACK2, card.getCardType() + " " + new String(card.getTrack2()));
        // No log line of the whole test may contain the card number, the part of TRACK2 before
        // '='.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(TRACK2.split("=")[0])));
    }

    @Test
    public void leavesOfflinePinUnverifiedWithoutPinPad() throws Exception {
        // Starts at 0, so the check below fails unless setResult was called with a non-zero value.
        byte[] verified = new byte[1];
        // Calls onVerifyOfflinePin directly, with eight zero bytes and no public key, and records
        // the result it sets.
        new A8OVSEMVWrapper(conn, conn.deviceService.getEMV(), AMOUNT,
                new A8TransListener(AMOUNT, rec, pos.getCardEventHandler()))
                .onVerifyOfflinePin(0, new byte[8], null, new OfflinePinVerifyResult() {
                    public void setSW(int sw1, int sw2) {
                    }

                    public void setResult(byte result) {
                        verified[0] = result;
                    }
                });
        assertNotEquals(0, verified[0]);
    }

    @Test
    public void printsReceipt() throws Exception {
        IPosPrintStyleHelper style = pos.getPrintStyleHelper();
        String receipt = style.format("SALE", SIZE_LARGE, ALIGN_CENTER)
                + style.format("12.50", SIZE_NORMAL, ALIGN_LEFT) + pos.getPrintCommand().feedLine(2);
        assertTrue(pos.getPrinter().print(receipt).isSuccess());
        // The service's printer must receive exactly the formatted string.
        assertEquals(receipt, service.terminal.paper.toString());
    }
}
