/*
 * Aligns text within WIDTH columns by padding it on the left with spaces.
 */
package com.brarenor.pos.virtual;

import com.brarenor.pos.IPosPrintStyleHelper;

/**
 * Plain text lines of WIDTH characters; plain text has one size.
 */
public class VirtualPrintStyleHelper implements IPosPrintStyleHelper {
    public static final int WIDTH = 32;

    @Override
    public String format(String text, int size, int align) {
        int space = Math.max(0, WIDTH - text.length());
        // For example, a 10-character text that is centred gets (32−10)/2 = 11 leading spaces.
        // Text of 32 characters or more gets none.
        int left = align == ALIGN_CENTER ? space / 2 : align == ALIGN_RIGHT ? space : 0;
        return new String(new char[left]).replace('\0', ' ') + text + "\n";
    }
}
