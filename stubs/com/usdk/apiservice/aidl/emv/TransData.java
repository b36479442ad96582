// Stand-in for the Landi USDK SDK: the TLV data so far, handed as each bean. No CVM (1F).
package com.usdk.apiservice.aidl.emv;

import com.payneteasy.tlv.*;

import java.util.Arrays;

public class TransData implements FinalData, CardRecord, CVMMethod {
    private final byte[] data;

    TransData(byte[] data) {
        this.data = data;
    }

    private byte[] value(String tag) {
        BerTlv tlv = new BerTlvParser().parse(data).find(new BerTag(HexUtil.parseHex(tag)));
        return tlv == null ? null : tlv.getBytesValue();
    }

    /** From 9F27: 0 AAC, 1 TC, 2 ARQC. */
    public int getACType() { return value("9F27") == null ? 0 : (value("9F27")[0] & 0xC0) >> 6; }
    public int getKernelID() { return 0; }
    public int getFlowType() { return 0; }
    public int getCVM() { return 0x1F; }
    public int getPINTimes() { return 0; }
    public byte[] getTLVData() { return data; }
    public byte[] getAID() { return value("9F06"); }
    public byte[] getPan() { return value("5A"); }
    public byte[] getPAN() { return value("5A"); }
    public byte[] getPanSn() { return value("5F34"); }
    public byte getPubKIndex() { return value("8F")[0]; }
    /** YYMM, from 5F24. */
    public byte[] getExpiry() { return Arrays.copyOf(value("5F24"), 2); }
}
