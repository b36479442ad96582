// Stand-in for the Landi SDK's TLV utilities, on ber-tlv.
package com.landicorp.emvkernel.util;

import com.payneteasy.tlv.HexUtil;

public class ByteUtil {
    public static String bcd2Ascii(byte[] b) { return HexUtil.toHexString(b); }
    public static String bytes2HexString(byte[] b) { return HexUtil.toHexString(b); }
}
