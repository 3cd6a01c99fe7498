/*
 * Drives the Rotate Page tool, grid position 6, which opens RotatePdfPages. Radio buttons choose
 * all pages (rb1) or listed pages (rb2) and the angle. The rotate button writes the RotatePDF
 * folder under the source name. Results are checked through the rotations helper, which reads each
 * page's rotation with iText, and through the page texts, which must stay the same.
 */
package com.lannovex.pdftools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.lannovex.pdftools.Activity.MainActivity;
import com.lannovex.pdftools.Activity.RotatePdfPages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RotatePdfPagesTest {

    @Before
    public void setUp() {
        Flow.inlineTasks();
    }

    @Test
    public void rotatesAllPagesBy90AndOpensRotateTab() throws Exception {
        File source = Flow.makePdf("turn.pdf", Flow.numbered(3));
        Activity rotate = Flow.openTool(Flow.home(), 6);
        assertEquals(RotatePdfPages.class, rotate.getClass());

        Flow.pick(rotate, source);
        // rb1 turns every page; degree90 picks the angle.
        rotate.findViewById(R.id.rb1).performClick();
        rotate.findViewById(R.id.degree90).performClick();
        rotate.findViewById(R.id.rotatefButton).performClick();
        Flow.idle();

        File out = new File(Flow.folder("RotatePDF"), "turn.pdf");
        // Every page carries 90 degrees and keeps its text.
        assertEquals(Arrays.asList(90, 90, 90), rotations(out));
        assertEquals(Arrays.asList(Flow.numbered(3)), Flow.pages(out));
        Flow.assertOpenedTabLists(rotate, 6, "turn.pdf");
    }

    @Test
    public void specificPagesRefusePageAboveCountThenTurnOnlyListedPage() throws Exception {
        File source = Flow.makePdf("some.pdf", Flow.numbered(3));
        Activity rotate = Flow.openTool(Flow.home(), 6);
        Flow.pick(rotate, source);
        // rb2 limits the turn to the page list typed below.
        rotate.findViewById(R.id.rb2).performClick();
        rotate.findViewById(R.id.degree180).performClick();
        EditText pages = rotate.findViewById(R.id.page_no_edittext);
        File out = new File(Flow.folder("RotatePDF"), "some.pdf");

        // Page 5 is above the count of 3, so the snackbar names it and nothing is written.
        pages.setText("2,5");
        rotate.findViewById(R.id.rotatefButton).performClick();
        Flow.idle();
        assertEquals("PDF does not contain Page No. 5", ((TextView) rotate.findViewById(R.id.snackbar_text)).getText().toString());
        assertFalse(out.exists());

        pages.setText("2");
        rotate.findViewById(R.id.rotatefButton).performClick();
        Flow.idle();
        // Only page 2 turns, by 180; pages 1 and 3 keep 0.
        assertEquals(Arrays.asList(0, 180, 0), rotations(out));
    }

    @Test
    public void doneWithNoFileThenListWithSpacesTurnsFileInRotateFolder() throws Exception {
        Activity rotate = Flow.openTool(Flow.home(), 6);
        // The source already sits in the RotatePDF folder, so the output path is the source path
        // and the test reads the same file.
        File kept = Flow.makePdf(MainActivity.roootFolderName + "/RotatePDF/kept.pdf", Flow.numbered(3));
        // An empty pick first; the next pick must still be accepted.
        Flow.pick(rotate);
        Flow.pick(rotate, kept);
        rotate.findViewById(R.id.rb2).performClick();
        ((EditText) rotate.findViewById(R.id.page_no_edittext)).setText("1, 3");
        rotate.findViewById(R.id.rotatefButton).performClick();
        Flow.idle();
        assertEquals(Arrays.asList(90, 0, 90), rotations(kept));
        assertEquals(Arrays.asList(Flow.numbered(3)), Flow.pages(kept));
    }

    /**
     * Reads each page's rotation with iText. Pages are numbered from 1 while the array starts at
     * 0, hence i - 1.
     */
    private static java.util.List<Integer> rotations(File file) throws Exception {
        PdfReader reader = new PdfReader(file.getPath());
        Integer[] degrees = new Integer[reader.getNumberOfPages()];
        for (int i = 1; i <= degrees.length; i++) {
            degrees[i - 1] = reader.getPageRotation(i);
        }
        reader.close();
        return Arrays.asList(degrees);
    }
}
