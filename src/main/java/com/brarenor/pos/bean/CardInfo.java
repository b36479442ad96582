/*
 * A mutable holder that each terminal's reader fills through setters and then passes to
 * IPosTransferListener.onResult. Fields that were never set stay null or 0.
 */
package com.brarenor.pos.bean;

/**
 * A card read: type 1 swiped, 2 contact chip, 3 contactless.
 */
public class CardInfo {
    private int cardType;
    private String cardNumber;
    /**
     * Always four characters in YYMM form, taken from track 2 or from tag 5F24.
     */
    private String cardExpirationDate;
    /**
     * For a swiped card this holds the bytes of the track text; for an EMV read it holds the raw
     * value of tag 57.
     */
    private byte[] track2;
    private byte[] pinBins;
    /**
     * This is the hex value of tag 5F34, and it is set only for EMV reads.
     */
    private String sequenceSerialNum;
    /**
     * This holds the hex of the collected TLVs and stays null for swiped cards.
     */
    private String field55;

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardExpirationDate() {
        return cardExpirationDate;
    }

    public void setCardExpirationDate(String cardExpirationDate) {
        this.cardExpirationDate = cardExpirationDate;
    }

    public byte[] getTrack2() {
        return track2;
    }

    public void setTrack2(byte[] track2) {
        this.track2 = track2;
    }

    public byte[] getPinBins() {
        return pinBins;
    }

    public void setPinBins(byte[] pinBins) {
        this.pinBins = pinBins;
    }

    public String getSequenceSerialNum() {
        return sequenceSerialNum;
    }

    public void setSequenceSerialNum(String sequenceSerialNum) {
        this.sequenceSerialNum = sequenceSerialNum;
    }

    public String getField55() {
        return field55;
    }

    public void setField55(String field55) {
        this.field55 = field55;
    }
}
