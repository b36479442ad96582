/*
 * Prints through the shared Device and wraps the code it returns. Any nonzero code reports "Not
 * printed", and the code itself is kept so failures can be told apart.
 */
package com.brarenor.pos.newland;

import com.brarenor.pos.IPosConnection;
import com.brarenor.pos.IPosPrinter;
import com.brarenor.pos.bean.PrinterResult;
import com.newland.mtype.Device;

public class N900Printer implements IPosPrinter<PrinterResult> {
    private final Device device;

    public N900Printer(IPosConnection connection) {
        device = ((N900Connection) connection).device;
    }

    @Override
    public PrinterResult print(String content) {
        int code = device.print(content);
        return new PrinterResult(code, code == 0 ? "Printed" : "Not printed");
    }
}
