/*
 * Runs one Pos per terminal model through connecting, loading a key, reading a card and printing a
 * receipt, and prints each step's result to standard output. Every model shares one Robolectric
 * application, one service stub given to bindService, one stored set of EMV parameters and one
 * presented card. Only Build.MODEL changes between passes, so the differences in output come from
 * the components each model gets.
 */
import android.app.Application;
import android.content.ComponentName;

import com.brarenor.pos.Fixtures;
import com.brarenor.pos.IPosKeysLoader;
import com.brarenor.pos.IPosPrintStyleHelper;
import com.brarenor.pos.Pos;
import com.brarenor.pos.PosFactory;
import com.brarenor.pos.bean.CardInfo;
import com.brarenor.pos.bean.SecretKey;
import com.usdk.apiservice.aidl.UDeviceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInCard;

import static org.robolectric.Shadows.shadowOf;

/**
 * The library as an app uses it, on each terminal in turn. The example plays the app's part (EMV
 * parameters in SharedPreferences) and the terminals' (the model, the A8's device service, a chip card
 * held to the reader) with the stand-ins under stubs/. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class PosExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // bindService calls then connect with this component and stub, and A8Connection keeps the
        // stub as its deviceService.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.usdk.apiservice", "DeviceService"), new UDeviceService.Stub());
        // The N900 and KS8223 handlers read these parameters through CardDataUtil.getAids before
        // running EMV.
        Fixtures.storeEmvParameters(app);
        StandInCard.present(Fixtures.card(StandInCard.CHIP, Fixtures.AID));

        // The last model matches no terminal here, which makes the key, card and print steps run
        // on a plain device.
        for (String model : new String[]{"N900", "APOS A8", "KS8223", "Pixel 7"}) {
            ShadowBuild.setModel(model);
            PosFactory.destroy();
            Pos pos = PosFactory.create(app);
            pos.getConnection();
            // Robolectric delivers service-connected callbacks when the main looper runs. Without
            // this step an A8 deviceService would still be null.
            ShadowLooper.idleMainLooper();
            System.out.println("== " + model + ", type " + pos.getType());

            IPosKeysLoader<SecretKey> keysLoader = pos.getKeysLoader();
            // This is needed a second time because A8KeysLoader binds a connection of its own, and
            // that connection must connect before loadKey.
            ShadowLooper.idleMainLooper();
            System.out.println("key loaded: " + keysLoader.loadKey(new SecretKey(1, "00112233445566778899AABBCCDDEEFF")));

            // Card reading is skipped whenever the factory reports that there is no reader.
            if (PosFactory.isOnlyQR()) {
                System.out.println("no card reader: QR payments only");
            } else {
                Fixtures.Recorder listener = new Fixtures.Recorder();
                pos.openCardReader(Fixtures.AMOUNT, listener);
                // The answer holds either a CardInfo or whatever else the recorder received, and
                // anything other than a CardInfo is printed as the failure.
                Object answer = listener.next();
                if (answer instanceof CardInfo) {
                    CardInfo card = (CardInfo) answer;
                    System.out.println("card: type " + card.getCardType() + ", " + card.getCardNumber()
                            + ", expires " + card.getCardExpirationDate() + ", field 55 " + card.getField55());
                } else {
                    System.out.println("card read failed: " + answer);
                }
            }

            IPosPrintStyleHelper style = pos.getPrintStyleHelper();
            // The receipt is in this terminal's markup: a large centred title, a normal
            // left-aligned total, then one feed line. The printed text therefore differs per
            // model.
            String receipt = style.format("RECEIPT", IPosPrintStyleHelper.SIZE_LARGE, IPosPrintStyleHelper.ALIGN_CENTER)
                    + style.format("Total " + Fixtures.AMOUNT, IPosPrintStyleHelper.SIZE_NORMAL,
                    IPosPrintStyleHelper.ALIGN_LEFT)
                    + pos.getPrintCommand().feedLine(1);
            // The print result is shown through its toString; for a PrinterResult that is, for
            // example, "0 Printed".
            System.out.println("printed: " + pos.getPrinter().print(receipt) + "\n" + receipt);
        }
    }
}
