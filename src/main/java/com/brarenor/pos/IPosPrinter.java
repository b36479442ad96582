/*
 * Prints, generic over the result type; every terminal here returns PrinterResult.
 */
package com.brarenor.pos;

public interface IPosPrinter<T> {
    /**
     * Prints content built with this terminal's IPosPrintStyleHelper and IPosPrintCommand.
     */
    T print(String content) throws Exception;
}
