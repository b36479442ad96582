/*
 * Uses the same bracket feed markup as the A8; lines is not range-checked.
 */
package com.brarenor.pos.szzt;

import com.brarenor.pos.IPosPrintCommand;

/**
 * Feeds as "[F" lines "]", e.g. "[F3]\n".
 */
public class KS8223PrintCommand implements IPosPrintCommand {
    @Override
    public String feedLine(int lines) {
        return "[F" + lines + "]\n";
    }
}
