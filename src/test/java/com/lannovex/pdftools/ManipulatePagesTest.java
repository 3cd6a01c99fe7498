/*
 * Covers the Delete Page and Extract Page tools, at grid positions 2 and 3, which both open
 * ManipulatePages. Each test picks a four-page document whose pages read "Page 1" to "Page 4". It
 * types a page list and presses the button through the run helper, then reads the pages of
 * New_doc.pdf in the tool's folder. The last test checks the refusals for a missing file and an
 * empty page list.
 */
package com.lannovex.pdftools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import com.lannovex.pdftools.Activity.ManipulatePages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ManipulatePagesTest {

    @Before
    public void setUp() {
        Flow.inlineTasks();
    }

    @Test
    public void deleteDropsListedPagesAndOpensDeleteTab() throws Exception {
        // Flow.numbered(4) yields the page texts "Page 1" to "Page 4".
        File doc = Flow.makePdf("doc.pdf", Flow.numbered(4));
        Activity delete = Flow.openTool(Flow.home(), 2);
        assertEquals(ManipulatePages.class, delete.getClass());

        Flow.pick(delete, doc);
        run(delete, "2,3");

        // Deleting "2,3" from four pages leaves pages 1 and 4; the output is named "New_" plus the
        // source name.
        assertEquals(Arrays.asList("Page 1", "Page 4"), Flow.pages(new File(Flow.folder("DeletePage"), "New_doc.pdf")));
        Flow.assertOpenedTabLists(delete, 2, "New_doc.pdf");
    }

    @Test
    public void extractKeepsListedPagesAndOpensExtractTab() throws Exception {
        File doc = Flow.makePdf("doc.pdf", Flow.numbered(4));
        Activity extract = Flow.openTool(Flow.home(), 3);
        assertEquals(ManipulatePages.class, extract.getClass());

        Flow.pick(extract, doc);
        run(extract, "2,3");

        // Extracting "2,3" keeps exactly those pages, in that order.
        assertEquals(Arrays.asList("Page 2", "Page 3"), Flow.pages(new File(Flow.folder("ExtractPage"), "New_doc.pdf")));
        Flow.assertOpenedTabLists(extract, 3, "New_doc.pdf");
    }

    @Test
    public void extractAsksForFileThenForPageNumbers() throws Exception {
        File doc = Flow.makePdf("doc.pdf", Flow.numbered(4));
        Activity extract = Flow.openTool(Flow.home(), 3);

        // A pick with no file comes first, so the button must ask for a file before it looks at
        // the page list.
        Flow.pick(extract);
        run(extract, "2,3");
        assertEquals("Please Select Files", ShadowToast.getTextOfLatestToast());

        Flow.pick(extract, doc);
        // With a file picked, an empty page list gets its own message and writes nothing.
        run(extract, "");
        assertEquals("Please Enter Page Numbers", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Flow.folder("ExtractPage"), "New_doc.pdf").exists());
    }

    /**
     * Types the page list, presses the tool's button and idles the looper so the output is written
     * before the caller checks it.
     */
    private static void run(Activity tool, String pages) {
        ((EditText) tool.findViewById(R.id.page_no_edittext)).setText(pages);
        tool.findViewById(R.id.splitButton).performClick();
        Flow.idle();
    }
}
