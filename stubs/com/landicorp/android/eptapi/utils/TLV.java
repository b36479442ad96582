// Stand-in for the Landi SDK's TLV utilities, on ber-tlv.
package com.landicorp.android.eptapi.utils;

import com.payneteasy.tlv.*;

public class TLV extends BerTlv {
    private TLV(String tag, byte[] value) { super(new BerTag(HexUtil.parseHex(tag)), value); }
    public static TLV fromData(String tag, byte[] value) { return new TLV(tag, value); }
}
