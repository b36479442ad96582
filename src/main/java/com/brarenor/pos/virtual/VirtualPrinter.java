/*
 * Backs printing for the virtual terminal by adding each text to the end of one file. A write that
 * fails throws IOException instead of giving a failed PrinterResult, and the text is written in
 * the platform's default charset.
 */
package com.brarenor.pos.virtual;

import android.content.Context;

import com.brarenor.pos.IPosPrinter;
import com.brarenor.pos.bean.PrinterResult;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Prints to the file FILE_NAME in the app's files folder, each print after the last.
 */
public class VirtualPrinter implements IPosPrinter<PrinterResult> {
    public static final String FILE_NAME = "printer.txt";

    private final File file;

    public VirtualPrinter(Context context) {
        file = new File(context.getFilesDir(), FILE_NAME);
    }

    @Override
    public PrinterResult print(String content) throws IOException {
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(content);
        }
        return new PrinterResult(0, file.getPath());
    }
}
