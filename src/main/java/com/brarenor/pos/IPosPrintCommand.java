/*
 * Per-terminal markup for paper feeds, appended after styled lines.
 */
package com.brarenor.pos;

public interface IPosPrintCommand {
    /**
     * This terminal's print markup that feeds the given number of blank lines.
     */
    String feedLine(int lines);
}
