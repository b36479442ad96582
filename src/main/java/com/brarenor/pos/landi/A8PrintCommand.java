/*
 * A8 feed markup; lines is written exactly as given, with no check.
 */
package com.brarenor.pos.landi;

import com.brarenor.pos.IPosPrintCommand;

public class A8PrintCommand implements IPosPrintCommand {
    /**
     * "[F3]" feeds 3 lines.
     */
    @Override
    public String feedLine(int lines) {
        return "[F" + lines + "]\n";
    }
}
