/*
 * Drives the Merge PDF tool at grid position 0. The picked files fill a reorderable list, the
 * merge button asks for a name in a dialog, and the output lands in the MergePDF folder. The tests
 * check merge order, the refusals for too few files, a blank name and a taken name, and the
 * snackbar action that opens the result. They also use real touch gestures to drag one list row
 * and swipe another away. The touch helper feeds single MotionEvents and advances the main looper
 * between them.
 */
package com.lannovex.pdftools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import com.lannovex.pdftools.Activity.Merge_Pdf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MergePdfTest {

    @Before
    public void setUp() {
        Flow.inlineTasks();
    }

    @Test
    public void mergesPickedFilesInListOrderAndOpensMergeTab() throws Exception {
        File a = Flow.makePdf("a.pdf", "A1", "A2");
        File b = Flow.makePdf("b.pdf", "B1");
        Activity merge = Flow.openTool(Flow.home(), 0);
        assertEquals(Merge_Pdf.class, merge.getClass());

        // Picked in the order b then a, so the output must follow list order, not name order.
        Flow.pick(merge, b, a);
        RecyclerView list = merge.findViewById(R.id.filepathlistview);
        assertEquals(2, list.getAdapter().getItemCount());

        merge.findViewById(R.id.mergeButton).performClick();
        // The name typed here gets ".pdf" added, so "joined" becomes joined.pdf.
        AlertDialog prompt = (AlertDialog) Flow.latestDialog();
        ((EditText) prompt.findViewById(R.id.inputpdfname)).setText("joined");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle();

        File out = new File(Flow.folder("MergePDF"), "joined.pdf");
        assertEquals(Arrays.asList("B1", "A1", "A2"), Flow.pages(out));
        Flow.assertOpenedTabLists(merge, 0, "joined.pdf");

        // FileProvider keeps the storage root of the first test that used it; each test has its own.
        Map<?, ?> roots = ReflectionHelpers.getStaticField(FileProvider.class, "sCache");
        // Clearing the cache before and after the click makes the URI use this test's storage root
        // and keeps that root from leaking into later tests.
        roots.clear();
        merge.findViewById(R.id.snackbar_action).performClick();
        roots.clear();
        // The started activity is a chooser whose EXTRA_INTENT holds the view intent. That intent
        // must grant read access so the viewer can open the content URI.
        Intent view = shadowOf(merge).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void refusesFewerThanTwoFilesBlankNameAndTakenName() throws Exception {
        File a = Flow.makePdf("a.pdf", "A1");
        File b = Flow.makePdf("b.pdf", "B1");
        Activity merge = Flow.openTool(Flow.home(), 0);

        // With a single file picked, the merge button refuses before any dialog appears.
        Flow.pick(merge, a);
        merge.findViewById(R.id.mergeButton).performClick();
        assertEquals("Please Select atleast 2 Files", ShadowToast.getTextOfLatestToast());

        // Picking b gives the list two files, so the name dialog now opens.
        Flow.pick(merge, b);
        merge.findViewById(R.id.mergeButton).performClick();
        AlertDialog prompt = (AlertDialog) Flow.latestDialog();
        ((EditText) prompt.findViewById(R.id.inputpdfname)).setText("");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle();
        assertEquals("Name cannot be blank", ShadowToast.getTextOfLatestToast());

        // A file already placed in MergePDF under the name about to be typed.
        File taken = Flow.makePdf("PdfTools/MergePDF/taken.pdf", "T1");
        merge.findViewById(R.id.mergeButton).performClick();
        prompt = (AlertDialog) Flow.latestDialog();
        ((EditText) prompt.findViewById(R.id.inputpdfname)).setText("taken");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle();
        assertEquals("File name already exists", ShadowToast.getTextOfLatestToast());
        // The refusal must leave the existing file with its one page.
        assertEquals(Arrays.asList("T1"), Flow.pages(taken));
        // The merge screen stays open after a refused name.
        assertEquals(false, merge.isFinishing());
    }

    /**
     * Sends one MotionEvent stamped with the current uptime, recycles it, then advances the looper
     * by millisAfter so timeouts and animations can run.
     */
    private static void touch(RecyclerView list, int action, float x, float y, long millisAfter) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millisAfter));
    }

    @Test
    public void dragReordersAndSwipeRemovesTheFilesToMerge() throws Exception {
        File a = Flow.makePdf("a.pdf", "A");
        File b = Flow.makePdf("b.pdf", "B");
        File c = Flow.makePdf("c.pdf", "C");
        Activity merge = Flow.openTool(Flow.home(), 0);
        Flow.pick(merge, a, b, c);
        RecyclerView list = merge.findViewById(R.id.filepathlistview);
        // Half a second lets the list lay out its three rows before their positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        View first = list.getChildAt(0);
        float x = first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        // Holding past the long-press timeout, plus 100 ms, starts a drag of the first row.
        touch(list, MotionEvent.ACTION_DOWN, x, y, ViewConfiguration.getLongPressTimeout() + 100);
        // Twenty moves of a tenth of a row each carry the finger two rows down. The 50 ms pauses
        // let the list follow each move.
        for (int step = 1; step <= 20; step++) {
            touch(list, MotionEvent.ACTION_MOVE, x, y + step * first.getHeight() / 10f, 50);
        }
        touch(list, MotionEvent.ACTION_UP, x, y + 2 * first.getHeight(), 2000);

        // The row now at the bottom is swiped from x 10 across the full width in twenty 10 ms
        // steps.
        View last = list.getChildAt(2);
        float lastY = last.getTop() + last.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, 10, lastY, 0);
        for (int step = 1; step <= 20; step++) {
            touch(list, MotionEvent.ACTION_MOVE, 10 + step * list.getWidth() / 20f, lastY, 10);
        }
        touch(list, MotionEvent.ACTION_UP, list.getWidth(), lastY, 2000);
        // One of the three files is gone after the swipe.
        assertEquals(2, list.getAdapter().getItemCount());

        merge.findViewById(R.id.mergeButton).performClick();
        AlertDialog prompt = (AlertDialog) Flow.latestDialog();
        ((EditText) prompt.findViewById(R.id.inputpdfname)).setText("ordered");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle();
        // The merge gives B then A. The dragged row A therefore ended between B and C, and C was
        // the row swiped away.
        assertEquals(Arrays.asList("B", "A"), Flow.pages(new File(Flow.folder("MergePDF"), "ordered.pdf")));
    }
}
