/*
 * For example, format("Total", SIZE_NORMAL, ALIGN_RIGHT) gives "{NR}Total\n". A size or align out
 * of range throws from charAt.
 */
package com.brarenor.pos.newland;

import com.brarenor.pos.IPosPrintStyleHelper;

/**
 * The N900 markup: a line is "{", the size (N normal, L large), the alignment (L, C or R), "}" and
 * the text; "{F" lines "}" feeds paper.
 */
public class N900PrintStyleHelper implements IPosPrintStyleHelper {
    @Override
    public String format(String text, int size, int align) {
        return "{" + "NL".charAt(size) + "LCR".charAt(align) + "}" + text + "\n";
    }
}
