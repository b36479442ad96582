// Stand-in for the Landi SDK's TLV utilities, on ber-tlv.
package com.landicorp.emvkernel.util;

import com.payneteasy.tlv.*;

public class TLVData extends BerTlv {
    TLVData(BerTag tag, byte[] value) { super(tag, value); }
    public static TLVData fromData(BerTag tag, byte[] value) { return new TLVData(tag, value); }
    public static TLVData fromData(String tag, byte[] value) {
        return fromData(new BerTag(HexUtil.parseHex(tag)), value);
    }

    public String getValue() { return getHexValue(); }
    public String getBCDValue() { return getHexValue(); }
    public byte getByteValue() { return getBytesValue()[0]; }
    /** Its BCD digits as a number. */
    public long getGBKNumberValue() { return Long.parseLong(getHexValue()); }
}
