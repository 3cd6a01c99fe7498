/*
 * Drives the Add Watermark tool, grid position 7, which opens WaterMark_Pages. Tests fill the
 * message, choose all pages (rb1) or listed pages (rb2), and pick the angle, placement and font
 * through radio buttons and spinners. They then press the tool's button and idle. The AddWatermark
 * output keeps the source name, and its page texts show where the message landed. The select
 * helper picks spinner items by their text.
 */
package com.lannovex.pdftools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.lannovex.pdftools.Activity.WaterMark_Pages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WaterMarkPagesTest {

    @Before
    public void setUp() {
        Flow.inlineTasks();
    }

    @Test
    public void stampsListedPageUnderContentAndOpensWatermarkTab() throws Exception {
        File source = Flow.makePdf("marked.pdf", Flow.numbered(3));
        Activity mark = Flow.openTool(Flow.home(), 7);
        assertEquals(WaterMark_Pages.class, mark.getClass());

        Flow.pick(mark, source);
        ((EditText) mark.findViewById(R.id.watermark_message_edittext)).setText("CONFIDENTIAL");
        // rb2 stamps only the page list typed next.
        mark.findViewById(R.id.rb2).performClick();
        ((EditText) mark.findViewById(R.id.page_no_edittext)).setText("2");
        mark.findViewById(R.id.rotation45).performClick();
        // The message goes under the page content; text extraction still finds both on the stamped
        // page.
        mark.findViewById(R.id.undercontent).performClick();
        // Each spinner must offer the named item, or select fails the test.
        select(mark, R.id.fontcolor_spinner, "RED");
        select(mark, R.id.fontfamily_spinner, "COURIER");
        select(mark, R.id.fontsize_spinner, "24");
        select(mark, R.id.fontstyle_spinner, "bold");
        mark.findViewById(R.id.rotatefButton).performClick();
        Flow.idle();

        List<String> pages = Flow.pages(new File(Flow.folder("AddWatermark"), "marked.pdf"));
        assertEquals(3, pages.size());
        // Only page 2 gets the message; its own "Page 2" text is kept.
        assertFalse(pages.get(0).contains("CONFIDENTIAL"));
        assertTrue(pages.get(1).contains("CONFIDENTIAL"));
        assertTrue(pages.get(1).contains("Page 2"));
        assertFalse(pages.get(2).contains("CONFIDENTIAL"));
        Flow.assertOpenedTabLists(mark, 7, "marked.pdf");
    }

    @Test
    public void refusesEmptyMessageThenStampsEveryPage() throws Exception {
        File source = Flow.makePdf("every.pdf", Flow.numbered(2));
        Activity mark = Flow.openTool(Flow.home(), 7);
        Flow.pick(mark, source);
        File out = new File(Flow.folder("AddWatermark"), "every.pdf");

        // An empty message is refused by toast before any file is written.
        mark.findViewById(R.id.rotatefButton).performClick();
        assertEquals("Please Enter Watermark Message", ShadowToast.getTextOfLatestToast());
        assertFalse(out.exists());

        ((EditText) mark.findViewById(R.id.watermark_message_edittext)).setText("DRAFT");
        // rb1 stamps every page, so each page's text must contain the message.
        mark.findViewById(R.id.rb1).performClick();
        mark.findViewById(R.id.rotatefButton).performClick();
        Flow.idle();
        for (String page : Flow.pages(out)) {
            assertTrue(page, page.contains("DRAFT"));
        }
    }

    @Test
    public void offersCancelWhileStampingAndStampsItsOwnOutputAgain() throws Exception {
        File source = Flow.makePdf("again.pdf", Flow.numbered(2));
        Activity mark = Flow.openTool(Flow.home(), 7);
        Flow.pick(mark);
        Flow.pick(mark, source);
        ((EditText) mark.findViewById(R.id.watermark_message_edittext)).setText("DRAFT");
        mark.findViewById(R.id.rotatefButton).performClick();
        // The progress dialog offers a visible cancel button while the stamp runs, checked before
        // idling lets the work finish.
        assertEquals(View.VISIBLE, ((ProgressDialog) Flow.latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        Flow.idle();

        File out = new File(Flow.folder("AddWatermark"), "again.pdf");
        // The second run takes the first output as its source in the same folder, so it overwrites
        // that file.
        Activity again = Flow.openTool(Flow.home(), 7);
        Flow.pick(again, out);
        ((EditText) again.findViewById(R.id.watermark_message_edittext)).setText("AGAIN");
        again.findViewById(R.id.rotatefButton).performClick();
        Flow.idle();
        String page = Flow.pages(out).get(1);
        // Page 2 keeps its text and the first stamp and gains the second.
        assertTrue(page, page.contains("Page 2") && page.contains("DRAFT") && page.contains("AGAIN"));
    }

    /** Selects the spinner item with this text, as a user picks it from the drop-down. */
    private static void select(Activity screen, int spinnerId, String item) {
        // The first item whose String.valueOf text equals the wanted text is selected; with no
        // match an AssertionError names the missing item.
        Spinner spinner = screen.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (String.valueOf(spinner.getItemAtPosition(i)).equals(item)) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }
}
