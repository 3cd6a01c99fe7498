package com.lannovex.pdftools.Utility;

import com.itextpdf.text.pdf.PdfReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Utils {

    /*Activity Request code*/

    public static int select_file_request_code = 10;

    /**
     * Opens the picked PDF. One in the tool's own output folder may be the output itself, which
     * the output stream empties before the stamper reads it, so it is read into memory first.
     */
    public static PdfReader openReader(String path, File outputFolder, byte[] password) throws IOException {
        return outputFolder.equals(new File(path).getParentFile()) ? new PdfReader(new FileInputStream(path), password) : new PdfReader(path, password);
    }

    /**
     * Closes a task's reader and output streams however its run ended. Any of them may be null,
     * and closing one again does nothing.
     */
    public static void close(PdfReader reader, OutputStream... outputs) {
        if (reader != null) reader.close();
        for (OutputStream output : outputs) {
            try {
                if (output != null) output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * After a failed run, closes its reader and output and removes the unfinished output file,
     * which exists only once the output was opened.
     */
    public static void closeFailed(PdfReader reader, OutputStream output, File outputFile) {
        close(reader, output);
        if (output != null) {
            outputFile.delete();
        }
    }

}
