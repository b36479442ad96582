/*
 * Plain-text paper feed: feedLine(3) returns "\n\n\n", and a negative count throws
 * NegativeArraySizeException.
 */
package com.brarenor.pos.virtual;

import com.brarenor.pos.IPosPrintCommand;

public class VirtualPrintCommand implements IPosPrintCommand {
    @Override
    public String feedLine(int lines) {
        return new String(new char[lines]).replace('\0', '\n');
    }
}
