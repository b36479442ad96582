/*
 * The constants are used as indexes into each implementation's markup letters, so only these
 * values work.
 */
package com.brarenor.pos;

public interface IPosPrintStyleHelper {
    int SIZE_NORMAL = 0;
    int SIZE_LARGE = 1;

    int ALIGN_LEFT = 0;
    int ALIGN_CENTER = 1;
    int ALIGN_RIGHT = 2;

    /**
     * One line of text in this terminal's print markup.
     */
    String format(String text, int size, int align);
}
