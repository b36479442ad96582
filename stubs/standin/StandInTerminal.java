package standin;

import com.payneteasy.tlv.BerTag;
import com.payneteasy.tlv.BerTlvBuilder;
import com.payneteasy.tlv.BerTlvParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in, not a terminal SDK: the hardware behind the Newland and KS8223 stand-ins. A pin pad
 * that holds keys by slot, a printer whose paper keeps what it printed, a card reader that waits
 * for the presented StandInCard, and an EMV read of that card.
 */
public class StandInTerminal {
    public final Map<Integer, byte[]> keys = new HashMap<>();
    public final StringBuilder paper = new StringBuilder();
    public StandInCard card;
    private Thread search;

    /**
     * On a thread of its own: waits up to the given seconds for a card and hands it, or null when
     * none came, to found. stopSearch ends the wait without a call.
     */
    public synchronized void searchCard(final int seconds, final Consumer<StandInCard> found) {
        search = new Thread(() -> {
            try {
                card = StandInCard.waitFor(seconds);
            } catch (InterruptedException e) {
                return;
            }
            found.accept(card);
        });
        search.setDaemon(true);
        search.start();
    }

    public boolean loadKey(int index, byte[] key) {
        keys.put(index, key);
        return true;
    }

    public synchronized void stopSearch() {
        if (search != null) {
            search.interrupt();
        }
    }

    /**
     * The found chip's records with the amount (9F02) and the AID that it shares with the
     * terminal's list, the card's AID starting with a listed one.
     */
    public byte[] emv(String amount, List<String> aids) throws Exception {
        for (String aid : aids) {
            if (card.aid.startsWith(aid)) {
                return new BerTlvBuilder(new BerTlvParser().parse(card.records()))
                        .addHex(new BerTag(0x9F, 0x02), amount)
                        .addHex(new BerTag(0x9F, 0x06), card.aid)
                        .buildArray();
            }
        }
        throw new Exception("No application of the card is on the terminal's list");
    }

    public int print(String text) {
        paper.append(text);
        return 0;
    }
}
