/*
 * A mutable holder for one AID's EMV parameters. Each setter stores its argument directly, so a
 * byte array passed in is shared rather than copied, and later changes made by the caller show
 * through here.
 */
package com.brarenor.pos.landi;

/**
 * The EMV parameters stored for an AID (CIL_APPLICATION_IDS), as A8OVSEMVWrapper finds them.
 */
public class AidParameter {
    private byte[] aid;
    /**
     * Held as a single byte, unlike the byte-array fields around it.
     */
    private byte partSelect;
    private byte[] appVerNo;
    private byte[] tacDefault;
    private byte[] tacOnline;
    private byte[] tacDenial;
    private byte[] floorLmt;
    private byte[] lmt;
    private byte[] maxPercent;
    private byte[] percent;
    private byte[] ddol;
    private byte[] tmCap;
    /**
     * These four values are longs and stay 0 until they are set, unlike the byte-array limits
     * above.
     */
    private long ecLimt;
    private long rfFloorLmt;
    private long rfLimt;
    private long rfCVMLimt;

    /**
     * Setter names differ in case from their fields, for example setAID writes aid and setDDOL
     * writes ddol, so trace by field name.
     */
    public void setAID(byte[] aid) {
        this.aid = aid;
    }

    public void setPartSelect(byte partSelect) {
        this.partSelect = partSelect;
    }

    public void setAppVerNo(byte[] appVerNo) {
        this.appVerNo = appVerNo;
    }

    public void setTACDefault(byte[] tacDefault) {
        this.tacDefault = tacDefault;
    }

    public void setTACOnline(byte[] tacOnline) {
        this.tacOnline = tacOnline;
    }

    public void setTACDenial(byte[] tacDenial) {
        this.tacDenial = tacDenial;
    }

    public void setFloorLmt(byte[] floorLmt) {
        this.floorLmt = floorLmt;
    }

    public void setLmt(byte[] lmt) {
        this.lmt = lmt;
    }

    public void setMaxPercent(byte[] maxPercent) {
        this.maxPercent = maxPercent;
    }

    public void setPercent(byte[] percent) {
        this.percent = percent;
    }

    public void setDDOL(byte[] ddol) {
        this.ddol = ddol;
    }

    public void setTmCap(byte[] tmCap) {
        this.tmCap = tmCap;
    }

    public void setEcLimt(long ecLimt) {
        this.ecLimt = ecLimt;
    }

    public void setRfFloorLmt(long rfFloorLmt) {
        this.rfFloorLmt = rfFloorLmt;
    }

    public void setRfLimt(long rfLimt) {
        this.rfLimt = rfLimt;
    }

    public void setRfCVMLimt(long rfCVMLimt) {
        this.rfCVMLimt = rfCVMLimt;
    }
}
