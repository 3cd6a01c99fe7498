/*
 * Lets the user pick one PDF and writes a compressed copy of it under the app's CompressPDFs
 * folder. The pick button opens a picker screen, and onActivityResult stores its path in filepath
 * and in the name view. The floating button starts the compressPDF task only when that view has
 * text. The task rewrites every page with iText, drops form fields and unused objects, and saves
 * with full compression. On success it clears the name, offers a snackbar to open the result, and
 * leaves for the generated-files screen, first through an interstitial ad when one is loaded.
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
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lannovex.pdftools.R;
import com.lannovex.pdftools.Utility.Ad_Global;
import com.lannovex.pdftools.Utility.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;

import java.io.File;
import java.io.FileOutputStream;

public class Compress_pdf extends AppCompatActivity  {
    CoordinatorLayout coordinatorLayout;

    Button selectFileButtton;
    TextView pdf_name,view;
    FloatingActionButton compressButton;
    /**
     * Output file name only, without folder. The background task sets it, and the snackbar's open
     * action joins it to dir later.
     */
    String destination;
    /**
     * Path returned by the picker. The background task opens it, and its last path part gives the
     * output name.
     */
    String filepath;
    /**
     * Output folder, built in onCreate from the shared root folder name plus FolderName.
     */
    File dir;
    String FolderName="CompressPDFs";
    private AdView admob_banner_view;
    InterstitialAd admob_interstitial;
    private AdRequest banner_adRequest;
    AdRequest interstial_adRequest;
    /**
     * Progress dialog made by the task before each run. The page loop updates it, and both the
     * cancel button and onPostExecute dismiss it.
     */
    ProgressDialog pd;
    /**
     * Task of the current run, held here so the dialog's cancel button can reach it.
     */
    compressPDF compressPDF;
    /**
     * Set by the dialog's cancel button and read by the page loop on the worker thread to stop
     * early.
     */
    private boolean isCanceled = false;

    /**
     * finish() is called first, so this screen leaves the back stack, and the generated-files
     * screen opens on its first tab.
     */
    private void BackScreen() {
        finish();
        startActivity(new Intent(getApplicationContext(), Generated_Pdf.class).putExtra("PagerPosition", 0));
    }

    /**
     * Shows the interstitial if one has loaded; its listener's onAdClosed then calls BackScreen.
     * With no ad object, or no loaded ad, BackScreen runs at once.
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
     * Called once from onCreate, so at most one interstitial is requested per screen. Any
     * exception during setup is printed and swallowed.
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
    protected void setToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title=(TextView) findViewById(R.id.title_text);
        title.setText("Compress PDF");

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
            setContentView(R.layout.activity_compress_pdf);
            loadBannerAd();
            LoadAd();
            setToolbar();
            coordinatorLayout=(CoordinatorLayout)findViewById(R.id.main_content);


            selectFileButtton = (Button) findViewById(R.id.select_pdf);
            pdf_name = (TextView) findViewById(R.id.name_of_pdf);


            compressButton = (FloatingActionButton) findViewById(R.id.compressButton);

            view = (TextView) findViewById(R.id.view2);

            ///////creating sub folder and check
            dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+ MainActivity.roootFolderName+"/"+FolderName);
            // mkdir makes only the last path level, so CompressPDFs is created only when the root
            // folder already exists.
            if(!dir.exists()) {
                dir.mkdir();
            }


            selectFileButtton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The result comes back in onActivityResult under the same request code.
                    startActivityForResult((new Intent(getApplicationContext(), select_file_click.class)), Utils.select_file_request_code);
                }
            });

            compressButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {


                    try {
                        // The name view is the only gate. It is filled only from a picker result,
                        // and a successful run clears it again.
                        if (pdf_name.getText().toString().length() != 0 ) {

                            // Cleared before each run so an earlier cancel does not skip the
                            // page loop of this one.
                            isCanceled = false;
                            compressPDF = new compressPDF();
                            compressPDF.execute();
                        } else {
                            Toast.makeText(getApplicationContext(), "Please Select Files", Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });




        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void textView_Visiblity() {
        if (pdf_name.getText().toString().length() != 0){

            pdf_name.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);

        } else {
            pdf_name.setVisibility(View.GONE);
            view.setVisibility(View.GONE);

        }
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /*-----------------------------------------------------------------------------
     * On Activity Result
     -----------------------------------------------------------------------------*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == Utils.select_file_request_code) {

            // The picker is expected to put the chosen path under the "Filepath" extra. A null
            // extra leaves the earlier choice unchanged.
            filepath = data.getStringExtra("Filepath");
            if(filepath != null) {
                if(filepath.length() != 0){
                    pdf_name.setText(filepath);

                    textView_Visiblity();
                } else{
                    // An empty path becomes a single space. That has length 1, so
                    // textView_Visiblity still shows the views and the compress button still
                    // accepts the text.
                    pdf_name.setText(" ");
                    textView_Visiblity();
                }
            }


        }

    }

    /**
     * Shows a long dark snackbar whose action opens dir plus destination in a chooser of PDF
     * viewers, with a toast when no app can take it.
     */
    public void CustomSnakbar(String message, String action, View layout) {
        Snackbar snackbar = Snackbar
                .make(layout, message, Snackbar.LENGTH_LONG)
                .setAction(action, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent target = new Intent(Intent.ACTION_VIEW);
                        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        if (android.os.Build.VERSION.SDK_INT > 23) {
                            Uri apkURI = FileProvider.getUriForFile(getApplicationContext(),
                                    "com.lannovex.pdftools.provider", new File(dir.getAbsolutePath()+"/"+destination));
                            target.setDataAndType(apkURI, "application/pdf");
                        } else{
                            target.setDataAndType(Uri.fromFile(new File(dir.getAbsolutePath()+"/"+destination)), "application/pdf");
                        }
                        // Keeps the viewer out of the back stack once the user leaves it.
                        target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                        Intent intent = Intent.createChooser(target, "Open File");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "No app to read PDF File", Toast.LENGTH_LONG).show();
                        }

                    }
                });

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.DKGRAY);
        // Finds the snackbar's own action and text views by the design library's ids to recolour
        // them.
        Button snackbarActionButton = (Button) sbView.findViewById(R.id.snackbar_action);
        snackbarActionButton.setTextColor(getResources().getColor(R.color.alphablue));

        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();

    }

    /**
     * Runs one compression off the main thread. onPreExecute shows the dialog, doInBackground
     * writes the file, and onPostExecute reports the outcome. The result string is null on any
     * failure and "Successful" otherwise.
     */
    public class compressPDF extends AsyncTask<String, String, String> {

        PdfReader reader;
        FileOutputStream output;
        /**
         * Page count of the source, also used as the dialog's maximum.
         */
        int n;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                pd = new ProgressDialog(Compress_pdf.this);
                pd.setIndeterminate(false);
                pd.setCancelable(false);
                pd.setTitle("Converting");
                pd.setMessage("Please wait...");
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                pd.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pd.dismiss();
                        isCanceled = true;
                        // After cancel(true), AsyncTask calls onCancelled instead of
                        // onPostExecute, so neither the error toast nor the success snackbar
                        // appears.
                        compressPDF.cancel(true);
                    }
                });
                // Shown only now: a button set after show() does not appear.
                pd.show();
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                // Any failure to open or parse the source lands in the outer catch, and the task
                // returns null.
                reader = new PdfReader(filepath);
                n = reader.getNumberOfPages();
                pd.setMax(n);

                // Takes the name after the last slash and cuts it at the first ".pdf" in any case.
                // For example, "/sdcard/Docs/Report.PDF" gives "Report.PDF", pos 6, and
                // destination "Report.pdf". With no ".pdf" in the name, pos is -1, substring
                // throws, and the task returns null.
                String filename = filepath.substring(filepath.lastIndexOf("/") + 1);
                int pos = filename.toLowerCase().indexOf(".pdf");
                destination = filename.substring(0, pos)  +  ".pdf";
                // Opens the output in dir under the derived name. A file of that name already
                // there is overwritten.
                output = new FileOutputStream(dir.getAbsolutePath()+"/"+destination);
                PdfStamper stamp = new PdfStamper(reader, output);
                // Drops form fields so they are not written out.
                reader.removeFields();

                // rewrite each page's content so it is stored compressed
                for (int i = 1; i < reader.getNumberOfPages() + 1 && !isCanceled; i++) {
                    // Pages are numbered from 1, so the bar goes 1..n.
                    pd.setProgress(i);
                    reader.setPageContent(i, reader.getPageContent(i));
                }
                // The old content streams are unreferenced only now, so they are dropped here
                // and not written out beside the new ones.
                reader.removeUnusedObjects();
                try {
                    // Full compression must be set before close, which writes the file. A
                    // DocumentException here returns null, so the error toast shows.
                    stamp.setFullCompression();
                    stamp.close();
                }catch (DocumentException e){
                    e.printStackTrace();
                    return null;
                }
                return "Successful";
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stamper closes the output only when its own close succeeds, and never
                // closes the reader.
                Utils.close(reader, output);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Runs only when the task was not cancelled, since cancelling already dismissed the
            // dialog.
            pd.dismiss();
            if (s==null){
                Toast.makeText(getApplicationContext(),"Error When Creating",Toast.LENGTH_SHORT).show();
            } else {
                // Clearing the name hides the views and makes the user pick again before another
                // run.
                pdf_name.setText("");
                textView_Visiblity();
                CustomSnakbar("Generated PDF", "OPEN FILE", coordinatorLayout);
                // The snackbar is shown on this screen just before it may finish and open the
                // generated-files screen.
                BackPressedAd();
            }

        }
    }

    /**
     * Only onAdClosed does anything: closing the ad continues to the generated-files screen.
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
