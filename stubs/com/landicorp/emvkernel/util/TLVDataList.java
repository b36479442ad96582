// Stand-in for the Landi SDK's TLV utilities, on ber-tlv.
package com.landicorp.emvkernel.util;

import com.payneteasy.tlv.*;

import java.util.*;

public class TLVDataList extends ArrayList<TLVData> {
    public static TLVDataList fromBinary(String hex) { return fromBinary(HexUtil.parseHex(hex)); }

    public static TLVDataList fromBinary(byte[] data) {
        TLVDataList list = new TLVDataList();
        new BerTlvParser().parse(data).getList().forEach(t -> list.add(new TLVData(t.getTag(), t.getBytesValue())));
        return list;
    }

    /** Null when absent. */
    public TLVData getTLV(String tag) {
        return stream().filter(t -> t.isTag(new BerTag(HexUtil.parseHex(tag)))).findFirst().orElse(null);
    }

    public TLVData getTLV(int index) { return get(index); }
    public boolean contains(String tag) { return getTLV(tag) != null; }
    public void addTLV(TLVData tlv) { add(tlv); }

    public TLVDataList getTLVs(String[] tags) {
        TLVDataList list = new TLVDataList();
        Arrays.stream(tags).map(this::getTLV).filter(Objects::nonNull).forEach(list::add);
        return list;
    }

    public String toString() {
        BerTlvBuilder builder = new BerTlvBuilder();
        forEach(builder::addBerTlv);
        return HexUtil.toHexString(builder.buildArray());
    }
}
