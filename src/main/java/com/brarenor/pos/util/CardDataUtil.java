/*
 * Builds CardInfo for N900 and KS8223 reads: a swiped card comes from a track 2 string, and chip
 * and contactless cards come from BER-TLV EMV data. It also supplies the AID list, read from
 * SharedPreferences, that those EMV calls need.
 */
package com.brarenor.pos.util;

import android.content.Context;

import com.brarenor.pos.bean.CardInfo;
import com.payneteasy.tlv.BerTag;
import com.payneteasy.tlv.BerTlv;
import com.payneteasy.tlv.BerTlvBuilder;
import com.payneteasy.tlv.BerTlvParser;
import com.payneteasy.tlv.BerTlvs;
import com.payneteasy.tlv.HexUtil;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * CardInfo from what the Newland and KS8223 terminals read, as A8OVSEMVWrapper builds it on the A8.
 */
public class CardDataUtil {
    /**
     * These tags are copied into field 55 in this order. A tag missing from the read is left out
     * rather than padded.
     */
    private static final String[] FIELD55_TAGS = {
            "9F26", "9F27", "9F10", "9F37", "9F36", "95",
            "9A", "9C", "9F02", "5F2A", "82", "9F1A", "9F03", "9F33"
    };

    /**
     * The AIDs (9F06) of the EMV parameters stored under CIL_APPLICATION_IDS.
     */
    public static List<String> getAids(Context context) throws Exception {
        List<String> aids = new ArrayList<>();
        // The stored value is a JSON array of hex TLV strings. When nothing is stored, the "[]"
        // default yields an empty list, and a stored value that is not a String throws
        // ClassCastException.
        JSONArray array = new JSONArray((String) SharedPrefsUtil.get(context, "CIL_APPLICATION_IDS", "[]"));
        for (int i = 0; i < array.length(); i++) {
            // If an entry has no tag 9F06, find returns null and getHexValue throws, which fails
            // the whole list.
            aids.add(find(new BerTlvParser().parse(HexUtil.parseHex(array.getString(i))), "9F06").getHexValue());
        }
        return aids;
    }

    /**
     * A swiped card: its number and expiry (YYMM) from track 2.
     */
    public static CardInfo fromTrack2(String track2) {
        CardInfo cardInfo = new CardInfo();
        cardInfo.setCardType(1);
        // For example, "4111111111111111=25121010000" gives the number "4111111111111111" and the
        // expiry "2512". A track with no "=", or with fewer than four characters after it, throws.
        cardInfo.setCardNumber(track2.split("=")[0]);
        cardInfo.setCardExpirationDate(track2.split("=")[1].substring(0, 4));
        // getBytes uses the platform charset, so the stored bytes are the track text rather than
        // packed digits.
        cardInfo.setTrack2(track2.getBytes());
        return cardInfo;
    }

    /**
     * A chip (type 2) or contactless (type 3) card from the TLV data of its EMV read.
     */
    public static CardInfo fromEmv(int cardType, byte[] data) {
        BerTlvs tlvs = new BerTlvParser().parse(data);
        BerTlvBuilder field55 = new BerTlvBuilder();
        for (String tag : FIELD55_TAGS) {
            BerTlv tlv = find(tlvs, tag);
            if (tlv != null) {
                field55.addBerTlv(tlv);
            }
        }
        CardInfo cardInfo = new CardInfo();
        cardInfo.setCardType(cardType);
        // Tags 5A, 5F24, 57 and 5F34 are required; a missing one throws NullPointerException,
        // which the handlers report through onFail.
        cardInfo.setCardNumber(HexCodecUtil.filterNumber(find(tlvs, "5A").getHexValue()));
        // For example, a 5F24 value of "251231" keeps "2512".
        cardInfo.setCardExpirationDate(find(tlvs, "5F24").getHexValue().substring(0, 4));
        cardInfo.setTrack2(find(tlvs, "57").getBytesValue());
        cardInfo.setSequenceSerialNum(find(tlvs, "5F34").getHexValue());
        cardInfo.setField55(HexCodecUtil.toHex(field55.buildArray()));
        return cardInfo;
    }

    /**
     * Tags are given as hex text; for example, "9F26" becomes a two-byte tag.
     */
    private static BerTlv find(BerTlvs tlvs, String tag) {
        return tlvs.find(new BerTag(HexUtil.parseHex(tag)));
    }
}
