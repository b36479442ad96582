// Stand-in for the Landi USDK SDK: an EMV kernel walking the wrapper's flow.
package com.usdk.apiservice.aidl.emv;

import android.os.*;

import com.payneteasy.tlv.*;

import java.util.*;

import standin.*;

/**
 * Runs one fixed flow over the presented card: each responseEvent call moves one step on, whatever
 * TLV it gets, with no card commands as a real EMV kernel would send.
 */
public class UEMV {
    private final StandInTerminal terminal;
    private final List<String> aids = new ArrayList<>();
    private final List<CAPublicKey> keys = new ArrayList<>();
    private final Map<BerTag, BerTlv> data = new LinkedHashMap<>();
    private EMVEventHandler handler;
    private String dol;
    /** -1 none, 0 awaiting a card (searches answer only then), 1 found, +1 per responseEvent. */
    private int step = -1;

    public UEMV(StandInTerminal terminal) {
        this.terminal = terminal;
    }

    /**
     * The param bundle is ignored in this stub.
     */
    public void startProcess(Bundle param, EMVEventHandler handler) throws RemoteException {
        this.handler = handler;
        step = 0;
        handler.onInitEMV();
        handler.onWaitCard(0);
    }

    /** 60941 before a card, else 60943 with the data so far. */
    public void stopProcess() throws RemoteException {
        int was = step;
        step = -1;
        if (was >= 0) {
            handler.onEndProcess(was == 0 ? 60941 : 60943, was == 0 ? null : new TransData(tlv()));
        }
    }

    /**
     * The kernel argument is ignored, so all kernels share one tag store, where a later value of a
     * tag replaces the earlier one.
     */
    public void setTLV(int kernel, String tag, String value) {
        put(new BerTlvBuilder().addHex(new BerTag(HexUtil.parseHex(tag)), value).buildArray());
    }

    /** 1 adds, 2 deletes, 3 clears. */
    public void manageAID(int action, String aid, boolean partSelect) {
        aids.remove(aid);
        if (action == 1) {
            aids.add(aid);
        } else if (action == 3) {
            aids.clear();
        }
    }

    /**
     * The type is ignored, so every DOL type shares the last string set.
     */
    public void setDOL(int type, String dol) { this.dol = dol; }
    public String getDOL(int type) { return dol; }
    public void setTLVList(int kernel, String tlvs) { put(HexUtil.parseHex(tlvs)); }
    public String getTLV(String tag) { return data.get(new BerTag(HexUtil.parseHex(tag))).getHexValue(); }
    public String getDataAPDU(String tag) { return getTLV(tag); }
    /** No balance, no logs. */
    public long getBalance() { return 0; }
    public void getECCLog(byte[] aid, List<ECCardLog> logs) { }
    public void getICCLog(byte[] aid, List<ICCardLog> logs) { }
    /**
     * Returns 0 for any key.
     */
    public int setCAPubKey(CAPublicKey key) { keys.add(key); return 0; }
    public void stopSearch() { terminal.stopSearch(); }
    public void halt() { terminal.card = null; }

    /**
     * The param bundle is ignored.
     */
    public void searchCard(Bundle param, int timeout, SearchCardListener listener) {
        terminal.searchCard(timeout, card -> {
            try {
                if (step != 0) {
                    return;
                }
                if (card == null) {
                    listener.onTimeout();
                    return;
                }
                step = 1;
                if (card.type == StandInCard.SWIPED) {
                    Bundle track = new Bundle();
                    track.putString("PAN", card.pan());
                    track.putString("TRACK2", card.track2);
                    track.putString("EXPIRED_DATE", card.expiry());
                    track.putString("SERVICE_CODE", card.track2.split("=")[1].substring(4, 7));
                    listener.onCardSwiped(track);
                } else if (card.type == StandInCard.CHIP) {
                    listener.onCardInsert();
                } else {
                    listener.onCardPass(card.type);
                }
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** Offers the card's AID if its RID is that of a registered one; else ends, 60942. */
    public void respondCard() throws RemoteException {
        StandInCard card = terminal.card;
        if (aids.stream().anyMatch(aid -> aid.startsWith(card.aid.substring(0, 10)))) {
            put(card.records());
            handler.onAppSelect(false, Collections.singletonList(() -> HexUtil.parseHex(card.aid)));
        } else {
            step = -1;
            handler.onEndProcess(60942, null);
        }
    }

    public void responseEvent(String tlvs) throws RemoteException {
        if (tlvs != null) {
            put(HexUtil.parseHex(tlvs));
        }
        TransData read = new TransData(tlv());
        switch (++step) {
            case 2 -> handler.onFinalSelect(read);
            case 3 -> handler.onReadRecord(read);
            case 4 -> handler.onCardHolderVerify(read);
            case 5 -> handler.onOnlineProcess(read);
            default -> {
                step = -1;
                handler.onEndProcess(0, read);
            }
        }
    }

    private void put(byte[] tlvs) {
        new BerTlvParser().parse(tlvs).getList().forEach(t -> data.put(t.getTag(), t));
    }

    private byte[] tlv() {
        BerTlvBuilder builder = new BerTlvBuilder();
        data.values().forEach(builder::addBerTlv);
        return builder.buildArray();
    }
}
