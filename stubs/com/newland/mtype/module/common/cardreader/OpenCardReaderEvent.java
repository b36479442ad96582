// Stand-in for the Newland terminal SDK: what the opened card reader found.
package com.newland.mtype.module.common.cardreader;

/**
 * cardType: NONE (timeout or cancel), SWIPED, 2 chip or 3 contactless.
 */
public class OpenCardReaderEvent {
    public static final int NONE = 0;
    public static final int SWIPED = 1;

    public final int cardType;

    public OpenCardReaderEvent(int cardType) {
        this.cardType = cardType;
    }
}
