/*
 * Tests the select_file_click browser. It first lists storage roots, then, after a root is tapped,
 * that root's folders and PDFs. It returns the tapped PDF's path as the "Filepath" extra with
 * result code 3. A set of entries placed in the root shows what the listing keeps and what it
 * hides. The second test shows that back from a folder returns to the roots list, and back from
 * the roots finishes with an empty path.
 */
package com.lannovex.pdftools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.lannovex.pdftools.Activity.MainActivity;
import com.lannovex.pdftools.Activity.select_file_click;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectFileClickTest {

    @Before
    public void setUp() {
        Flow.storageAtListedRoot();
    }

    @Test
    public void listsRootThenItsFoldersAndPdfsAndReturnsTappedPdf() throws Exception {
        // One entry of each kind is created: a PDF, a folder, a dot folder, a dot PDF and a text
        // file.
        File pdf = Flow.makePdf("doc.pdf", "D1");
        new File(Flow.storage(), "Docs").mkdir();
        new File(Flow.storage(), ".hidden").mkdir();
        new File(Flow.storage(), ".secret.pdf").createNewFile();
        new File(Flow.storage(), "notes.txt").createNewFile();
        select_file_click browser = Robolectric.buildActivity(select_file_click.class).setup().get();
        // The first list holds a single root, tapped next as "Internal Storage".
        assertEquals(1, Flow.items(browser, R.id.listview).size());

        Flow.tap(browser, R.id.listview, "Internal Storage");
        List<String> listed = Flow.items(browser, R.id.listview1);
        // Folders are listed with a trailing slash; PDFs by their file name.
        assertTrue(listed.toString(), listed.contains("doc.pdf") && listed.contains("Docs/"));
        // The app's own root folder, dot entries, non-PDF files and a parent entry are all left
        // out.
        assertFalse(listed.toString(), listed.contains(MainActivity.roootFolderName + "/") || listed.contains(".hidden/")
                || listed.contains(".secret.pdf") || listed.contains("notes.txt") || listed.contains("../"));

        Flow.tap(browser, R.id.listview1, "doc.pdf");
        assertTrue(browser.isFinishing());
        // Tapping a PDF finishes the browser with result code 3 and the file's full path.
        assertEquals(3, shadowOf(browser).getResultCode());
        assertEquals(pdf.getPath(), shadowOf(browser).getResultIntent().getStringExtra("Filepath"));
    }

    @Test
    public void backFromFolderShowsRootsThenBackEndsWithEmptyPath() {
        select_file_click browser = Robolectric.buildActivity(select_file_click.class).setup().get();
        Flow.tap(browser, R.id.listview, "Internal Storage");
        // The first back goes from the folder list to the roots list without finishing.
        browser.onBackPressed();
        assertFalse(browser.isFinishing());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.listview).getVisibility());
        assertEquals(View.GONE, browser.findViewById(R.id.listview1).getVisibility());

        browser.onBackPressed();
        assertTrue(browser.isFinishing());
        // Backing out of the roots still uses result code 3, with an empty path instead of none.
        assertEquals(3, shadowOf(browser).getResultCode());
        assertEquals("", shadowOf(browser).getResultIntent().getStringExtra("Filepath"));
    }
}
