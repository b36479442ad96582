/*
 * Size indexes "NL" and align indexes "LCR", so values outside 0–1 and 0–2 throw
 * StringIndexOutOfBoundsException.
 */
package com.brarenor.pos.landi;

import com.brarenor.pos.IPosPrintStyleHelper;

/**
 * The A8 print markup: a line led by its size (N normal, L large) and alignment (L, C, R) in
 * brackets, e.g. "[LC]TITLE".
 */
public class A8PrintStyleHelper implements IPosPrintStyleHelper {
    @Override
    public String format(String text, int size, int align) {
        return "[" + "NL".charAt(size) + "LCR".charAt(align) + "]" + text + "\n";
    }
}
