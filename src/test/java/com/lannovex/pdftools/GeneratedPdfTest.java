/*
 * Robolectric tests for the Generated PDF screen, which has one tab per tool listing the PDFs in
 * that tool's folder. Each test writes PDFs with chosen modification times and sizes through put
 * and sized, then opens the screen at a tab with open. It drives rows through touch, the action
 * dialog through choose and rename, and checks the files on disk against the rows shown.
 * PdfDisplayFragment.mActionMode is static, so tearDown clears it to keep one test's selection
 * mode from reaching the next.
 */
package com.lannovex.pdftools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lannovex.pdftools.Activity.Generated_Pdf;
import com.lannovex.pdftools.Activity.MainActivity;
import com.lannovex.pdftools.Adapter.ViewPagerAdapter;
import com.lannovex.pdftools.Fragment.PdfDisplayFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeneratedPdfTest {

    /**
     * Folder for each tab in tab order; index i here matches tab i and TITLES[i].
     */
    private static final String[] FOLDERS = {"MergePDF", "SplitPDF", "DeletePage", "ExtractPage", "LockPDF", "UnlockPDF", "RotatePDF", "AddWatermark"};
    private static final int[] TITLES = {R.string.merge_pdf, R.string.split_pdf, R.string.delete_page, R.string.extract_page, R.string.lock_page, R.string.unlock_page, R.string.rotate_pdf, R.string.add_watermark};
    /**
     * Fixed base time that keeps row dates and newest-first order the same on every run; offsets
     * are in milliseconds, 3_600_000 being one hour.
     */
    private static final long T = 1_700_000_000_000L;
    /**
     * Open and Share are expected to hand out URIs under this provider authority.
     */
    private static final String PROVIDER = "content://com.lannovex.pdftools.provider/";

    @Before
    public void setUp() {
        Flow.inlineTasks();
    }

    @After
    public void tearDown() {
        // mActionMode is static, so a mode left open here would otherwise be seen by the next
        // test.
        PdfDisplayFragment.mActionMode = null;
    }

    @Test
    public void listsEachToolsPdfsInItsOwnTabNewestFirstWithDateAndSize() throws Exception {
        for (String folder : FOLDERS) {
            // One file an hour old goes in every folder, so each tab has a row to find when it is
            // clicked below.
            put(folder, folder + ".pdf", T - 3_600_000);
        }
        // 51_200 bytes is 50 × 1024 and shows as "50KB"; 1_572_864 is 1.5 × 1024 × 1024 and shows
        // as "1.50MB".
        sized(put("MergePDF", "old.pdf", T - 7_200_000), 51_200);
        sized(put("MergePDF", "new.pdf", T), 1_572_864);

        Generated_Pdf screen = open(0);
        ViewPager pager = screen.findViewById(R.id.viewpager);
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals(8, tabs.getTabCount());
        RecyclerView merge = list(screen, 0);
        // Rows are ordered newest first: new.pdf at T, MergePDF.pdf at T minus one hour, old.pdf
        // at T minus two hours.
        assertEquals(Arrays.asList("new.pdf", "MergePDF.pdf", "old.pdf"), texts(merge, R.id.pdfname));
        assertEquals("1.50MB", texts(merge, R.id.pdfsize).get(0));
        assertEquals("50KB", texts(merge, R.id.pdfsize).get(2));
        assertEquals(new SimpleDateFormat("MM/dd/yyyy HH:mm").format(T), texts(merge, R.id.date).get(0));

        for (int i = 0; i < 8; i++) {
            // Tabs use custom views, so the click goes to each one's parent tab view, and that
            // click must switch the pager.
            TextView title = (TextView) tabs.getTabAt(i).getCustomView();
            assertEquals(android.R.id.text1, title.getId());
            assertEquals(screen.getString(TITLES[i]), title.getText().toString());
            ((View) title.getParent()).performClick();
            Flow.idle();
            assertEquals(i, pager.getCurrentItem());
            assertTrue(texts(list(screen, i), R.id.pdfname).contains(FOLDERS[i] + ".pdf"));
        }
        // The PagerPosition extra picks the starting tab; 6 is RotatePDF.
        assertEquals(6, open(6).<ViewPager>findViewById(R.id.viewpager).getCurrentItem());
    }

    @Test
    public void rowOpensAndSharesTheFileThroughTheProvider() throws Exception {
        put("SplitPDF", "part.pdf", T);
        Generated_Pdf screen = open(1);
        RecyclerView split = list(screen, 1);

        // A plain tap on a row opens the "PDF Action" dialog; Open then starts a chooser that
        // wraps ACTION_VIEW.
        touch(split, 0, 0);
        choose("Open File");
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, open.getAction());
        Intent view = open.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri uri = view.getData();
        assertTrue(uri.toString(), uri.toString().startsWith(PROVIDER) && uri.toString().endsWith("/PdfTools/SplitPDF/part.pdf"));

        touch(split, 0, 0);
        choose("Share File");
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Share must hand out the same provider URI as Open, as EXTRA_STREAM.
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksThenRemovesFileAndRowAndTheEmptiedTabShowsItsMessage() throws Exception {
        File newer = put("MergePDF", "newer.pdf", T);
        File older = put("MergePDF", "older.pdf", T - 60_000);
        Generated_Pdf screen = open(0);
        RecyclerView merge = list(screen, 0);
        View message = tab(screen, 0).getView().findViewById(R.id.default_msg);

        // Row 1 is older.pdf, because rows are newest first.
        touch(merge, 1, 0);
        choose("Delete File");
        // Choosing Delete only asks; the file stays until the confirmation's positive button is
        // pressed.
        assertTrue(older.exists());
        ((AlertDialog) Flow.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle();
        assertFalse(older.exists());
        assertTrue(newer.exists());
        assertEquals(Arrays.asList("newer.pdf"), texts(merge, R.id.pdfname));
        // With one row left, the empty-tab message stays hidden; it shows only once the last row
        // is gone.
        assertEquals(View.GONE, message.getVisibility());

        touch(merge, 0, 0);
        choose("Delete File");
        ((AlertDialog) Flow.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle();
        assertFalse(newer.exists());
        assertEquals(0, merge.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, message.getVisibility());
    }

    @Test
    public void renameRenamesFileAndRowAndRefusesBlankAndExistingNames() throws Exception {
        File first = put("LockPDF", "first.pdf", T);
        File second = put("LockPDF", "second.pdf", T - 60_000);
        Generated_Pdf screen = open(4);
        RecyclerView lock = list(screen, 4);

        // Blank and clashing names are refused with a toast and leave both files untouched. The
        // name is typed without an extension and ".pdf" is added, so "second" clashes with
        // second.pdf.
        rename(lock, 0, "");
        assertEquals("Name cannot be blank", ShadowToast.getTextOfLatestToast());
        rename(lock, 0, "second");
        assertEquals("File name already exists", ShadowToast.getTextOfLatestToast());
        assertTrue(first.exists() && second.exists());

        rename(lock, 0, "renamed");
        assertFalse(first.exists());
        assertTrue(new File(Flow.folder("LockPDF"), "renamed.pdf").exists());
        assertEquals(Arrays.asList("renamed.pdf", "second.pdf"), texts(lock, R.id.pdfname));
    }

    @Test
    public void infoIconShowsTheFileDetailsAndOkClosesThem() throws Exception {
        File file = sized(put("RotatePDF", "turned.pdf", T), 51_200);
        Generated_Pdf screen = open(6);
        RecyclerView rotate = list(screen, 6);

        rotate.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.info_button).performClick();
        Dialog info = Flow.latestDialog();
        assertTrue(info.isShowing());
        assertEquals("turned.pdf", info.<TextView>findViewById(R.id.f_name).getText().toString());
        assertEquals(file.getAbsolutePath(), info.<TextView>findViewById(R.id.f_path).getText().toString());
        assertEquals(new SimpleDateFormat("MM/dd/yyyy HH:mm").format(T), info.<TextView>findViewById(R.id.f_date).getText().toString());
        assertEquals("50KB", info.<TextView>findViewById(R.id.f_size).getText().toString());
        info.findViewById(R.id.btn_ok).performClick();
        assertFalse(info.isShowing());
    }

    @Test
    public void longPressSelectsRowsThatTapsToggleAndTheModeCancelsSelectsAllAndDeletes() throws Exception {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            files.add(put("AddWatermark", "w" + i + ".pdf", T - i * 60_000));
        }
        Generated_Pdf screen = open(7);
        RecyclerView marks = list(screen, 7);

        // Holding past the long-press timeout enters selection mode with that row picked; after
        // that, taps toggle rows and the count in the mode title.
        touch(marks, 0, ViewConfiguration.getLongPressTimeout() + 100);
        ActionMode mode = PdfDisplayFragment.mActionMode;
        assertEquals("1 Selected", mode.getTitle().toString());
        touch(marks, 2, 0);
        assertEquals("2 Selected", mode.getTitle().toString());
        touch(marks, 2, 0);
        assertEquals("1 Selected", mode.getTitle().toString());

        // Cancel ends the mode, and a later tap must not start it again.
        mode.getMenu().performIdentifierAction(R.id.action_cancle, 0);
        assertNull(PdfDisplayFragment.mActionMode);
        touch(marks, 1, 0);
        assertNull(PdfDisplayFragment.mActionMode);

        touch(marks, 1, ViewConfiguration.getLongPressTimeout() + 100);
        mode = PdfDisplayFragment.mActionMode;
        mode.getMenu().performIdentifierAction(R.id.action_selectall, 0);
        assertEquals("3 Selected", mode.getTitle().toString());
        // The delete action is a menu item in the window's action bar, so it is found from the
        // decor view rather than the list.
        screen.getWindow().getDecorView().findViewById(R.id.action_delete).performClick();
        Flow.idle();
        // Deleting from the mode also waits for confirmation.
        assertTrue(files.get(0).exists());
        ((AlertDialog) Flow.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle();
        for (File file : files) {
            assertFalse(file.exists());
        }
        assertEquals(0, marks.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tab(screen, 7).getView().findViewById(R.id.default_msg).getVisibility());
        assertNull(PdfDisplayFragment.mActionMode);
    }

    @Test
    public void recreatedScreenStillListsTheTabsFiles() throws Exception {
        put("MergePDF", "kept.pdf", T);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Generated_Pdf.class).putExtra("PagerPosition", 0);
        // recreate() rebuilds the activity, and the pager reuses the fragments the FragmentManager
        // restored. The test therefore reads the fragment under FragmentPagerAdapter's
        // "android:switcher:<pager id>:<position>" tag, not the adapter's new instance.
        Generated_Pdf screen = Robolectric.buildActivity(Generated_Pdf.class, intent).setup().recreate().get();
        Flow.idle();
        View shown = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView();
        assertEquals(Arrays.asList("kept.pdf"), texts(shown.findViewById(R.id.pdflist), R.id.pdfname));
        assertEquals(View.GONE, shown.findViewById(R.id.default_msg).getVisibility());
    }

    /** Writes a PDF into the tool's folder under the app's folder, with this modification time. */
    private File put(String folder, String name, long modified) throws Exception {
        // The folder is created first, because FileOutputStream fails when the parent directory is
        // missing.
        Flow.folder(folder).mkdirs();
        // The PDF's single page reads its own file name.
        File file = Flow.makePdf(MainActivity.roootFolderName + "/" + folder + "/" + name, name);
        // The time is set after writing, since writing the file stamps it with the current time.
        file.setLastModified(modified);
        return file;
    }

    /** Pads the file to this many bytes, keeping its modification time. */
    private File sized(File file, long bytes) throws Exception {
        // setLength changes the modification time, so the original time is saved and put back;
        // padding to 51_200 bytes gives "50KB".
        long modified = file.lastModified();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(bytes);
        }
        file.setLastModified(modified);
        return file;
    }

    private Generated_Pdf open(int pagerPosition) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Generated_Pdf.class).putExtra("PagerPosition", pagerPosition);
        Generated_Pdf screen = Robolectric.buildActivity(Generated_Pdf.class, intent).setup().get();
        // The tab's file-loading task runs inline, but its rows arrive only when the main looper
        // idles.
        Flow.idle();
        return screen;
    }

    private PdfDisplayFragment tab(Generated_Pdf screen, int position) {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        return (PdfDisplayFragment) ((ViewPagerAdapter) pager.getAdapter()).getItem(position);
    }

    private RecyclerView list(Generated_Pdf screen, int position) {
        return tab(screen, position).getView().findViewById(R.id.pdflist);
    }

    /** The text of this view in each shown row, top to bottom. */
    private List<String> texts(RecyclerView list, int id) {
        // Idling first lays out pending updates; findViewHolderForAdapterPosition returns null for
        // any row that is not bound.
        Flow.idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** A finger on the row's centre, lifted after holdMillis (0 for a tap). */
    private void touch(RecyclerView list, int position, long holdMillis) {
        Flow.idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The row's left and top are relative to the RecyclerView, which is the coordinate space
        // dispatchTouchEvent gets here.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the paused main looper by holdMillis lets a long-press timer fire before the
        // up event; with 0 the up follows at once and counts as a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        // Reusing the down time keeps both events in one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        Flow.idle();
    }

    /** Picks this item of the "PDF Action" dialog. */
    private void choose(String item) {
        AlertDialog dialog = (AlertDialog) Flow.latestDialog();
        ListView items = dialog.getListView();
        // The dialog's items come in this fixed order, so the position is looked up by label.
        items.performItemClick(null, Arrays.asList("Open File", "Delete File", "Rename File", "Share File").indexOf(item), 0);
        Flow.idle();
    }

    private void rename(RecyclerView list, int position, String name) {
        touch(list, position, 0);
        choose("Rename File");
        AlertDialog prompt = (AlertDialog) Flow.latestDialog();
        ((EditText) prompt.findViewById(R.id.inputpdfname)).setText(name);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle();
    }
}
