package com.lannovex.pdftools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.lannovex.pdftools.Activity.Generated_Pdf;
import com.lannovex.pdftools.Activity.MainActivity;
import com.lannovex.pdftools.Activity.select_file_click;
import com.lannovex.pdftools.Adapter.GeneratedPdfAdapter;
import com.lannovex.pdftools.Adapter.ViewPagerAdapter;
import com.lannovex.pdftools.Model.AllFile;
import com.lannovex.pdftools.Utility.Utils;
import com.vincent.filepicker.activity.NormalFilePickActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Test helpers that drive the app as a user does: the home grid, the picker, dialogs, and the
 * screens that each one starts. AsyncTasks run inline, their results on the next idle.
 */
public final class Flow {
    private Flow() {
    }

    /** Call from @Before: runs every AsyncTask's background work at once, on the main thread. */
    public static void inlineTasks() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static File storage() {
        return Environment.getExternalStorageDirectory();
    }

    /** The tool's folder under the app's folder. */
    public static File folder(String name) {
        return new File(storage(), MainActivity.roootFolderName + "/" + name);
    }

    /** Writes a PDF under external storage whose pages read the given texts. */
    public static File makePdf(String name, String... pageTexts) throws Exception {
        File file = new File(storage(), name);
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        for (String text : pageTexts) {
            document.add(new Paragraph(text));
            document.newPage();
        }
        document.close();
        return file;
    }

    /** "Page 1" ... "Page n". */
    public static String[] numbered(int n) {
        String[] texts = new String[n];
        for (int i = 0; i < n; i++) {
            texts[i] = "Page " + (i + 1);
        }
        return texts;
    }

    /** The text of each page of a PDF. */
    public static List<String> pages(File file, byte[] password) throws Exception {
        PdfReader reader = password == null ? new PdfReader(file.getPath()) : new PdfReader(file.getPath(), password);
        List<String> texts = new ArrayList<>();
        for (int i = 1; i <= reader.getNumberOfPages(); i++) {
            texts.add(PdfTextExtractor.getTextFromPage(reader, i).trim());
        }
        reader.close();
        return texts;
    }

    public static List<String> pages(File file) throws Exception {
        return pages(file, null);
    }

    public static MainActivity home() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return home;
    }

    /** Taps the home grid card at this position and opens the screen it starts. */
    public static Activity openTool(MainActivity home, int position) {
        RecyclerView grid = home.findViewById(R.id.home_list);
        grid.scrollToPosition(position);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return next(home);
    }

    /** Creates the activity that this one started last, from the intent it sent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            T activity = (T) Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the tool's select button, ticks these files in the picker it opens and taps Done. */
    public static void pick(Activity tool, File... files) {
        tool.findViewById(R.id.select_pdf).performClick();
        ShadowActivity.IntentForResult request = shadowOf(tool).getNextStartedActivityForResult();
        NormalFilePickActivity picker = Robolectric.buildActivity(NormalFilePickActivity.class, request.intent).setup().get();
        ViewGroup content = picker.findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) content.getChildAt(0);
        Button done = (Button) layout.getChildAt(0);
        ListView list = (ListView) layout.getChildAt(1);
        for (File file : files) {
            int position = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i).equals(file.getAbsolutePath())) {
                    position = i;
                }
            }
            list.performItemClick(null, position, position);
        }
        done.performClick();
        shadowOf(tool).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The Generated PDF screen that the tool opened next: it shows this tab, and the tab lists
     * exactly these files.
     */
    public static void assertOpenedTabLists(Activity tool, int tab, String... fileNames) {
        Activity generated = next(tool);
        assertEquals(Generated_Pdf.class, generated.getClass());
        assertEquals(tab, generated.getIntent().getIntExtra("PagerPosition", -1));
        ViewPager pager = generated.findViewById(R.id.viewpager);
        assertEquals(tab, pager.getCurrentItem());
        RecyclerView list = ((ViewPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.pdflist);
        List<String> listed = new ArrayList<>();
        for (AllFile file : ((GeneratedPdfAdapter) list.getAdapter()).dirList) {
            listed.add(file.getPdf_name());
        }
        Collections.sort(listed);
        List<String> expected = new ArrayList<>(Arrays.asList(fileNames));
        Collections.sort(expected);
        assertEquals(expected, listed);
    }

    /**
     * The file browser lists getExternalFilesDirs(null) cut at "/Android". On a phone that is the
     * external storage directory; under Robolectric the two differ, so external storage is set to
     * the listed root, where the test's files and the app's folder then are.
     */
    public static void storageAtListedRoot() {
        String dir = RuntimeEnvironment.getApplication().getExternalFilesDirs(null)[0].getPath();
        ShadowEnvironment.setExternalStorageDirectory(new File(dir.split("/Android")[0]).toPath());
        new File(storage(), MainActivity.roootFolderName).mkdirs();
    }

    /** Taps the tool's select button, taps the root and this PDF in the browser, hands back its result. */
    public static void browse(Activity tool, File pdf) {
        tool.findViewById(R.id.select_pdf).performClick();
        ShadowActivity.IntentForResult request = shadowOf(tool).getNextStartedActivityForResult();
        assertEquals(Utils.select_file_request_code, request.requestCode);
        select_file_click browser = Robolectric.buildActivity(select_file_click.class, request.intent).setup().get();
        tap(browser, R.id.listview, "Internal Storage");
        tap(browser, R.id.listview1, pdf.getName());
        shadowOf(tool).receiveResult(request.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        idle();
    }

    /** The rows of one of the browser's lists. */
    public static List<String> items(Activity browser, int listId) {
        ListAdapter adapter = ((ListView) browser.findViewById(listId)).getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add((String) adapter.getItem(i));
        }
        return items;
    }

    public static void tap(Activity browser, int listId, String item) {
        int position = items(browser, listId).indexOf(item);
        assertTrue(item, position >= 0);
        ((ListView) browser.findViewById(listId)).performItemClick(null, position, position);
    }
}
