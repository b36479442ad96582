/*
 * Prints on the shared device and wraps the code it returns, where nonzero means "Print failed".
 * The connection must be a KS8223Connection, or the constructor throws ClassCastException.
 */
package com.brarenor.pos.szzt;

import com.brarenor.pos.IPosConnection;
import com.brarenor.pos.IPosPrinter;
import com.brarenor.pos.bean.PrinterResult;

public class KS8223Printer implements IPosPrinter<PrinterResult> {
    private final KS8223Connection connection;

    public KS8223Printer(IPosConnection connection) {
        this.connection = (KS8223Connection) connection;
    }

    @Override
    public PrinterResult print(String content) {
        int code = connection.device.print(content);
        return new PrinterResult(code, code == 0 ? "Printed" : "Print failed");
    }
}
