/*
 * Tests the Pos made for a model that matches no terminal. Keys go to the default
 * SharedPreferences, prints go to printer.txt in the files directory, and opening the card reader
 * answers nothing.
 */
package com.brarenor.pos;

import android.content.Context;
import android.preference.PreferenceManager;

import com.brarenor.pos.bean.PrinterResult;
import com.brarenor.pos.bean.SecretKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VirtualTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Pos pos;

    @Before
    public void setUp() {
        ShadowBuild.setModel("Pixel 7");
        PosFactory.destroy();
        pos = PosFactory.create(context);
    }

    @Test
    public void keepsAKeyInSharedPreferences() throws Exception {
        assertTrue(pos.getKeysLoader().loadKey(new SecretKey(1, "00112233445566778899AABBCCDDEEFF")));
        // Key index 1 is kept under "KEY_1", with the hex unchanged.
        assertEquals("00112233445566778899AABBCCDDEEFF",
                PreferenceManager.getDefaultSharedPreferences(context).getString("KEY_1", null));
    }

    @Test
    public void printsAReceiptToAFile() throws Exception {
        IPosPrintStyleHelper style = pos.getPrintStyleHelper();
        PrinterResult result = pos.getPrinter().print(
                style.format("RECEIPT", IPosPrintStyleHelper.SIZE_LARGE, IPosPrintStyleHelper.ALIGN_CENTER)
                        + style.format("Total 12.50", IPosPrintStyleHelper.SIZE_NORMAL, IPosPrintStyleHelper.ALIGN_LEFT)
                        + pos.getPrintCommand().feedLine(2));

        assertTrue(result.isSuccess());
        // Only this receipt is expected, although print appends, so the files directory must start
        // empty. The Total line's own newline plus feedLine(2) gives the three newlines at the
        // end.
        assertEquals("            RECEIPT\nTotal 12.50\n\n\n",
                new String(Files.readAllBytes(new File(context.getFilesDir(), "printer.txt").toPath())));
    }

    @Test
    public void readsNoCardAndTakesOnlyQR() throws Exception {
        Fixtures.Recorder recorder = new Fixtures.Recorder();
        pos.openCardReader("12.50", recorder);

        // Checked at once, without next(), so this shows only that nothing was answered during the
        // call.
        assertTrue(recorder.answers.isEmpty());
        assertTrue(PosFactory.isOnlyQR());
    }
}
