package com.lannovex.pdftools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.lannovex.pdftools.Activity.Generated_Pdf;
import com.lannovex.pdftools.Activity.Merge_Pdf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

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

        Flow.pick(merge, b, a);
        RecyclerView list = merge.findViewById(R.id.filepathlistview);
        assertEquals(2, list.getAdapter().getItemCount());

        merge.findViewById(R.id.mergeButton).performClick();
        AlertDialog prompt = (AlertDialog) Flow.latestDialog();
        ((EditText) prompt.findViewById(R.id.inputpdfname)).setText("joined");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle();

        File out = new File(Flow.folder("MergePDF"), "joined.pdf");
        assertEquals(Arrays.asList("B1", "A1", "A2"), Flow.pages(out));
        Activity generated = Flow.next(merge);
        assertEquals(Generated_Pdf.class, generated.getClass());
        assertEquals(0, generated.getIntent().getIntExtra("PagerPosition", -1));
    }

    @Test
    public void refusesFewerThanTwoFilesBlankNameAndTakenName() throws Exception {
        File a = Flow.makePdf("a.pdf", "A1");
        File b = Flow.makePdf("b.pdf", "B1");
        Activity merge = Flow.openTool(Flow.home(), 0);

        Flow.pick(merge, a);
        merge.findViewById(R.id.mergeButton).performClick();
        assertEquals("Please Select atleast 2 Files", ShadowToast.getTextOfLatestToast());

        Flow.pick(merge, b);
        merge.findViewById(R.id.mergeButton).performClick();
        AlertDialog prompt = (AlertDialog) Flow.latestDialog();
        ((EditText) prompt.findViewById(R.id.inputpdfname)).setText("");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle();
        assertEquals("Name cannot be blank", ShadowToast.getTextOfLatestToast());

        File taken = Flow.makePdf("PdfTools/MergePDF/taken.pdf", "T1");
        merge.findViewById(R.id.mergeButton).performClick();
        prompt = (AlertDialog) Flow.latestDialog();
        ((EditText) prompt.findViewById(R.id.inputpdfname)).setText("taken");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle();
        assertEquals("File name already exists", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("T1"), Flow.pages(taken));
        assertEquals(false, merge.isFinishing());
    }
}
