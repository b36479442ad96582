// Stand-in for the Landi SDK's TLV utilities, on ber-tlv.
package com.landicorp.android.eptapi.utils;

import com.payneteasy.tlv.*;

public class TLVList extends BerTlvBuilder {
    public void addTLV(TLV tlv) { addBerTlv(tlv); }
    public String toString() { return HexUtil.toHexString(buildArray()); }
}
