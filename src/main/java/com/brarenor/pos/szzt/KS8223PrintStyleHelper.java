/*
 * Size and align index into "NL" and "LCR", so values beyond the interface constants throw
 * StringIndexOutOfBoundsException.
 */
package com.brarenor.pos.szzt;

import com.brarenor.pos.IPosPrintStyleHelper;

/**
 * A line as "[" size (N normal, L large) alignment (L, C, R) "]" text, e.g. "[LC]Title\n".
 */
public class KS8223PrintStyleHelper implements IPosPrintStyleHelper {
    @Override
    public String format(String text, int size, int align) {
        return "[" + "NL".charAt(size) + "LCR".charAt(align) + "]" + text + "\n";
    }
}
