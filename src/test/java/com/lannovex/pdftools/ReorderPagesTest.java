/*
 * Tests the Reorder_Pages screen on a three-page document handed to it through Flow.browse before
 * each test. The reorderAs helper types an order and presses the button. A valid order is written
 * to the ReorderPages folder under the source name. An order naming a page above the count shows a
 * snackbar and writes nothing.
 */
package com.lannovex.pdftools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.TextView;

import com.lannovex.pdftools.Activity.Reorder_Pages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReorderPagesTest {

    private File pdf;
    private Reorder_Pages reorder;

    @Before
    public void setUp() throws Exception {
        Flow.inlineTasks();
        Flow.storageAtListedRoot();
        pdf = Flow.makePdf("doc.pdf", Flow.numbered(3));
        // The activity is built only after storage is set and the PDF exists, so browse can hand
        // it a real file.
        reorder = Robolectric.buildActivity(Reorder_Pages.class).setup().get();
        Flow.browse(reorder, pdf);
    }

    private void reorderAs(String order) {
        ((EditText) reorder.findViewById(R.id.reorder_range)).setText(order);
        // The click's work is finished by Flow.idle before any test reads the output.
        reorder.findViewById(R.id.reorderButton).performClick();
        Flow.idle();
    }

    @Test
    public void writesPagesInTypedOrder() throws Exception {
        reorderAs("3,1,2");
        // "3,1,2" must write the pages in exactly the typed order.
        assertEquals(Arrays.asList("Page 3", "Page 1", "Page 2"), Flow.pages(new File(Flow.folder("ReorderPages"), "doc.pdf")));
    }

    @Test
    public void pageAboveCountGivesSnackbar() {
        // Page 5 is above the count of 3, so the whole order is refused rather than partly
        // written.
        reorderAs("3,5,1");
        // The snackbar is looked up from the decor view, which holds the whole window.
        TextView snackbar = reorder.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertNotNull(snackbar);
        assertEquals("PDF does not contain Page No. 5", snackbar.getText().toString());
        assertFalse(new File(Flow.folder("ReorderPages"), "doc.pdf").exists());
    }
}
