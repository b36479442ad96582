/*
 * Sends markup to the A8 printer through the shared connection's device service and wraps the code
 * that comes back.
 */
package com.brarenor.pos.landi;

import com.brarenor.pos.IPosConnection;
import com.brarenor.pos.IPosPrinter;
import com.brarenor.pos.bean.PrinterResult;

public class A8Printer implements IPosPrinter<PrinterResult> {
    private final A8Connection connection;

    public A8Printer(IPosConnection connection) {
        this.connection = (A8Connection) connection;
    }

    @Override
    public PrinterResult print(String content) throws Exception {
        // The service must be bound first; otherwise deviceService is null and this line throws.
        int code = connection.deviceService.getPrinter().print(content);
        return new PrinterResult(code, code == 0 ? "Printed" : "Printer error");
    }
}
