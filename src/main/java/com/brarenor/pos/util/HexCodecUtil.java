/*
 * Hex helpers built on the TLV library's HexUtil.
 */
package com.brarenor.pos.util;

import com.payneteasy.tlv.HexUtil;

public class HexCodecUtil {

    /**
     * The digits of a PAN read as hex, its F padding dropped.
     */
    public static String filterNumber(String hex) {
        // Every non-digit is dropped; for example, "476173900101011F" becomes "476173900101011".
        return hex.replaceAll("[^0-9]", "");
    }

    public static String toHex(byte[] bytes) {
        return HexUtil.toHexString(bytes);
    }
}
