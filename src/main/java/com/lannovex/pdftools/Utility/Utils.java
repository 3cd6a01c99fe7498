package com.lannovex.pdftools.Utility;

import com.itextpdf.text.pdf.PdfReader;

import java.io.IOException;
import java.io.OutputStream;

public class Utils {

    /*Activity Request code*/

    public static int select_file_request_code = 10;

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

}
