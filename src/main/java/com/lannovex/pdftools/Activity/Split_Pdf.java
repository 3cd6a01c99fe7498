/*
 * Lets the user pick one PDF, enter either a list of page numbers or a from-to range, and split
 * that PDF with iText into two new files in a folder under external storage: the chosen pages go
 * to "<name>-1.pdf" and all remaining pages to "<name>-2.pdf". onCreate wires the views and
 * listeners, and the split button checks the inputs and starts a SplitPDF task. That task parses
 * the page text on the UI thread in onPreExecute, copies the pages in doInBackground and reports
 * the outcome in onPostExecute. The activity and the task share the chosen path, the output
 * folder, the mode flag, the progress dialog and a cancel flag. After a successful split the
 * screen clears its inputs and leaves for the generated-files screen, showing a loaded
 * interstitial ad first when there is one.
 */
package com.lannovex.pdftools.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.IdRes;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannovex.pdftools.R;
import com.lannovex.pdftools.Utility.Ad_Global;
import com.lannovex.pdftools.Utility.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfCopy;
import com.itextpdf.text.pdf.PdfImportedPage;
import com.itextpdf.text.pdf.PdfReader;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import com.vincent.filepicker.filter.entity.NormalFile;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class Split_Pdf extends AppCompatActivity {


    private AdRequest banner_adRequest;
    private AdView admob_banner_view;
    String TAG = "Split pdf";
    /**
     * Output folder for both split files, built in onCreate from the external storage root,
     * MainActivity.roootFolderName and the split folder string.
     */
    File dir;
    /**
     * Holds the last task started; the Cancel button of the progress dialog cancels through this
     * reference, so it is assigned before execute().
     */
    SplitPDF splitPDF;
    CoordinatorLayout coordinatorLayout;
    LinearLayout pdfnamelayout;
    Button selectFileButtton;
    RadioButton r1, r2;
    RadioGroup radioGroup;
    EditText page_no_editText;
    TextView selectedPdfName, hint_tv;
    /**
     * Path of the PDF to split, set in onActivityResult and read by the background task; the split
     * button only checks the displayed name, which is set to the same value.
     */
    String filepath;
    FloatingActionButton splitButton;
    /**
     * Created anew for each task in onPreExecute and dismissed either by its Cancel button or in
     * onPostExecute.
     */
    ProgressDialog pd;
    String FolderName;
    /**
     * true means page-list mode (rb1) and false means range mode (rb2); it picks both the
     * validation regex and how the page text is split.
     */
    boolean split_type = true;
    /**
     * Set by the Cancel button and polled by the page loop before each page; it is reset before
     * each new task and again by the loop when it stops.
     */
    private boolean isCanceled = false;
    InterstitialAd admob_interstitial;
    AdRequest interstial_adRequest;


    /**
     * Closes this screen and opens Generated_Pdf with PagerPosition 1; reached after a closed
     * interstitial, directly when no ad is ready, or from a snackbar action.
     */
    private void BackScreen() {
        this.finish();
        Intent back_screen = new Intent(getApplicationContext(), Generated_Pdf.class);
        back_screen.putExtra("PagerPosition", 1);
        startActivity(back_screen);
    }

    private void BackPressedAd() {

        // With no interstitial object or none loaded yet, navigation happens at once; otherwise
        // the ad is shown and BackScreenAdListener.onAdClosed does the navigation.
        if (admob_interstitial == null)
            BackScreen();
        else {
            if (admob_interstitial.isLoaded())
                admob_interstitial.show();
            else
                BackScreen();
        }

    }

    /**
     * Starts loading the interstitial early in onCreate so it may be ready when a split finishes;
     * a failure is only printed, and BackPressedAd then navigates without an ad.
     */
    private void LoadAd() {
        try {
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(Ad_Global.AD_Full);
            interstial_adRequest = new AdRequest.Builder().build();
            admob_interstitial.setAdListener(new BackScreenAdListener());
            admob_interstitial.loadAd(interstial_adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only onAdClosed acts; load success or failure changes nothing here, since BackPressedAd
     * checks isLoaded() itself.
     */
    class BackScreenAdListener extends AdListener {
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


    /**
     * The title goes into a separate TextView, so the toolbar's own title is blanked; the
     * navigation icon routes through onBackPressed.
     */
    protected void setToolbar(String title) {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView title_tv = (TextView) findViewById(R.id.title_text);
        title_tv.setText(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_backpressed);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void loadBannerAd() {
        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.adView);
        // The banner container stays hidden until an ad loads or opens, and is hidden again if
        // loading fails, so no empty space is shown.
        layout.setVisibility(View.GONE);
        admob_banner_view = new AdView(Split_Pdf.this);
        admob_banner_view.setAdSize(AdSize.SMART_BANNER);
        admob_banner_view.setAdUnitId(getString(R.string.ad_banner));
        banner_adRequest = new AdRequest.Builder().build();
        layout.addView(admob_banner_view);

        admob_banner_view.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                layout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                layout.setVisibility(View.VISIBLE);
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
        admob_banner_view.loadAd(banner_adRequest);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is printed and the rest of the wiring is skipped.
        try {
            setContentView(R.layout.activity_split_pdf);
            loadBannerAd();
            LoadAd();
            FolderName = getString(R.string.split_pdf_folder);
            dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + MainActivity.roootFolderName + "/" + FolderName);
            // Both split outputs are written into this folder; it is created here when absent.
            if (!dir.exists()) {
                dir.mkdir();
            }
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
            pdfnamelayout = (LinearLayout) findViewById(R.id.pdfnamelayout);
            selectFileButtton = (Button) findViewById(R.id.select_pdf);
            r1 = (RadioButton) findViewById(R.id.rb1);
            r2 = (RadioButton) findViewById(R.id.rb2);
            radioGroup = (RadioGroup) findViewById(R.id.radio_group);
            page_no_editText = (EditText) findViewById(R.id.page_no_edittext);
            selectedPdfName = (TextView) findViewById(R.id.name_of_pdf);
            hint_tv = (TextView) findViewById(R.id.hint_tv);
            splitButton = (FloatingActionButton) findViewById(R.id.splitButton);
            setToolbar(getString(R.string.split_pdf));
            selectFileButtton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(getApplicationContext(), NormalFilePickActivity.class);
                    // Picker extras ask for at most one file, show a folder list and accept only
                    // the pdf suffix; the result returns to onActivityResult with request code
                    // 1024.
                    intent.putExtra("MaxNumber", 1);
                    intent.putExtra("isNeedFolderList", true);
                    intent.putExtra("Suffix", new String[]{"pdf"});
                    startActivityForResult(intent, 1024);


                }
            });
            radioGroup.setOnCheckedChangeListener(
                    new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                            // Records the mode and swaps the hint; the text field is not cleared,
                            // so text typed for one mode is checked against the other mode's
                            // regex.
                            if (r1.isChecked()) {
                                split_type = true;
                                hint_tv.setText("*Insert commas for multiple numbers" +
                                        "(e.g 4,8,12).Each file will start from these page numbers");
                            }
                            if (r2.isChecked()) {
                                split_type = false;
                                hint_tv.setText("*Insert range" +
                                        "(e.g 4-12).Each file will start from these range");
                            }
                        }
                    }
            );
            splitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Three checks in order: a file name is displayed, page text is present,
                        // and the whole text matches the mode's regex; each failure only shows a
                        // toast.
                        if (selectedPdfName.getText().length() != 0) {

                            if (page_no_editText.getText().length() != 0) {
                                String regex = "";
                                // matches() needs the whole text to fit. List mode admits digits,
                                // commas, spaces and "/", while range mode also admits "-", so
                                // "4,8,12" passes both and "4-12" passes only range mode. The
                                // check covers characters, not structure, so range text such as
                                // "4" still passes here.
                                if (split_type == true)
                                    regex = "[0-9, /,]+";
                                else
                                    regex = "[0-9-, /,]+";
                                if (page_no_editText.getText().toString().matches(regex)) {
                                    // Cleared so a flag left by an earlier cancel cannot stop this
                                    // run at its first page.
                                    isCanceled = false;
                                    // A fresh task each time, since an AsyncTask instance can be
                                    // executed only once.
                                    splitPDF = new SplitPDF();
                                    splitPDF.execute();
                                } else {
                                    Log.d("split", page_no_editText.getText().toString().matches(regex) + " " + page_no_editText.getText());
                                    Toast.makeText(getApplicationContext(), "Enter valid string format", Toast.LENGTH_SHORT).show();
                                }


                            } else {
                                Toast.makeText(getApplicationContext(), "Please Enter Page Numbers", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(getApplicationContext(), "Please Select Files", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the name row only when a path is displayed; called after every change to
     * selectedPdfName.
     */
    public void textView_Visiblity() {
        if (selectedPdfName.getText().toString().length() != 0) {
            pdfnamelayout.setVisibility(View.VISIBLE);
        } else {
            pdfnamelayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1024) {
            if (resultCode == RESULT_OK) {
                // The loop keeps the last path in the list; an empty list leaves filepath at its
                // previous value, which is then shown again.
                ArrayList<NormalFile> list = data.getParcelableArrayListExtra("ResultPickFILE");
                for (NormalFile file : list) {
                    filepath = file.getPath();
                }

                // Done with no file ticked, before any file was picked, leaves filepath null.
                if (filepath != null && filepath.length() != 0) {

                    selectedPdfName.setText(filepath);
                    textView_Visiblity();
                } else {
                    selectedPdfName.setText("");
                    textView_Visiblity();
                }
            }
        }

        // A second source for the path is a result carrying a "Filepath" string extra; a null
        // extra leaves the display unchanged and an empty one clears it.
        if (requestCode == Utils.select_file_request_code) {
            filepath = data.getStringExtra("Filepath");

            if (filepath != null) {
                if (filepath.length() != 0) {

                    selectedPdfName.setText(filepath);
                    textView_Visiblity();
                } else {
                    selectedPdfName.setText("");
                    textView_Visiblity();
                }

            }
        }
    }

    /**
     * Up navigation goes through onBackPressed, like the toolbar icon.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * The action always calls BackScreen whatever its label; the error messages pass a single
     * space as the label.
     */
    public void CustomSnakbar(String message, String action, View layout) {
        Snackbar snackbar = Snackbar
                .make(layout, message, Snackbar.LENGTH_LONG)
                .setAction(action, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BackScreen();
                    }
                });


        // Restyles the snackbar through the design library's own view ids: dark grey background,
        // white message, and action text in the app's alphablue colour.
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.DKGRAY);
        Button snack_bt = (Button) sbView.findViewById(R.id.snackbar_action);
        snack_bt.setTextColor(getResources().getColor(R.color.alphablue));
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);

        snackbar.show();

    }

    /**
     * Runs one split. doInBackground returns "Nopages", "notfound" or "Successful", or null after
     * any exception, and onPostExecute turns that result into a message.
     */
    public class SplitPDF extends AsyncTask<String, String, String> {
        /**
         * n is the page count of the source; invalidpage holds the last requested page found above
         * n, for the error message.
         */
        int n, invalidpage;
        PdfReader reader;
        /**
         * Streams for the -1 and -2 files, kept as fields so the finally block can close them.
         */
        FileOutputStream output, output1;
        String filename;
        String[] PageNoList;
        /**
         * Requested page numbers; membership alone decides which output a page goes to, so order
         * and duplicates make no difference.
         */
        ArrayList<Integer> selectpages;
        boolean checkedPAge = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                pd = new ProgressDialog(Split_Pdf.this);
                pd.setIndeterminate(false);
                // Not cancelable by back press or outside touch; the Cancel button is the only way
                // to stop the task.
                pd.setCancelable(false);
                pd.setTitle("Converting");
                pd.setMessage("Please wait...");
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // A page list is split on runs of the separators its regex allows (commas,
                // spaces, "/"), and a range on "-" with any spaces around it.
                if (split_type == true)
                    PageNoList = page_no_editText.getText().toString().trim().split("[, /]+");
                else
                    PageNoList = page_no_editText.getText().toString().trim().split("\\s*-\\s*");
                pd.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                // cancel(true) makes AsyncTask call onCancelled instead of
                                // onPostExecute, so the dialog is dismissed here; the loop sees
                                // isCanceled at its next page and stops.
                                pd.dismiss();
                                isCanceled = true;
                                splitPDF.cancel(true);
                            }
                        });
                // Shown only now: a button set after show() does not appear.
                pd.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // we create a reader for a certain document
                reader = new PdfReader(filepath);
                // we retrieve the total number of pages
                n = reader.getNumberOfPages();
                // The bar runs up to the page count and is advanced once per page in the copy
                // loop.
                pd.setMax(n);
                selectpages = new ArrayList<>();
                // A PDF with one page or none cannot be split into two parts.
                if (n <= 1) {
                    return "Nopages";
                } else {

                    if (split_type == true) {
                        for (int i = 0; i < PageNoList.length; i++) {
                            // Each entry must parse as an integer here. A list starting with a
                            // separator, such as ",4", gives an empty first entry that throws. The
                            // catch below then returns null and shows "Error When Creating".
                            selectpages.add(Integer.valueOf(PageNoList[i]));

                        }
                    } else {
                        // Range mode uses only the first two entries, both inclusive: "4-12" gives
                        // pages 4 to 12. Text with no "-", such as "4", leaves one entry, so
                        // reading PageNoList[1] throws and the task returns null; "4,8" fails to
                        // parse, "12-4" selects nothing, and "4-8-12" ignores the 12.
                        for (int i = Integer.valueOf(PageNoList[0]); i <= Integer.valueOf(PageNoList[1]); i++) {
                            selectpages.add(Integer.valueOf(i));

                        }

                    }
                    // Only the upper bound is checked, and each number above n overwrites
                    // invalidpage, so with n = 10 and "4,12,15" the message names page 15. Page 0
                    // passes and simply matches no page.
                    for (int i = 0; i < selectpages.size(); i++) {
                        if (selectpages.get(i) > n) {
                            invalidpage = selectpages.get(i);
                            checkedPAge = false;
                        }
                    }
                    if (checkedPAge == false)
                        return "notfound";
                    else {
                        // The base name is the text after the last "/" up to the first ".pdf",
                        // found case-insensitively: "/sdcard/Report.PDF" gives "Report-1.pdf" and
                        // "Report-2.pdf". A name without ".pdf" makes indexOf return -1, so
                        // substring throws and the task returns null. Existing files with these
                        // names are replaced.
                        filename = filepath.substring(filepath.lastIndexOf("/")
                                + 1);

                        String destination = filename.substring(0, filename.toLowerCase().indexOf(".pdf"))
                                + "-1.pdf";
                        // Both outputs are opened before the loop so each page can go straight to
                        // one of them; f1 and f2 name the same paths so they can be deleted on
                        // cancel.
                        Document document = new Document();
                        output = new FileOutputStream(dir.getAbsolutePath()+"/"+destination);
                        PdfCopy copy = new PdfCopy(document, output);
                        document.open();
                        File f1 = new File(dir.getAbsolutePath()+"/"+destination);
                        destination = filename.substring(0, filename.toLowerCase().indexOf(".pdf"))
                                + "-2.pdf";
                        Document document1 = new Document();
                        output1 = new FileOutputStream(dir.getAbsolutePath()+"/"+destination);
                        PdfCopy copy1 = new PdfCopy(document1, output1);
                        document1.open();
                        File f2 = new File(dir.getAbsolutePath()+"/"+destination);

                        // Loop over all pages: selected ones go to the first file, the rest to the second
                        for (int pagenumber = 1; pagenumber <= n; pagenumber++) {
                            // Cancel is checked once per page, so it takes effect between page
                            // copies.
                            if (!isCanceled) {
                                pd.setProgress(pagenumber);

                                // Selected pages go to the -1 file in document order and all
                                // others to -2: with 5 pages and "2,4", -1 gets pages 2 and 4 and
                                // -2 gets pages 1, 3 and 5.
                                if (selectpages.contains(pagenumber)) {
                                    PdfImportedPage page = copy.getImportedPage(reader, pagenumber);
                                    // we add the page
                                    copy.addPage(page);
                                } else {
                                    PdfImportedPage page = copy1.getImportedPage(reader, pagenumber);
                                    // we add the page
                                    copy1.addPage(page);
                                }

                            } else {
                                // On cancel the flag is cleared, both partial files are deleted
                                // and copying stops; the documents are still closed below.
                                isCanceled = false;
                                if (f1.exists()) {
                                    f1.delete();
                                }
                                if (f2.exists()) {
                                    f2.delete();
                                }
                                break;
                            }
                        }
                        document1.close();
                        document.close();
                    }
                    // Also returned after a cancel, but AsyncTask then delivers it to onCancelled,
                    // so no success message appears.
                    return "Successful";
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the reader on every path, and the outputs whose documents did not close.
                Utils.close(reader, output, output1);
            }

            // Reached only after an exception, which onPostExecute reports as "Error When
            // Creating".
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is closed before any outcome is reported.
            pd.dismiss();
            if (s == null) {
                Toast.makeText(getApplicationContext(), "Error When Creating", Toast.LENGTH_SHORT).show();
            } else if (s.equals("Nopages")) {

                CustomSnakbar("PDF File must contain more than 1 pages.", " ",
                        coordinatorLayout);
            } else if (s.equals("notfound")) {

                // invalidpage was set by doInBackground before it returned "notfound", and
                // onPostExecute runs after it on the UI thread.
                CustomSnakbar("PDF does not contain Page No. " + invalidpage, " ",
                        coordinatorLayout);
            } else {


                CustomSnakbar("Generated PDF", "OPEN FILE", coordinatorLayout);

                // Clearing the name hides the name row and makes the split button ask for a new
                // file before another run.
                page_no_editText.setText("");
                selectedPdfName.setText("");
                textView_Visiblity();

                // Shows a loaded interstitial, whose close then calls BackScreen, or leaves for
                // Generated_Pdf at once.
                BackPressedAd();

            }
        }
    }
}
