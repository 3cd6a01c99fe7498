package com.lannovex.pdftools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lannovex.pdftools.Activity.MainActivity;
import com.lannovex.pdftools.Activity.select_file_click;
import com.lannovex.pdftools.Utility.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectFileClickTest {

    /**
     * The browser lists getExternalFilesDirs(null) cut at "/Android". On a phone that is the
     * external storage directory; under Robolectric the two differ, so external storage is set to
     * the listed root, where the test's files and the app's folder then are.
     */
    static void storageAtListedRoot() {
        String dir = RuntimeEnvironment.getApplication().getExternalFilesDirs(null)[0].getPath();
        ShadowEnvironment.setExternalStorageDirectory(new File(dir.split("/Android")[0]).toPath());
        new File(Flow.storage(), MainActivity.roootFolderName).mkdirs();
    }

    /** Taps the tool's select button, taps the root and this PDF in the browser, hands back its result. */
    static void browse(Activity tool, File pdf) {
        tool.findViewById(R.id.select_pdf).performClick();
        ShadowActivity.IntentForResult request = shadowOf(tool).getNextStartedActivityForResult();
        assertEquals(Utils.select_file_request_code, request.requestCode);
        select_file_click browser = Robolectric.buildActivity(select_file_click.class, request.intent).setup().get();
        tap(browser, R.id.listview, "Internal Storage");
        tap(browser, R.id.listview1, pdf.getName());
        shadowOf(tool).receiveResult(request.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        Flow.idle();
    }

    private static List<String> items(Activity browser, int listId) {
        ListAdapter adapter = ((ListView) browser.findViewById(listId)).getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add((String) adapter.getItem(i));
        }
        return items;
    }

    private static void tap(Activity browser, int listId, String item) {
        int position = items(browser, listId).indexOf(item);
        assertTrue(item, position >= 0);
        ((ListView) browser.findViewById(listId)).performItemClick(null, position, position);
    }

    @Before
    public void setUp() {
        storageAtListedRoot();
    }

    @Test
    public void listsRootThenItsFoldersAndPdfsAndReturnsTappedPdf() throws Exception {
        File pdf = Flow.makePdf("doc.pdf", "D1");
        new File(Flow.storage(), "Docs").mkdir();
        new File(Flow.storage(), ".hidden").mkdir();
        new File(Flow.storage(), ".secret.pdf").createNewFile();
        new File(Flow.storage(), "notes.txt").createNewFile();
        select_file_click browser = Robolectric.buildActivity(select_file_click.class).setup().get();
        assertEquals(1, items(browser, R.id.listview).size());

        tap(browser, R.id.listview, "Internal Storage");
        List<String> listed = items(browser, R.id.listview1);
        assertTrue(listed.toString(), listed.contains("doc.pdf") && listed.contains("Docs/"));
        assertFalse(listed.toString(), listed.contains(MainActivity.roootFolderName + "/") || listed.contains(".hidden/")
                || listed.contains(".secret.pdf") || listed.contains("notes.txt") || listed.contains("../"));

        tap(browser, R.id.listview1, "doc.pdf");
        assertTrue(browser.isFinishing());
        assertEquals(3, shadowOf(browser).getResultCode());
        assertEquals(pdf.getPath(), shadowOf(browser).getResultIntent().getStringExtra("Filepath"));
    }

    @Test
    public void backFromFolderShowsRootsThenBackEndsWithEmptyPath() {
        select_file_click browser = Robolectric.buildActivity(select_file_click.class).setup().get();
        tap(browser, R.id.listview, "Internal Storage");
        browser.onBackPressed();
        assertFalse(browser.isFinishing());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.listview).getVisibility());
        assertEquals(View.GONE, browser.findViewById(R.id.listview1).getVisibility());

        browser.onBackPressed();
        assertTrue(browser.isFinishing());
        assertEquals(3, shadowOf(browser).getResultCode());
        assertEquals("", shadowOf(browser).getResultIntent().getStringExtra("Filepath"));
    }
}
