/*
 * Lets the user pick one PDF, choose either every page or a typed list of page numbers, and choose
 * an angle, then rotates those pages in a background task and writes the result under a fixed
 * folder on external storage. The radio listeners set the selectPage and rotation_Value fields,
 * the picker result sets filepath, and onCreate sets dir. The rotate button checks these before it
 * starts a RotatePagesAsyntask, which reads them and sets destination for the snackbar's open-file
 * action. On success the inputs are cleared and the screen leaves through an optional interstitial
 * to the generated-files screen.
 */
package com.lannovex.pdftools.Activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.IdRes;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfNumber;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import com.vincent.filepicker.filter.entity.NormalFile;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class RotatePdfPages extends AppCompatActivity {

    /**
     * Anchor view for every snackbar this screen shows.
     */
    CoordinatorLayout coordinatorLayout_rotate;


    RadioGroup r_group,rotation_radiogroup;
    RadioButton all_pages,specific_page;

    String TAG="Rotate";

    FloatingActionButton rotateButton;
    Button selectFileButtton;

    TextView selectedPdfName;
    EditText pg_no;
    RelativeLayout pageno_layout;

    /**
     * Built anew by each task run in onPreExecute and dismissed in onPostExecute or by its Cancel
     * button.
     */
    ProgressDialog pd;
    String FolderName;
    RotatePagesAsyntask rotatePagesAsyntask;
    /**
     * destination is the output file name inside dir, set by doInBackground and read by the
     * snackbar action and by onPostExecute; filepath is the last picked file and is not cleared
     * after a run.
     */
    String destination, filepath;

    File dir;
    /**
     * Written on the UI thread by the Cancel button and read between pages by the background loop;
     * each rotate press resets it.
     */
    boolean isCanceled=false;


    private static final int CM_REQUEST_CODE = 1024;
    /**
     * True while the specific-pages option is checked; it decides whether the typed page list is
     * parsed and used as a filter.
     */
    private boolean selectPage=false;
    /**
     * Degrees added to each chosen page's Rotate entry; it stays 90 until the angle group's
     * listener first fires.
     */
    int rotation_Value =90;


    RadioButton degree0Radio,degree90Radio,degree180Radio,degree270Radio;

    AdRequest interstial_adRequest;

    InterstitialAd admob_interstitial;

    /**
     * Finishes this screen before starting Generated_Pdf with the PagerPosition extra, so back
     * from there does not return here.
     */
    private void BackScreen() {
        finish();
        startActivity(new Intent(getApplicationContext(), Generated_Pdf.class).putExtra("PagerPosition",6));
    }

    /**
     * Navigation waits for onAdClosed when an interstitial is ready to show. Otherwise, including
     * when LoadAd could not set it up and the field is null, it moves on at once.
     */
    private void BackPressedAd() {
        if (admob_interstitial == null) {
            BackScreen();
        } else if (admob_interstitial.isLoaded()) {

            admob_interstitial.show();
        } else {

            BackScreen();
        }
    }

    /**
     * The field is assigned before the listener is attached, so if a later step throws, it is
     * non-null but never loaded and BackPressedAd takes its else branch. onAdClosed is what moves
     * on after BackPressedAd shows the ad.
     */
    private void LoadAd() {
        try {
            admob_interstitial = new InterstitialAd(RotatePdfPages.this);
            admob_interstitial.setAdUnitId(Ad_Global.AD_Full);
            interstial_adRequest = new AdRequest.Builder().build();
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }
            });
            admob_interstitial.loadAd(interstial_adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*Set Toolbar */
    protected void setToolbar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The bar's own title is blanked; the visible title comes from the title_text view
        // instead.
        toolbar.setTitle("");





        TextView title_tv =(TextView) findViewById(R.id.title_text);

        title_tv.setText(title);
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

    /* Banner Ad view */

    private AdView admob_banner_view;
    private AdRequest banner_adRequest;

    private  void loadBannerAd(){
        // The banner container stays hidden until an ad loads or opens, and a failed load hides it
        // again, so no empty strip is shown.
        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.adView);
        layout.setVisibility(View.GONE);
        admob_banner_view =new AdView(RotatePdfPages.this);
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
            public void onAdImpression() {
                super.onAdImpression();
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
        });
        admob_banner_view.loadAd(banner_adRequest);

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup runs inside one try, so an exception here is only logged, and any listener below
        // the failing line is not attached.
        try {
            setContentView(R.layout.activity_rotatepdfpages);

            loadBannerAd();
            LoadAd();


            selectFileButtton = (Button) findViewById(R.id.select_pdf);
            selectedPdfName = (TextView) findViewById(R.id.name_of_pdf);

            pg_no = (EditText) findViewById(R.id.page_no_edittext);
            r_group = (RadioGroup) findViewById(R.id.r_group);
            all_pages = (RadioButton) findViewById(R.id.rb1);
            specific_page = (RadioButton) findViewById(R.id.rb2);

            rotateButton = (FloatingActionButton) findViewById(R.id.rotatefButton);
            pageno_layout = (RelativeLayout) findViewById(R.id.page_no_layout);
            coordinatorLayout_rotate = (CoordinatorLayout) findViewById(R.id.main_content);
            rotation_radiogroup = (RadioGroup) findViewById(R.id.rotaton_radio_group);

            degree0Radio = (RadioButton)findViewById(R.id.degree0);
            degree90Radio = (RadioButton)findViewById(R.id.degree90);
            degree180Radio = (RadioButton)findViewById(R.id.degree180);
            degree270Radio = (RadioButton)findViewById(R.id.degree270);


            setToolbar(getString(R.string.rotate_pdf));

            r_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                    // Both checks read the buttons' current state rather than the id passed in, so
                    // exactly the checked option decides selectPage.
                    if (specific_page.isChecked()) {
                        selectPage = true;
                        pageno_layout.setVisibility(View.VISIBLE);

                    }
                    if (all_pages.isChecked()) {
                        selectPage = false;
                        pageno_layout.setVisibility(View.GONE);

                    }
                }
            });

            rotation_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                    if (degree0Radio.isChecked()) {
                        rotation_Value = 0;

                    }
                    if (degree90Radio.isChecked()) {
                        rotation_Value=90;

                    }
                    if (degree180Radio.isChecked()) {
                        rotation_Value=180;

                    }
                    if (degree270Radio.isChecked()) {
                        // 270 is stored as -90. On a page with no Rotate entry this writes -90; on
                        // a page already at 90 it gives (90 + -90) % 360 = 0.
                        rotation_Value=-90;

                    }
                }
            });
            FolderName = getString(R.string.rotate_pdf_folder);



            // mkdir creates only the last folder, so the root folder named by
            // MainActivity.roootFolderName must already exist for dir to be created.
            dir = new File(Environment.getExternalStorageDirectory() .getAbsolutePath() + "/"+MainActivity.roootFolderName +"/" +FolderName);

            if (!dir.exists()) {
                dir.mkdir();

            }


            rotateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        isCanceled = false;
                        boolean wait = true;
                        // The label's text stands for whether a file was picked; onActivityResult
                        // fills it and a successful run clears it.
                        if (selectedPdfName.getText().toString().length() == 0) {
                            wait = true;
                            Toast.makeText(getApplicationContext(), "Please Select Files", Toast.LENGTH_SHORT).show();
                        } else {
                            if (selectPage) {
                                if (pg_no.getText().toString().length() != 0) {
                                    // Allows digits, commas, spaces and slashes, which all separate
                                    // page numbers later, so "1, 3" and "1 /3" both give 1 and 3.
                                    String code = "[0-9, /,]+";

                                    // matches needs the whole text to fit the class, so "1,3"
                                    // passes while "1-3" or "a" fails with a toast.
                                    if (pg_no.getText().toString().matches(code)) {
                                        isCanceled = false;
                                        wait = false;
                                    } else {
                                        wait = true;
                                        Toast.makeText(getApplicationContext(), "Enter valid string format", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    wait = true;
                                    Toast.makeText(getApplicationContext(), "Please Enter Page Numbers", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                wait = false;
                            }


                        }

                        // A new task is built on each press because an AsyncTask instance can run
                        // only once.
                        if (!wait) {
                            rotatePagesAsyntask = new RotatePagesAsyntask();
                            rotatePagesAsyntask.execute();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            });

            selectFileButtton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Asks the picker for at most one file with the pdf suffix; the result comes
                    // back to onActivityResult under CM_REQUEST_CODE.
                    Intent intent = new Intent(getApplicationContext(), NormalFilePickActivity.class);
                    intent.putExtra("MaxNumber", 1);
                    intent.putExtra("Suffix", new String[]{"pdf"});
                    intent.putExtra("isNeedFolderList", true);
                    startActivityForResult(intent, CM_REQUEST_CODE);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*Custom Snakbar with System Defaults */
    public void CustomSnakbar(String message, String action, View layout) {
        // The action opens dir/destination in a chooser. From API 24 on it passes a FileProvider
        // content URI with read permission; below that it passes a plain file URI.
        Snackbar snackbar = Snackbar
                .make(layout, message, Snackbar.LENGTH_LONG).setAction(action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        Uri uri;

                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        if(Build.VERSION.SDK_INT > 23) {
                            uri = FileProvider.getUriForFile(getApplicationContext(), "com.lannovex.pdftools.provider", new File(dir.getAbsolutePath() + "/" + destination));
                            intent.setDataAndType(uri, "application/pdf");
                        }
                        else
                            intent.setDataAndType(Uri .fromFile(new File(dir.getAbsolutePath()+"/"+destination)), "application/pdf");

                        Intent chooser = Intent.createChooser(intent, "Open File");

                        try {
                            startActivity(chooser);
                        }catch (ActivityNotFoundException e)
                        {
                            e.printStackTrace();

                            Toast.makeText(getApplicationContext(),"No app to read PDF File",Toast.LENGTH_LONG).show();
                        }
                    }
                });

        // Styles the bar through the support library's own view ids for the action and text views.
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.DKGRAY);
        Button button = (Button) sbView.findViewById(R.id.snackbar_action);
        button.setTextColor(getResources().getColor(R.color.alphablue));
        TextView textmessage  = (TextView)sbView .findViewById(R.id.snackbar_text);
        textmessage.setTextColor(Color.WHITE);
        snackbar.show();

    }

    /*Force to call onBackPressed when user click on TopBar Back Arrow */
    @Override
    public boolean onSupportNavigateUp() {
        RotatePdfPages.this.onBackPressed();
        return super.onSupportNavigateUp();
    }

    /*Handle result after select file */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CM_REQUEST_CODE && resultCode == RESULT_OK) {
            ArrayList<NormalFile> list = data.getParcelableArrayListExtra("ResultPickFILE");
            // The last entry wins; an empty list leaves filepath at its earlier value.
            for (NormalFile file : list) {
                filepath = file.getPath();
            }
            // Done with no file ticked, before any file was picked, leaves the screen as it was.
            if (filepath == null) return;


            if (filepath.length() != 0) {
                selectedPdfName.setText(filepath);
            } else {
                selectedPdfName.setText(" ");
            }

        }
    }

    /*Async Task So we don't hang Our UI Thread */

    public class RotatePagesAsyntask extends AsyncTask<String, String, String> {
        /**
         * Kept as fields so that finally can close them and onPostExecute can tell whether writing
         * began (output non-null).
         */
        PdfReader reader;
        FileOutputStream output;
        /**
         * invalidpage keeps the last out-of-range number; checkedPAge false stops the write and
         * yields "notfound".
         */
        int pageCount,invalidpage;
        boolean checkedPAge=true;
        String[] PageNoList ;

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();

                pd = new ProgressDialog(RotatePdfPages.this);
                pd.setIndeterminate(false);
                pd.setCancelable(false);
                pd.setTitle("Converting");
                pd.setMessage("Please wait...");
                // Horizontal style so progress shows page i of pageCount; the max is set once the
                // page count is known.
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);


                // Split on runs of the separators that validation allows, e.g. "1, 3/5" gives
                // ["1","3","5"].
                PageNoList =pg_no.getText().toString().trim().split("[, /]+");



                // Cancel dismisses the dialog, sets the flag the page loop checks, and cancels the
                // task, so AsyncTask calls onCancelled rather than onPostExecute and no result
                // message appears.
                pd.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        pd.dismiss();

                        isCanceled = true;
                        rotatePagesAsyntask.cancel(true);
                    }
                });
                // Shown only now: a button set after show() does not appear.
                pd.show();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        protected String doInBackground(String... args) {
            try {
                // For "/sdcard/Docs/Report.PDF" this gives "Report.PDF" and then destination
                // "Report.pdf", cut at the first ".pdf" in any case. A name without ".pdf" makes
                // indexOf return -1, substring throws, and the task returns null.
                String filename = filepath.substring(filepath.lastIndexOf("/") + 1);

                destination = filename.substring(0, filename.toLowerCase().indexOf(".pdf")) + ".pdf";

                File file1 = new File(dir.getAbsolutePath() + "/" + destination);

                if (file1.exists()) file1.deleteOnExit();

                // A file picked from this folder is the output itself, which the output stream
                // below truncates.
                reader = Utils.openReader(filepath, dir, null);



                // Sets the progress bar's range so that setProgress(i) below reaches the full bar
                // on the last page.
                pageCount = reader.getNumberOfPages();

                pd.setMax(pageCount);
                List<Integer> selectpages = new ArrayList<Integer>();

                // Integer.valueOf throws on any non-digit text, which lands in the catch and
                // returns null.
                if(selectPage){
                    for( int i=0; i<PageNoList.length; i++){
                        selectpages.add(Integer.valueOf(PageNoList[i]));
                    }

                }


                // On a 5-page file, "2, 9" sets invalidpage to 9 and nothing is written. A 0
                // passes this check but matches no page in the 1-based loop below, so it is
                // ignored.
                for(int i=0;i<selectpages.size();i++){
                    if(selectpages.get(i)>pageCount){
                        invalidpage = selectpages.get(i);
                        checkedPAge=false;
                    }
                }

                if(checkedPAge){


                // PDF pages are numbered from 1, so the loop covers 1 to pageCount inclusive.
                for (int i = 1; i <= pageCount; i++)

                {
                    pd.setProgress(i);

                    // Checked once per page, so cancelling stops the loop before the next page's
                    // rotation.
                    if (isCanceled) {

                        break;

                    } else {

                        if (selectPage) {

                            // contains compares Integer values, and each page is visited once, so
                            // a repeated number such as "2,2" rotates page 2 only once.
                            if (selectpages.contains(i)) {


                                PdfDictionary dict = reader.getPageN(i);
                                // A page with no Rotate entry gets rotation_Value as is; otherwise
                                // the sum is taken mod 360, e.g. 270 + 180 = 450, giving 90.
                                PdfNumber rotate = dict.getAsNumber(PdfName.ROTATE);
                                if (rotate == null)
                                    dict.put(PdfName.ROTATE,
                                            new PdfNumber(rotation_Value));
                                else
                                    dict.put(PdfName.ROTATE,
                                            new PdfNumber(
                                                    (rotate
                                                            .intValue() + rotation_Value) % 360));


                            }


                        } else {


                                // Same update as the branch above, applied to every page.
                                PdfDictionary dict = reader.getPageN(i);
                                PdfNumber rotate = dict.getAsNumber(PdfName.ROTATE);
                                if (rotate == null)
                                    dict.put(PdfName.ROTATE,
                                            new PdfNumber(rotation_Value));
                                else
                                    dict.put(PdfName.ROTATE,
                                            new PdfNumber(
                                                    (rotate
                                                            .intValue() + rotation_Value) % 360));





                        }

                    }
                }
                // The file is opened only after all pages are rotated; the stamper writes the
                // reader's changed page dictionaries when it is closed.
                output = new FileOutputStream(dir.getAbsolutePath() + "/" + destination);
                PdfStamper stamper = new PdfStamper(reader, output);
                stamper.close();
                reader.close();
                  return "Successful";
               }
                else{
                    // Returned without opening output, so onPostExecute leaves any earlier file of
                    // that name alone.
                    return "notfound";
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the reader on every path, and the output when the stamper failed to.
                Utils.close(reader, output);
            }
            // Reached only after an exception, and onPostExecute treats null as failure.
            return null;
        }


        /**
         * Three outcomes: null shows an error toast, "notfound" names the bad page, and anything
         * else is success.
         */
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            pd.dismiss();

            if (result == null) {

                File fil = new File(dir.getAbsolutePath()+"/"+destination);

                // Only a file this run began to write is removed. A failure before that leaves an
                // earlier output of the same name as it was.
                if (output != null) fil.delete();

                Toast.makeText(getApplicationContext(), "Error When Creating", Toast.LENGTH_SHORT).show();

            } else {
                if(result.equals("notfound")){
                    // The action label is a single space, so the bar shows no visible action text.
                    CustomSnakbar( "PDF does not contain Page No. " + invalidpage, " ", coordinatorLayout_rotate);
                }
                else{

                    CustomSnakbar("Generated PDF File.", "VIEW FILES", coordinatorLayout_rotate);


                    // Clearing the label makes the next press ask for a new file, even though
                    // filepath still holds the old one.
                    pg_no.setText("");

                    selectedPdfName.setText("");
                    // Leaves the screen, either at once or when the interstitial closes.
                    BackPressedAd();

                }
            }

        }

    }
}
