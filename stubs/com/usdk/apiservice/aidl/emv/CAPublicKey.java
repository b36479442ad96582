// Stand-in for the Landi USDK SDK.
package com.usdk.apiservice.aidl.emv;

public class CAPublicKey {
    private byte[] rid, mod, exp, hash;
    private byte index, hashFlag;
    private String expDate;

    public byte[] getRid() { return rid; }
    public void setRid(byte[] v) { rid = v; }
    public byte getIndex() { return index; }
    public void setIndex(byte v) { index = v; }
    public String getExpDate() { return expDate; }
    public void setExpDate(String v) { expDate = v; }
    public byte[] getMod() { return mod; }
    public void setMod(byte[] v) { mod = v; }
    public byte[] getExp() { return exp; }
    public void setExp(byte[] v) { exp = v; }
    public byte[] getHash() { return hash; }
    public void setHash(byte[] v) { hash = v; }
    public byte getHashFlag() { return hashFlag; }
    public void setHashFlag(byte v) { hashFlag = v; }
}
