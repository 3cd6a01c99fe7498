/*
 * Lets the user pick one PDF, type page numbers and write a new PDF that either keeps only those
 * pages or drops them, chosen by the "FindActivity" extra. onCreate sets the mode, output folder
 * and listeners, and the picker result stores the chosen path in filepath. The floating button
 * checks the input and then runs ManipulatePagesAsyntask. Its onPreExecute shows a progress dialog
 * and splits the page list, doInBackground copies pages with iText's PdfCopy, and onPostExecute
 * reports the outcome and, on success, leaves for Generated_Pdf. The activity and the task share
 * filepath, dir, destination, pd and isCanceled.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannovex.pdftools.R;
import com.lannovex.pdftools.Utility.Ad_Global;
import com.lannovex.pdftools.Utility.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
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

public class ManipulatePages extends AppCompatActivity{

    String FolderName;
    File dir;
    CoordinatorLayout coordinatorLayout;

    Button selectFileButtton;
    FloatingActionButton splitButton;
    TextView selectedPdfName;
    EditText page_no_editText;

    LinearLayout pdfnamelayout;

    String getintent, filepath,destination;

    int pagerPosition;
    ManipulatePagesAsyntask manipulatePagesAsyntask;

    String TAG = "Split pdf";
    ProgressDialog pd;

    private boolean isCanceled = false;
    private boolean pageAction=false;       //false==extract true==Delete;

    private AdView admob_banner_view;
    private AdRequest banner_adRequest;
    AdRequest interstial_adRequest;
    InterstitialAd admob_interstitial;

    /**
     * Closes this screen and opens Generated_Pdf on the tab given by pagerPosition, which onCreate
     * sets to 2 for delete and 3 for extract.
     */
    private void BackScreen() {
        finish();
        Intent BackIntent = new Intent(getApplicationContext(), Generated_Pdf.class).putExtra("PagerPosition",pagerPosition);
        startActivity(BackIntent);
    }

    /**
     * Shows the interstitial only when it has finished loading; its onAdClosed listener then calls
     * BackScreen. With no ad object or no loaded ad, BackScreen runs at once, so every path ends
     * in BackScreen.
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
     * Builds and starts loading the full-screen ad once per onCreate. Any exception is only
     * printed, and BackPressedAd still copes with an ad that never loaded.
     */
    private void LoadAd() {
        try {
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(Ad_Global.AD_Full);
            interstial_adRequest = new AdRequest.Builder().build();
            admob_interstitial.setAdListener(new AdListener() {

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
            });
            admob_interstitial.loadAd(interstial_adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The toolbar's own title is blanked and the text goes into the separate title_text view. The
     * navigation arrow is routed to onBackPressed.
     */
    protected void setToolbar(String s) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView title_tv = (TextView) findViewById(R.id.title_text);
        title_tv.setText(s);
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
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_manipulate_pages);
            loadBannerAd();
            LoadAd();


            getintent = getIntent().getStringExtra("FindActivity");

            // Any value other than "Delete" selects extract mode. pageAction is read in
            // doInBackground to decide which pages are copied.
            if(getintent.equals("Delete")){
                pageAction=true;
                pagerPosition = 2;
                setToolbar(getString(R.string.delete_page));
                FolderName = getString(R.string.delete_page_folder);
                dir = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/" + MainActivity.roootFolderName + "/" + FolderName);
            }else{
                FolderName = getString(R.string.extract_page_folder);
                pageAction=false;
                pagerPosition = 3;
                setToolbar(getString(R.string.extract_page));
                dir = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/" + MainActivity.roootFolderName + "/" + FolderName);
            }

            // The folder is made before any task runs, so the output stream opened in
            // doInBackground has a place to write.
            if (!dir.exists()) {
                dir.mkdir();
            }



            coordinatorLayout=(CoordinatorLayout)findViewById(R.id.main_content);

            pdfnamelayout=(LinearLayout)findViewById(R.id.pdfnamelayout);

            selectFileButtton=(Button)findViewById(R.id.select_pdf);
            page_no_editText=(EditText)findViewById(R.id.page_no_edittext);
            selectedPdfName=(TextView)findViewById(R.id.name_of_pdf);
            splitButton=(FloatingActionButton)findViewById(R.id.splitButton);

            selectFileButtton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), NormalFilePickActivity.class);
                    intent.putExtra("MaxNumber", 1);
                    intent.putExtra("isNeedFolderList", true);
                    intent.putExtra("Suffix",
                            new String[]{"pdf"});
                    // Request code 1024 is matched in onActivityResult to read the picked file.
                    startActivityForResult(intent, 1024);
                }
            });

            splitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // Three checks run in order, each with its own toast: a file is chosen,
                        // page text is present, and that text matches the allowed characters.
                        if (selectedPdfName.getText().length() != 0) {
                            if (page_no_editText.getText().length()!=0) {

                                // Only digits, commas, spaces and slashes are accepted. For
                                // example, "2, 4/6" passes, while "2-4" is refused with a toast.
                                String validateString = "[0-9, /,]+";
                                if(page_no_editText.getText().toString().matches(validateString)){
                                    // Clears any earlier cancel, so the new run is not stopped by
                                    // a flag left from a cancelled one.
                                    isCanceled=false;
                                    manipulatePagesAsyntask = new ManipulatePagesAsyntask();
                                    manipulatePagesAsyntask.execute();
                                }else{
                                    Toast.makeText(getApplicationContext(),"Enter valid string format",Toast.LENGTH_SHORT).show();
                                }


                            }else{
                                Toast.makeText(getApplicationContext(),"Please Enter Page Numbers",Toast.LENGTH_SHORT).show();
                            }

                        }else{
                            Toast.makeText(getApplicationContext(),"Please Select Files",Toast.LENGTH_SHORT).show();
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
     * The layout holding the file name is shown only while the name text is non-empty.
     */
    public void textView_Visiblity() {
        if (selectedPdfName.getText().toString().length() != 0) {
            pdfnamelayout.setVisibility(View.VISIBLE);
        } else {
            pdfnamelayout.setVisibility(View.GONE);

        }
    }

    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        switch (requestCode) {
            case 1024:
                if (resultCode == RESULT_OK) {
                    ArrayList<NormalFile> list = data.getParcelableArrayListExtra("ResultPickFILE");
                    // If the list holds several entries, the last path wins. The picker is asked
                    // for at most one file.
                    for (NormalFile file : list) {
                        filepath =file.getPath();
                    }
                    // Done with no file ticked, before any file was picked, leaves filepath null.
                    if (filepath != null && filepath.length()!=0) {

                        selectedPdfName.setText(filepath);
                        textView_Visiblity();

                    } else {
                        selectedPdfName.setText("");
                        textView_Visiblity();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Runs the copy off the main thread. checkedPAge turns false at the first requested page
     * beyond pageCount, and invalidpage keeps that number for the snackbar message.
     */
    public class ManipulatePagesAsyntask extends AsyncTask<String, String, String> {

        int pageCount;
        PdfReader reader;
        FileOutputStream out;
        String[] PageNoList;
        boolean checkedPAge=true;
        int invalidpage;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                Log.d("Start", "Start");
                pd = new ProgressDialog(ManipulatePages.this);
                pd.setIndeterminate(false);
                pd.setCancelable(false);
                pd.setTitle("Converting");
                pd.setMessage("Please wait...");
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // The Cancel button sets isCanceled, which the copy loop checks on each page. It
                // also cancels the task, and by AsyncTask's contract a cancelled task does not get
                // onPostExecute.
                pd.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pd.dismiss();
                        isCanceled = true;
                        manipulatePagesAsyntask.cancel(true);
                    }
                });
                pd.show();
                // Entries are split on runs of commas, spaces and slashes. For example,
                // "1, 3/5" gives pages 1, 3 and 5.
                PageNoList=page_no_editText.getText().toString().trim().split("[, /]+");



            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                // The progress bar's maximum is the source page count, and the copy loop advances
                // it once per source page.
                reader = new PdfReader(filepath);
                Log.d("Start", "Start1111");
                pageCount = reader.getNumberOfPages();
                pd.setMax(pageCount);

                ArrayList<Integer> selectpages = new ArrayList<>();

                for(int i=0;i<PageNoList.length;i++){
                    // An empty entry, as in ",3", makes Integer.valueOf throw. The exception is
                    // caught below, and onPostExecute gets null.
                    selectpages.add(Integer.valueOf(PageNoList[i].trim()));
                }


                // Only numbers above pageCount are rejected. A 0 passes this check but matches no
                // page, since the copy loop starts at 1.
                for(int i=0;i<selectpages.size();i++) {
                    if(selectpages.get(i)>pageCount){
                        invalidpage=selectpages.get(i);
                        checkedPAge=false;
                        break;
                    }
                }
                // This check comes after the range scan, so a one-page PDF always gives "Nopages".
                // For example, with pageCount 1 and input "5", checkedPAge is false, but "Nopages"
                // is returned first.
                if(pageCount<=1){
                    return "Nopages";
                }

                if(checkedPAge) {
                    // The output name is "New_" plus the part of the source name before the first
                    // ".pdf", in any letter case. For example, "/sdcard/Docs/Report.PDF" gives
                    // "New_Report.pdf" in dir, and an existing file of that name is replaced.
                    String filename = filepath.substring(filepath.lastIndexOf("/") + 1);
                    destination = "New_" + filename.substring(0, filename.toLowerCase().indexOf(".pdf")) + ".pdf";
                    Document document = new Document();
                    File outputFile = new File(dir.getAbsolutePath() + "/" + destination);
                    // The stream is kept in the out field so the catch block can close it if the
                    // copy fails.
                    PdfCopy copy = new PdfCopy(document, out = new FileOutputStream(dir.getAbsolutePath() + "/" + destination));

                    document.open();

                    // Source pages are visited in their own order, so the typed order and any
                    // repeats have no effect. For example, with 5 pages and "4,2,2", extract keeps
                    // pages 2 and 4, and delete keeps pages 1, 3 and 5.
                    for (int i = 1; i <=pageCount; i++) {

                        pd.setProgress(i);
                        if (!isCanceled) {



                                PdfImportedPage page;

                                if(pageAction){
                                    if(!selectpages.contains(i)){
                                        page = copy.getImportedPage(reader, i);
                                        copy.addPage(page);
                                    }
                                }else {
                                    if(selectpages.contains(i)){
                                        page = copy.getImportedPage(reader, i);
                                        copy.addPage(page);
                                    }
                                }



                        } else {

                            // On cancel, the flag is cleared and the partly written file is
                            // removed before the loop ends.
                            isCanceled = false;
                            if (outputFile.exists()) {
                                outputFile.delete();
                            }

                            break;

                        }
                    }

                    // Closing the document finishes the output PDF.
                    document.close();

                    return "Successful";
                }else{
                    return "notfound";
                }

            } catch (Exception e) {
                e.printStackTrace();
                // The output is closed and the unfinished file removed, e.g. when no page is left
                // to write.
                Utils.closeFailed(null, out, new File(dir.getAbsolutePath() + "/" + destination));
            } finally {
                // The source is closed however the run ends.
                Utils.close(reader);
            }

            // Reached only after an exception, and onPostExecute then shows the generic error
            // toast.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            if (result == null) {
                Toast.makeText(getApplicationContext(), "Error When Creating", Toast.LENGTH_SHORT).show();
            } else if(result.equals("notfound")){
                CustomSnakbar("PDF does not contain Page No. "+invalidpage," ",coordinatorLayout);
            }else if(result.equals("Nopages")){
                CustomSnakbar("PDF does not have sufficient pages."," ",coordinatorLayout);
            }else{
                CustomSnakbar("Generated PDF File.","VIEW FILES",coordinatorLayout);
                page_no_editText.setText("");
                selectedPdfName.setText("");
                textView_Visiblity();

                BackPressedAd();
            }
        }

    }

    /**
     * Every call attaches the same action, which opens dir/destination as a PDF through an app
     * chooser. The error messages pass a single space as the action label.
     */
    public void CustomSnakbar(String message, String action, View layout) {

        final Snackbar snackbar = Snackbar.make(layout, message, Snackbar.LENGTH_LONG).setAction(action, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Above API 23 the file is shared as a content URI from the app's FileProvider
                // authority, with read permission granted by the flag above. Older versions get a
                // plain file URI.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    Uri contentUri = null;
                    contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.lannovex.pdftools.provider", new File(dir.getAbsolutePath() + "/" + destination));
                    intent.setDataAndType(contentUri, "application/pdf");
                } else {
                    intent.setDataAndType(Uri.fromFile(new File(dir.getAbsolutePath() + "/" + destination)), "application/pdf");
                }
                Intent chooserIntent = Intent.createChooser(intent, "Open File");
                try {
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "No app to read PDF File", Toast.LENGTH_LONG).show();
                }
            }
        });
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.DKGRAY);
        // snackbar_action and snackbar_text are the design library's own views inside the
        // snackbar, looked up here only to restyle them.
        Button button = (Button) sbView.findViewById(R.id.snackbar_action);
        button.setTextColor(getResources().getColor(R.color.alphablue));
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }
}
