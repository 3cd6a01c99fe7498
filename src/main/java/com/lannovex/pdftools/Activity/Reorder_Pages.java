/*
 * Lets the user pick a PDF and type comma-separated page numbers, then writes a new PDF with just
 * those pages, in the typed order, into a ReorderPages folder on external storage. The picker's
 * result reaches filepath through onActivityResult, and the reorder button starts ReorderAsyntask.
 * The task checks the numbers against iText's page count, applies selectPages and saves through a
 * PdfStamper. It stores the output name in destination, which the snackbar's VIEW FILES action
 * reads later to open that file. After a successful run the screen shows a loaded interstitial ad
 * or returns straight to Generated_Pdf.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lannovex.pdftools.R;
import com.lannovex.pdftools.Utility.Ad_Global;
import com.lannovex.pdftools.Utility.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class Reorder_Pages extends AppCompatActivity {

    Button selectFileButtton;
    TextView selectedPdfName;
    TextView view;
    EditText reorder_range_edittext;
    String TAG="Reorder";
    FloatingActionButton reorderButton;
    CoordinatorLayout main_layout;
    /**
     * filepath holds the absolute path returned by the file picker; FolderName is the subfolder
     * under the app's root folder where results are written.
     */
    String filepath,FolderName;
    File dir;
    ProgressDialog pd;
    /**
     * File name of the last output, relative to dir; set by the background task and read by the
     * snackbar action to open that file.
     */
    String destination;
    /**
     * Kept as a field so the progress dialog's Cancel button can reach the running task.
     */
    ReorderAsyntask reorderAsyntask;
    InterstitialAd admob_interstitial;
    AdRequest interstial_adRequest;
    boolean isCanceled=false;

    /**
     * Finishes this screen and opens Generated_Pdf with PagerPosition 0; reached directly or,
     * after an ad, from InterstitialListener.onAdClosed.
     */
    private void BackScreen(){
        finish();
        startActivity(new Intent(getApplicationContext(),Generated_Pdf.class).putExtra("PagerPosition",0));
    }
    /**
     * Shows the interstitial only when it has finished loading; otherwise, or when no ad object
     * exists, goes back at once so the user never waits on an ad.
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
     * Starts loading early in onCreate so the ad may be ready by the time a reorder finishes; an
     * exception is only logged, and the unloaded or null ad then makes BackPressedAd go straight
     * back.
     */
    private void LoadAd() {
        try {
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(Ad_Global.AD_Full);
            interstial_adRequest = new AdRequest.Builder().build();

            admob_interstitial.setAdListener(new InterstitialListener());
            admob_interstitial.loadAd(interstial_adRequest);
        }
        catch (Exception e)
        {e.printStackTrace();}
    }
    /**
     * The toolbar's own title is blanked so only the custom title_text view shows the text; the up
     * arrow is routed to onBackPressed.
     */
    protected void setToolbar(String title) {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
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
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reorder_pages);
        selectFileButtton=(Button)findViewById(R.id.select_pdf);
        selectedPdfName=(TextView)findViewById(R.id.name_of_pdf);
        view=(TextView)findViewById(R.id.view2);
        reorder_range_edittext=(EditText)findViewById(R.id.reorder_range);
        reorderButton=(FloatingActionButton)findViewById(R.id.reorderButton);
        main_layout=(CoordinatorLayout)findViewById(R.id.main_layout);
        setToolbar("Reorder Pages");
        LoadAd();
        FolderName="ReorderPages";
        //Creating dir to Save the Reorder PDf Pages
        dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + MainActivity.roootFolderName+"/"+FolderName);
        // mkdir creates only the last folder, so this succeeds only when the app's root folder
        // already exists.
        if (!dir.exists())
            dir.mkdir();

        reorderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    isCanceled=false;
                    // Both fields must hold text before a run: the name comes from the picker
                    // result and the range from the user. A fresh task is built per click because
                    // an AsyncTask instance can execute only once.
                    if (selectedPdfName.getText().toString().length() != 0){
                        if (reorder_range_edittext.getText().toString().length() != 0){
                            reorderAsyntask=new ReorderAsyntask();
                            reorderAsyntask.execute();}
                        else
                            Toast.makeText(getApplicationContext(), "Please Enter Page Numbers", Toast.LENGTH_SHORT).show();
                    }
                        else
                        Toast.makeText(getApplicationContext(),"Please Select Files", Toast.LENGTH_SHORT).show();
                    }
                catch (Exception e){e.printStackTrace();}
            }
        });
        selectFileButtton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker's answer returns to onActivityResult under
                // Utils.select_file_request_code.
                startActivityForResult(new Intent(getApplicationContext(), select_file_click.class), Utils.select_file_request_code);
            }
        });
    }


    /**
     * Only onAdClosed acts: once the user dismisses the ad, the screen navigates back as it would
     * have without one.
     */
    class InterstitialListener extends AdListener {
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
     * Shows a long, dark snackbar whose action opens dir/destination in a PDF viewer the user
     * picks from a chooser.
     */
    public void CustomSnakbar(String message,String action,View layout) {
        Snackbar snackbar=Snackbar.make(layout, message, Snackbar.LENGTH_LONG)
                .setAction(action, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent target = new Intent(Intent.ACTION_VIEW);
                        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        if (Build.VERSION.SDK_INT > 23) {
                            Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.lannovex.pdftools.provider",
                                    new File(dir.getAbsolutePath() + "/" + destination));
                            target.setDataAndType(uri, "application/pdf");
                        }
                        else
                            target.setDataAndType(Uri.fromFile(new File(dir.getAbsolutePath()+"/"+destination)), "application/pdf");

                        target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                        Intent intent = Intent.createChooser(target, "Open File");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),"No app to read PDF File",Toast.LENGTH_LONG).show();
                        }
                    }
                });
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.DKGRAY);
        // The snackbar's internal action and text views are looked up by the design library's ids
        // so they can be recoloured.
        Button button=(Button)sbView.findViewById(android.support.design.R.id.snackbar_action);
        button.setTextColor(getResources().getColor(R.color.alphablue));
        TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }
    private void splitString() {
        String regex = null;
        ArrayList<Integer> stack=new ArrayList<>();
        ArrayList<Integer> list=new ArrayList<>();
        String[] PageNoList = reorder_range_edittext.getText().toString().split(",");
        for(int i=0;i<PageNoList.length;i++){
            if(PageNoList[i].contains("-")){
                String[] parts = PageNoList[i].split("-");
                stack.add(2);
                list.add(Integer.valueOf(parts[0]));
                list.add(Integer.valueOf(parts[1]));
                if (regex == null) {
                    regex = "%s-%s";
                } else {
                    regex = regex.concat(",%s-%s");
                }
            }
            else {
                if (regex == null) {
                    regex = "%s";
                } else {
                    regex = regex.concat(",%s");
                }
                stack.add(1);
                list.add(Integer.valueOf(PageNoList[i]));
            }
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null extra leaves the previously shown name unchanged; an empty one shows a single
        // space.
        if (requestCode == Utils.select_file_request_code) {
           filepath = data.getStringExtra("Filepath");
            if (filepath != null) {
                if (filepath.length() != 0) {
                    selectedPdfName.setText(filepath);
                } else
                    selectedPdfName.setText(" ");
            }
        }
    }
    public void changePagesOrder() {
        try {
        PdfReader reader = new PdfReader(Environment.getExternalStorageDirectory().getAbsolutePath()+"/ALA.pdf");
            int startToc=13;
        int n = reader.getNumberOfPages();
        reader.selectPages(String.format("1,%s-%s, 2-%s, %s", startToc, n-1, 12, n));
        PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(Environment.getExternalStorageDirectory() + "/reorder.pdf"));
        stamper.close();

    } catch (Exception e) {}}

    /**
     * Runs the reorder off the main thread behind a progress dialog; the result string is null on
     * any exception, "notfound" when a number exceeds the page count, or "Successful" once the
     * file is written.
     */
    public class ReorderAsyntask extends AsyncTask<String,String,String>{
        String[] PageNoList;
        PdfReader reader;
        FileOutputStream output;
        int n;
        int invalidpage;
        /**
         * Starts true and is cleared by any out-of-range number; invalidpage then keeps the last
         * such number.
         */
        boolean checkedPAge=true;

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();

                pd = new ProgressDialog(Reorder_Pages.this);
                pd.setIndeterminate(false);
                // Back presses and outside taps cannot dismiss it, so the Cancel button is the
                // only way out during a run.
                pd.setCancelable(false);
                pd.setTitle("Converting");
                pd.setMessage("Please wait...");
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Spaces around the commas are read as part of the separator.
                PageNoList= reorder_range_edittext.getText().toString().trim().split("\\s*,\\s*");
                pd.setButton(DialogInterface.BUTTON_NEGATIVE,"Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pd.dismiss();
                        isCanceled=true;
                      // cancel(true) interrupts the background work; a cancelled AsyncTask calls
                      // onCancelled instead of onPostExecute, which is why the dialog is dismissed
                      // here.
                      reorderAsyntask.cancel(true);
                    }
                });
                // Shown only now: a button set after show() does not appear.
                pd.show();
            }
        catch (Exception e ) {e.printStackTrace();}}

        @Override
        protected String doInBackground(String... params) {
            String s=null;
            try {
                reader=new PdfReader(filepath);
                n=reader.getNumberOfPages();
                pd.setMax(n);
                ArrayList<Integer> selectpages=new ArrayList<>();
                // Text that is blank after trimming, such as "  ", splits into one empty part, so
                // Integer.valueOf throws and the run ends with the error toast.
                for (int i = 0; i < PageNoList.length; i++) {
                    // Every comma-separated part must be a plain integer. A range like "3-5"
                    // throws NumberFormatException, s stays null, and the user sees "Error When
                    // Creating".
                    selectpages.add(Integer.valueOf(PageNoList[i]));
                }
                // Only numbers above the page count are flagged. With 10 pages and "12,3,15", both
                // 12 and 15 fail and the snackbar names 15.
                for (int j = 0; j < selectpages.size(); j++) {
                    if (selectpages.get(j) > n) {
                        invalidpage=selectpages.get(j);
                       checkedPAge=false;
                    }
                    }
                    if(!checkedPAge){
                        s="notfound";
                    }
                    else {
                    // The output keeps the input's base name and goes into dir. For
                    // "/sdcard/Docs/Report.PDF" the filename is "Report.PDF", ".pdf" is found at
                    // index 6 of its lowercase form, and destination becomes "Report.pdf". Without
                    // ".pdf" in the name, indexOf returns -1, substring throws, and the result is
                    // null.
                    String filename= filepath.substring(filepath.lastIndexOf("/")+1);
                        destination=filename.substring(0,filename.toLowerCase().indexOf(".pdf"))+".pdf";
                        int startToc=13;
                    int n = reader.getNumberOfPages();
                    // The output runs in the typed order: "3,1,2" gives page 3, page 1, then page 2.
                    reader.selectPages(selectpages);
                    // A file of the same name already in dir is overwritten.
                    output = new FileOutputStream(dir.getAbsolutePath() + "/" + destination);
                    // Closing the stamper is what writes the selected pages to output.
                    PdfStamper stamper = new PdfStamper(reader, output);
                        stamper.close();
                    s = "Successful";
                }
            }
            catch (Exception e){ e.printStackTrace();}
            finally {
                // Closes the reader on every path, and the output when the stamper failed to.
                Utils.close(reader, output);
            }
            return s;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            // Any exception in the background leaves s null, so this toast covers bad numbers, bad
            // names and unreadable files alike.
            if(s==null) {
                Toast.makeText(getApplicationContext(),"Error When Creating",Toast.LENGTH_SHORT).show();
            }
            else if(s.equals("notfound")){
                // Names the last out-of-range page found; nothing was written in this case.
                CustomSnakbar("PDF does not contain Page No. "+invalidpage," ",main_layout);
            }
            else {
                // Clears both inputs, so the button's checks would block a repeat run with the old
                // values, then leaves through BackPressedAd, either via the ad or at once.
                CustomSnakbar("Generated PDFs Files", "VIEW FILES", main_layout);
                reorder_range_edittext.setText("");
                selectedPdfName.setText("");
                BackPressedAd();
            }
        }
    }
}
