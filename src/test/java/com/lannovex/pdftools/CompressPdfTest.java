package com.lannovex.pdftools;

import static org.junit.Assert.assertEquals;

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
        File pdf = Flow.makePdf("report.pdf", Flow.numbered(3));
        Compress_pdf compress = Robolectric.buildActivity(Compress_pdf.class).setup().get();

        Flow.browse(compress, pdf);
        compress.findViewById(R.id.compressButton).performClick();
        Flow.idle();

        assertEquals(Arrays.asList(Flow.numbered(3)), Flow.pages(new File(Flow.folder("CompressPDFs"), "report.pdf")));
    }

    @Test
    public void refusesWithoutPickedFile() {
        Compress_pdf compress = Robolectric.buildActivity(Compress_pdf.class).setup().get();
        compress.findViewById(R.id.compressButton).performClick();
        assertEquals("Please Select Files", ShadowToast.getTextOfLatestToast());
    }
}
