/*
 * Checks how PosFactory chooses and keeps a Pos. The terminal type follows Build.MODEL, one Pos is
 * kept until destroy except on the A8, and a type set outside PosType gives the not-supported
 * parts.
 */
package com.brarenor.pos;

import android.content.Context;

import com.brarenor.pos.bean.SecretKey;
import com.brarenor.pos.notsupport.NSCardReader;
import com.brarenor.pos.notsupport.NSConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PosFactoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        PosFactory.destroy();
    }

    @Test
    public void picksTheTerminalByModel() {
        // Parallel arrays: each model maps to the type at the same index, and "Pixel 7", which
        // matches no terminal, gives VIRTUAL.
        String[] models = {"N900", "N910", "APOS A8", "KS8223", "Pixel 7"};
        int[] types = {PosType.N900, PosType.N910, PosType.LIANDI, PosType.KS8223, PosType.VIRTUAL};
        for (int i = 0; i < models.length; i++) {
            // Without destroy, create would return the Pos of the previous model.
            PosFactory.destroy();
            ShadowBuild.setModel(models[i]);
            Pos pos = PosFactory.create(context);
            assertEquals(types[i], pos.getType());
            // Only the first two models, N900 and N910, are Newland.
            assertEquals(i < 2, pos.isNewLand());
        }
        // Checked after the loop, when the last Pos made was the virtual one.
        assertTrue(PosFactory.isOnlyQR());
    }

    @Test
    public void keepsOnePosUntilDestroyedButANewOneEachTimeOnTheA8() {
        ShadowBuild.setModel("N900");
        Pos pos = PosFactory.create(context);
        assertSame(pos, PosFactory.create(context));
        PosFactory.destroy();
        assertNotSame(pos, PosFactory.create(context));

        ShadowBuild.setModel("APOS A8");
        assertNotSame(PosFactory.create(context), PosFactory.create(context));
    }

    @Test
    public void givesATypeOutsidePosTypeNothingToConnectOrLoad() throws Exception {
        ShadowBuild.setModel("KS8223");
        Pos pos = PosFactory.create(context);
        // The parts below follow the type at the time of each call, so changing it after create is
        // enough to reach the not-supported ones.
        pos.setType(0);

        assertTrue(pos.getConnection() instanceof NSConnection);
        assertFalse(pos.getKeysLoader().loadKey(new SecretKey(1, "00")));
        assertTrue(pos.getCardReader() instanceof NSCardReader);
    }
}
