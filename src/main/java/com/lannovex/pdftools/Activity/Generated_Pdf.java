/*
 * Lists the PDFs produced by each tool of the app, one tab per tool, and routes the back key
 * through an interstitial ad. onCreate scans the app's root folder recursively with get_directory.
 * Each found PDF is sorted into one of eight lists by the name of the folder it sits in.
 * setupViewPager then hands each list to its own PdfDisplayFragment tab, in the same order as the
 * lists. Lists must exist before the scan and the scan must end before the tabs are built, which
 * fixes the order of calls in onCreate.
 */
package com.lannovex.pdftools.Activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannovex.pdftools.Adapter.ViewPagerAdapter;
import com.lannovex.pdftools.Fragment.PdfDisplayFragment;
import com.lannovex.pdftools.Model.AllFile;
import com.lannovex.pdftools.R;
import com.lannovex.pdftools.Utility.Ad_Global;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class Generated_Pdf extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    File rootFolder, currentFile;
    TextView tv1,text;
    ListView list1;
    int flag = 0;
    ArrayAdapter<String> fileList1;
    private List<String> item1 = null;
    private List<String> path1 = null;
    private AdView admob_banner_view;
    InterstitialAd admob_interstitial;
    private AdRequest banner_adRequest;
    AdRequest interstial_adRequest;

    protected void setToolbar(String title_t) {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(title_t);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_backpressed);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * One list per tool tab, filled by get_directory and read by the fragments. A tool's list
     * stays empty when its folder has no PDFs.
     */
    private ArrayList<AllFile> mergeFileList, splitFileList, deletePageFileList,
            extractPageFileList, lockFileList, unlockFileList, rotateFileList, addWatermarkFileList;

    /**
     * Must run before get_directory, which adds to these lists without null checks.
     */
    private void setupArrayList(){

        mergeFileList= new ArrayList<AllFile>();
        splitFileList= new ArrayList<AllFile>();
        deletePageFileList= new ArrayList<AllFile>();
        extractPageFileList= new ArrayList<AllFile>();
        lockFileList= new ArrayList<AllFile>();
        unlockFileList= new ArrayList<AllFile>();
        rotateFileList= new ArrayList<AllFile>();
        addWatermarkFileList= new ArrayList<AllFile>();

    }


    private void loadBannerAd() {
        admob_banner_view = (AdView) findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder()
                .build();
        admob_banner_view.loadAd(banner_adRequest);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_generated_pdf);
            loadBannerAd();
            LoadAd();
            setToolbar("Generated PDF Files");
            setupArrayList();
            // Index of the tab to open, counted in setupViewPager's order; 0, the default, is the
            // merge tab. The compress screen sends 0.
            int PagerPosition=getIntent().getIntExtra("PagerPosition",0);

            viewPager = (ViewPager) findViewById(R.id.viewpager);
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            // Linked before the adapter exists. The tabs appear once setupViewPager sets the
            // adapter.
            tabLayout.setupWithViewPager(viewPager);

            rootFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + MainActivity.roootFolderName);
            // Fills the lists before the fragments are made, so each fragment gets a list that is
            // already complete.
            get_directory(rootFolder.getPath());
            setupViewPager(viewPager);

            viewPager.setCurrentItem(PagerPosition);

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Ends any selection mode left open in a fragment as soon as the pager starts
                    // to scroll.
                    if (PdfDisplayFragment.mActionMode != null) {
                        PdfDisplayFragment.mActionMode.finish();
                    }
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Tab order here is the order PagerPosition refers to. The loop below runs after setAdapter,
     * since only then do the tabs exist to take their custom views.
     */
    private void setupViewPager(ViewPager viewPager) {
        try {
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

            adapter.addFrag(new PdfDisplayFragment(mergeFileList), getString(R.string.merge_pdf));
            adapter.addFrag(new PdfDisplayFragment(splitFileList), getString(R.string.split_pdf));
            adapter.addFrag(new PdfDisplayFragment(deletePageFileList), getString(R.string.delete_page));
            adapter.addFrag(new PdfDisplayFragment(extractPageFileList), getString(R.string.extract_page));
            adapter.addFrag(new PdfDisplayFragment(lockFileList), getString(R.string.lock_page));
            adapter.addFrag(new PdfDisplayFragment(unlockFileList), getString(R.string.unlock_page));
            adapter.addFrag(new PdfDisplayFragment(rotateFileList), getString(R.string.rotate_pdf));
            adapter.addFrag(new PdfDisplayFragment(addWatermarkFileList), getString(R.string.add_watermark));
            viewPager.setAdapter(adapter);

            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
                tabLayout.getTabAt(i).setCustomView(tv);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Recursively collects the PDF files below the given folder into the list of the tool folder they sit in.
     *
     * @param targetPath folder to scan
     * @return false if the folder could not be listed
     */
    private boolean get_directory(String targetPath) {
        // True only when this folder could be listed. The results of nested calls are ignored.
        boolean get_dir = false;

        File f = new File(targetPath);
        // listFiles gives null when the path is not a readable folder, for example a missing root.
        // In that case nothing is added and the method returns false.
        File[] files = f.listFiles();

        String pdfPattern = ".pdf";
        String pdfPattern1 = ".PDF";

        if (files != null) {
            get_dir = true;
            if (files.length != 0) {

                // Newest first, by last-modified time. The order holds only within one folder: a
                // subfolder's files are added at the point where that subfolder falls in this
                // order.
                Arrays.sort(files, new Comparator<File>() {
                    public int compare(File f1, File f2) {
                        return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
                    }
                });
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];




                    // Hidden files and folders, and everything inside hidden folders, are skipped.
                    if (!file.isHidden()) {
                        if (file.isDirectory()) {
                            get_directory(file.getAbsolutePath());
                        } else {
                                // Matches only the endings ".pdf" and ".PDF", so a name ending in
                                // ".Pdf" is left out.
                                if (file.getName().endsWith(pdfPattern)
                                        || file.getName().endsWith(pdfPattern1)) {
                                    // Sizes over 1 MB show as megabytes to two places, the rest as
                                    // whole kilobytes. For example, 2,621,440 bytes is 2560 KB, or
                                    // 2.5 MB, giving "2.50MB". 512,000 bytes is 500 KB, or about
                                    // 0.49 MB, giving "500KB". Exactly 1,048,576 bytes is 1.0 MB,
                                    // which is not over 1, giving "1024KB".
                                    double kilobytes = (file.length() / 1024.0);
                                    double megabytes = kilobytes / 1024;
                                    String length="";

                                    if(megabytes>1){
                                        DecimalFormat dc = new DecimalFormat("0.00");
                                        length = dc.format(megabytes).concat("MB");

                                    } else{
                                        DecimalFormat dc = new DecimalFormat("0");
                                        length= dc.format(Math.round(kilobytes)).concat("KB");
                                    }
                                    // Last-modified time, formatted in the device's default time
                                    // zone and locale.
                                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");

                                    // Each check is separate and compares only the direct parent
                                    // folder's name with a tool folder string. A PDF in any other
                                    // folder, including the root itself, goes into no list.
                                    if(file.getParentFile().getName().equals(getString(R.string.merge_pdf_folder))){
                                        mergeFileList.add(new AllFile(file.getName(),sdf.format(file.lastModified()),length,file.getAbsolutePath()));
                                    }
                                    if(file.getParentFile().getName().equals(getString(R.string.split_pdf_folder))){
                                        splitFileList.add(new AllFile(file.getName(),sdf.format(file.lastModified()),length,file.getAbsolutePath()));
                                    }
                                    if(file.getParentFile().getName().equals(getString(R.string.delete_page_folder))){
                                        deletePageFileList.add(new AllFile(file.getName(),sdf.format(file.lastModified()),length,file.getAbsolutePath()));
                                    }

                                    if(file.getParentFile().getName().equals(getString(R.string.extract_page_folder))){
                                        extractPageFileList.add(new AllFile(file.getName(),sdf.format(file.lastModified()),length,file.getAbsolutePath()));
                                    }

                                    if(file.getParentFile().getName().equals(getString(R.string.lock_page_folder))){
                                        lockFileList.add(new AllFile(file.getName(),sdf.format(file.lastModified()),length,file.getAbsolutePath()));
                                    }
                                    if(file.getParentFile().getName().equals(getString(R.string.unlock_page_folder))){
                                        unlockFileList.add(new AllFile(file.getName(),sdf.format(file.lastModified()),length,file.getAbsolutePath()));
                                    }
                                    if(file.getParentFile().getName().equals(getString(R.string.rotate_pdf_folder))){
                                        rotateFileList.add(new AllFile(file.getName(),sdf.format(file.lastModified()),length,file.getAbsolutePath()));
                                    }

                                    if(file.getParentFile().getName().equals(getString(R.string.add_watermark_folder))){
                                        addWatermarkFileList.add(new AllFile(file.getName(),sdf.format(file.lastModified()),length,file.getAbsolutePath()));
                                    }

                                }
                            }
                        }
                    }
                }
            }else {
                // Runs for every empty folder met during the scan, nested ones included, so one
                // scan can show several of these toasts.
                Toast.makeText(getApplicationContext(), "Folder is empty", Toast.LENGTH_SHORT).show();
            }
            // Only this folder's own listing decides the value.
            return get_dir;
        }

    @Override
    public void onBackPressed() {
        // Takes the place of the default back handling. It either shows a loaded interstitial,
        // whose close then finishes the screen, or calls finish() at once.
        BackPressedAd();
    }

    /**
     * Shows a loaded interstitial, whose close then calls BackScreen. Otherwise BackScreen runs
     * directly.
     */
    private void BackPressedAd() {
        if (admob_interstitial == null) {
            BackScreen();
        } else {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        }
    }

    /**
     * Only finishes this screen, so back returns to whatever screen is below it.
     */
    private void BackScreen() {
        finish();
    }

    /**
     * Requested once in onCreate, so a back press before the ad loads leaves at once. Setup errors
     * are printed and swallowed.
     */
    private void LoadAd() {
        try {
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(Ad_Global.AD_Full);
            interstial_adRequest = new AdRequest.Builder()
                    .build();
            admob_interstitial.setAdListener(new InterstitialAdListener());
            admob_interstitial.loadAd(interstial_adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Only onAdClosed acts: closing the ad finishes the screen.
     */
    class InterstitialAdListener extends AdListener {

        @Override
        public void onAdLoaded() {

        }

        @Override
        public void onAdFailedToLoad(int errorCode) {

        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            BackScreen();

        }
    }
}
