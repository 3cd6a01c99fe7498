/*
 * Robolectric tests for the Compress_pdf screen. One test picks a PDF through the app's file
 * browser and compresses it. It checks that the copy in CompressPDFs keeps every page's text and
 * is smaller. The other taps compress with nothing picked. Setup runs AsyncTasks inline and points
 * external storage at the browser's root.
 */
package com.lannovex.pdftools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.itextpdf.text.Document;
import com.lannovex.pdftools.Activity.Compress_pdf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CompressPdfTest {

    @Before
    public void setUp() {
        Flow.inlineTasks();
        Flow.storageAtListedRoot();
    }

    @Test
    public void compressesBrowsedPdfIntoCompressFolder() throws Exception {
        // Page content written uncompressed, so compressing it must shrink the file.
        Document.compress = false;
        File pdf;
        try {
            pdf = Flow.makePdf("report.pdf", Flow.numbered(4));
        } finally {
            // Document.compress is static, so it is reset in finally; otherwise later PDFs in the
            // run would be written uncompressed.
            Document.compress = true;
        }
        Compress_pdf compress = Robolectric.buildActivity(Compress_pdf.class).setup().get();

        Flow.browse(compress, pdf);
        compress.findViewById(R.id.compressButton).performClick();
        // The compression task runs inline but posts its completion to the main looper, so idling
        // delivers the output file.
        Flow.idle();

        File out = new File(Flow.folder("CompressPDFs"), "report.pdf");
        assertEquals(Arrays.asList(Flow.numbered(4)), Flow.pages(out));
        assertTrue(out.length() + " >= " + pdf.length(), out.length() < pdf.length());
    }

    @Test
    public void refusesWithoutPickedFile() {
        Compress_pdf compress = Robolectric.buildActivity(Compress_pdf.class).setup().get();
        compress.findViewById(R.id.compressButton).performClick();
        assertEquals("Please Select Files", ShadowToast.getTextOfLatestToast());
    }
}
