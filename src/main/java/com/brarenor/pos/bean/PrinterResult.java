/*
 * An immutable print outcome: the device's code plus a message that each printer picks from it.
 * Only code 0 counts as success.
 */
package com.brarenor.pos.bean;

/**
 * The terminal printer's answer: code 0 is printed.
 */
public class PrinterResult {
    private final int code;
    private final String message;

    public PrinterResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // For example, code 3 with "Printer error" gives "3 Printer error".
        return code + " " + message;
    }
}
