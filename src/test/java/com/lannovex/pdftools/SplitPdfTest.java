/*
 * Drives the Split PDF tool, grid position 1. A typed page list or range goes into the first file,
 * doc-1, and all the other pages go into doc-2, both written to the SplitPDF folder. rb2 switches
 * to range mode. Refusals show as snackbars or toasts, and snackbarTexts walks the window's view
 * tree to collect every snackbar text.
 */
package com.lannovex.pdftools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lannovex.pdftools.Activity.Split_Pdf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplitPdfTest {

    @Before
    public void setUp() {
        Flow.inlineTasks();
    }

    @Test
    public void pageListPutsListedPagesInFirstFileAndRestInSecondAndOpensSplitTab() throws Exception {
        File doc = Flow.makePdf("doc.pdf", Flow.numbered(4));
        Activity split = Flow.openTool(Flow.home(), 1);
        assertEquals(Split_Pdf.class, split.getClass());

        Flow.pick(split, doc);
        // With "2,4" picked from four pages, doc-1 gets 2 and 4 and doc-2 gets the remaining 1 and
        // 3.
        split(split, "2,4");

        assertEquals(Arrays.asList("Page 2", "Page 4"), Flow.pages(new File(Flow.folder("SplitPDF"), "doc-1.pdf")));
        assertEquals(Arrays.asList("Page 1", "Page 3"), Flow.pages(new File(Flow.folder("SplitPDF"), "doc-2.pdf")));
        // The tab's list gives doc-2 before doc-1.
        Flow.assertOpenedTabLists(split, 1, "doc-2.pdf", "doc-1.pdf");
    }

    @Test
    public void rangeModePutsPagesOfTheRangeInFirstFile() throws Exception {
        File doc = Flow.makePdf("doc.pdf", Flow.numbered(4));
        Activity split = Flow.openTool(Flow.home(), 1);

        Flow.pick(split, doc);
        ((RadioButton) split.findViewById(R.id.rb2)).performClick();
        // The range "2-3" puts pages 2 and 3 in doc-1, leaving 1 and 4 for doc-2.
        split(split, "2-3");

        assertEquals(Arrays.asList("Page 2", "Page 3"), Flow.pages(new File(Flow.folder("SplitPDF"), "doc-1.pdf")));
        assertEquals(Arrays.asList("Page 1", "Page 4"), Flow.pages(new File(Flow.folder("SplitPDF"), "doc-2.pdf")));
    }

    @Test
    public void refusesOnePagePdfMissingPageAndBadCharacters() throws Exception {
        File single = Flow.makePdf("single.pdf", "Only");
        File doc = Flow.makePdf("doc.pdf", Flow.numbered(4));
        Activity split = Flow.openTool(Flow.home(), 1);

        Flow.pick(split, single);
        // A one-page PDF cannot be split, whatever pages are listed.
        split(split, "1");
        // Several snackbars may be in the window, so the test looks for the text among all of them
        // instead of one.
        assertTrue(snackbarTexts(split).contains("PDF File must contain more than 1 pages."));

        Flow.pick(split, doc);
        split(split, "2,5");
        assertTrue(snackbarTexts(split).contains("PDF does not contain Page No. 5"));

        // A semicolon is not an accepted separator and is refused by toast.
        split(split, "2;4");
        assertEquals("Enter valid string format", ShadowToast.getTextOfLatestToast());
        // No refused run may write doc-1.
        assertFalse(new File(Flow.folder("SplitPDF"), "doc-1.pdf").exists());
    }

    @Test
    public void doneWithNoFileThenPageListAndRangeWithSpaces() throws Exception {
        File doc = Flow.makePdf("doc.pdf", Flow.numbered(4));
        File first = new File(Flow.folder("SplitPDF"), "doc-1.pdf");
        Activity split = Flow.openTool(Flow.home(), 1);
        // An empty pick comes first; the later pick must still work.
        Flow.pick(split);
        Flow.pick(split, doc);
        // "1, 3" with a space puts pages 1 and 3 in doc-1.
        split(split, "1, 3");
        assertEquals(Arrays.asList("Page 1", "Page 3"), Flow.pages(first));

        Flow.pick(split, doc);
        ((RadioButton) split.findViewById(R.id.rb2)).performClick();
        // "2 - 4" with spaces is read as pages 2 to 4 and overwrites the earlier doc-1.
        split(split, "2 - 4");
        assertEquals(Arrays.asList("Page 2", "Page 3", "Page 4"), Flow.pages(first));
    }

    /**
     * Types the pages, presses split and idles so the outputs exist before the caller reads them.
     */
    private static void split(Activity split, String pages) {
        ((EditText) split.findViewById(R.id.page_no_edittext)).setText(pages);
        split.findViewById(R.id.splitButton).performClick();
        Flow.idle();
    }

    /** The texts of the snackbars shown in the activity's window. */
    private static List<String> snackbarTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectSnackbarTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Walks the view tree depth first and adds the text of every view with the snackbar text id,
     * in tree order.
     */
    private static void collectSnackbarTexts(View view, List<String> texts) {
        if (view.getId() == R.id.snackbar_text) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectSnackbarTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
