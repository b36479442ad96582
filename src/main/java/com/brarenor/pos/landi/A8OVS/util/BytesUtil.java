/*
 * Hex conversions for the A8 code. The two to-hex methods behave the same and both delegate to
 * HexCodecUtil.toHex.
 */
package com.brarenor.pos.landi.A8OVS.util;

import com.brarenor.pos.util.HexCodecUtil;
import com.payneteasy.tlv.HexUtil;

public class BytesUtil {

    public static byte[] hexString2Bytes(String hex) {
        return HexUtil.parseHex(hex);
    }

    public static String byteArray2HexString(byte[] bytes) {
        return HexCodecUtil.toHex(bytes);
    }

    public static String bytes2HexString(byte[] bytes) {
        return HexCodecUtil.toHex(bytes);
    }
}
