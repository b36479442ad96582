/*
 * N900 feed markup in braces; for example, feedLine(2) gives "{F2}\n".
 */
package com.brarenor.pos.newland;

import com.brarenor.pos.IPosPrintCommand;

public class N900PrintCommand implements IPosPrintCommand {
    @Override
    public String feedLine(int lines) {
        return "{F" + lines + "}\n";
    }
}
