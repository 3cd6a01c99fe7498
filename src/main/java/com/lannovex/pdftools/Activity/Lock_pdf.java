/*
 * Lets the user pick one PDF and either protect it with a password or remove its password, with
 * the mode chosen by the "FindActivitys" intent extra read in onCreate. The picker result sets
 * filepath, and the floating button checks the input and then calls LockPdf or UnLockPdf. Both of
 * those derive destination from the picked file name and write the result into dir.
 * CustomSnakbar's action later reads destination and dir to open the written file. After a
 * success, BackPressedAd either shows a loaded interstitial, whose close handler returns to
 * Generated_Pdf, or returns there at once.
 */
package com.lannovex.pdftools.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lannovex.pdftools.R;
import com.lannovex.pdftools.Utility.Ad_Global;
import com.lannovex.pdftools.Utility.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import com.vincent.filepicker.filter.entity.NormalFile;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class Lock_pdf extends AppCompatActivity {
    String TAG = "Lock-Unlock";
    Button selectFileButtton;
    EditText pass, rpass;
    TextView selectedPdfName;
    TextInputLayout pass_textview, rpass_textview;
    /**
     * Path of the last file returned by the picker. It stays null until a pick succeeds, and both
     * LockPdf and UnLockPdf read it.
     */
    private String filepath;
    CoordinatorLayout coordinatorLayout;
    TextView view;
    FloatingActionButton fbutton;
    /**
     * getintent selects the mode: only the exact value "Lock" gives lock mode, and any other value
     * gives unlock mode. destination is the output file name inside dir; LockPdf or UnLockPdf sets
     * it, and the snackbar action reads it later.
     */
    String getintent, destination, FolderName;
    File dir;
    /**
     * Sent to Generated_Pdf as the "PagerPosition" extra; onCreate sets it according to the mode.
     */
    int pagerPosition;
    ProgressBar progressBar;
    InterstitialAd admob_interstitial;
    AdRequest interstial_adRequest;
    private AdView admob_banner_view;
    private AdRequest banner_adRequest;

    /**
     * Closes this screen and opens Generated_Pdf with the mode's pager position. It runs either
     * directly from BackPressedAd or from the interstitial's onAdClosed callback.
     */
    private void BackScreen() {
        finish();
        startActivity(new Intent(getApplicationContext(), Generated_Pdf.class).putExtra("PagerPosition", pagerPosition));
    }

    /**
     * Shows the interstitial only when it exists and has finished loading; otherwise it goes back
     * at once. When the ad is shown, navigation waits until onAdClosed.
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
     * Only onAdClosed acts. Load results are ignored here because BackPressedAd checks isLoaded
     * itself before showing the ad.
     */
    class InterstitialAdListener extends AdListener {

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
    }

    /**
     * Starts loading the interstitial during onCreate so it may be ready by the time a lock or
     * unlock succeeds. If construction throws, admob_interstitial stays null, and BackPressedAd
     * treats that as having no ad.
     */
    private void LoadAd() {
        try {
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(Ad_Global.AD_Full);
            interstial_adRequest = new AdRequest.Builder().build();
            admob_interstitial.setAdListener(new InterstitialAdListener());
            admob_interstitial.loadAd(interstial_adRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the title into the custom title_text view and blanks the toolbar's own title so it is
     * not shown twice. The navigation icon is routed to onBackPressed.
     */
    protected void setToolbar(String title_t) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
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

    private void loadBannerAd() {
        admob_banner_view = (AdView) findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_lock_pdf);
            loadBannerAd();
            LoadAd();
            // Read before the mode branch below, because this value decides the title, the hints,
            // the output folder and which password fields appear.
            getintent = getIntent().getStringExtra("FindActivitys");

            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
            selectFileButtton = (Button) findViewById(R.id.select_pdf);

            pass = (EditText) findViewById(R.id.pass_edittext);
            rpass = (EditText) findViewById(R.id.rpass_edittext);
            selectedPdfName = (TextView) findViewById(R.id.name_of_pdf);
            view = (TextView) findViewById(R.id.view2);

            pass_textview = (TextInputLayout) findViewById(R.id.pass_edittext_input);
            rpass_textview = (TextInputLayout) findViewById(R.id.rpass_edittext_input);

            fbutton = (FloatingActionButton) findViewById(R.id.lockButton);

            progressBar = (ProgressBar) findViewById(R.id.progressbar);
            // Stays hidden until a lock starts.
            progressBar.setVisibility(View.GONE);

            if (getintent.equals("Lock")) {
                setToolbar(getString(R.string.lock_page));
                pagerPosition = 4;
                pass_textview.setHint("Password");
                rpass_textview.setHint("Repassword");
                FolderName = getString(R.string.lock_page_folder);
                rpass_textview.setVisibility(View.VISIBLE);
                // The output folder is a subfolder of the app's root folder named per mode, so
                // locked and unlocked results land in different folders.
                dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + MainActivity.roootFolderName + "/" + FolderName);

            } else {
                setToolbar(getString(R.string.unlock_page));
                pagerPosition = 5;
                FolderName = getString(R.string.unlock_page_folder);
                pass_textview.setHint("Password of seleted PDF file");
                // Unlocking needs only the file's existing password, so the repeat field is
                // hidden.
                rpass_textview.setVisibility(View.GONE);
                dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + MainActivity.roootFolderName + "/" + FolderName);
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // mkdir creates only the last level of the path, so this succeeds only when the root
            // folder already exists.
            if (!dir.exists()) {
                dir.mkdir();
            }


            selectFileButtton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Asks the picker for one file with a pdf suffix. Request code 1024 is the
                    // value onActivityResult matches.
                    Intent intent = new Intent(getApplicationContext(), NormalFilePickActivity.class);
                    intent.putExtra("MaxNumber", 1);
                    intent.putExtra("isNeedFolderList", true);
                    intent.putExtra("Suffix", new String[]{"pdf"});
                    startActivityForResult(intent, 1024);
                }
            });

            fbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The shown file name serves as the "file chosen" flag: onActivityResult
                        // fills it and reset clears it.
                        if (selectedPdfName.getText().length() != 0) {
                            if (getintent.equals("Lock")) {
                                if (pass.getText().toString().length() != 0 && rpass.getText().toString().length() != 0) {  //check length of password

                                    // The two entries must match exactly, so for example "abc" and
                                    // "abc " are rejected before any encryption happens.
                                    if (pass.getText().toString().equals(rpass.getText().toString())) {

                                        progressBar.setVisibility(View.VISIBLE);
                                        if (LockPdf()) {
                                            // On success the form is cleared and the name row
                                            // hidden, then the snackbar appears. BackPressedAd
                                            // follows right away and may close this screen through
                                            // BackScreen.
                                            reset();
                                            textView_Visiblity();
                                            progressBar.setVisibility(View.GONE);

                                            CustomSnakbar("Generated PDF File.", "VIEW FILES", coordinatorLayout);
                                            BackPressedAd();
                                        } else {
                                            progressBar.setVisibility(View.GONE);
                                            Toast.makeText(getApplicationContext(), "Error ", Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        Toast.makeText(getApplicationContext(), "Password must be same", Toast.LENGTH_SHORT).show();
                                    }


                                } else {
                                    Toast.makeText(getApplicationContext(), "Please Enter Password for PDF", Toast.LENGTH_SHORT).show();
                                }

                            } else {

                                if (pass.getText().toString().length() != 0) {
                                    // Unlocking neither resets the form nor uses the progress bar.
                                    // Every false result, whatever its cause, is reported as a
                                    // password mismatch.
                                    if (UnLockPdf()) {


                                        CustomSnakbar("Generated PDF File.", "VIEW FILES", coordinatorLayout);
                                        BackPressedAd();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Password does not match", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "Please Enter Password for PDF", Toast.LENGTH_SHORT).show();
                                }
                            }


                        } else {
                            Toast.makeText(getApplicationContext(), "Please Select Files", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        // Any exception in the handler is only logged, so the user sees no message
                        // for it.
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the chosen name and the view2 view together only when a name is set; an empty name
     * hides both.
     */
    public void textView_Visiblity() {
        if (selectedPdfName.getText().toString().length() != 0) {
            selectedPdfName.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        } else {
            selectedPdfName.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Clears both password fields and the chosen name. After this, the button reports "Please
     * Select Files" until a new file is picked.
     */
    public void reset() {
        pass.setText("");
        rpass.setText("");
        selectedPdfName.setText("");
        pass.setFocusable(true);
        rpass.setFocusable(false);

    }

    /**
     * The action builds a view intent for destination inside dir, so it relies on a lock or unlock
     * call having just set both values.
     */
    public void CustomSnakbar(String message, String action, View layout) {
        Snackbar snackbar = Snackbar
                .make(layout, message, Snackbar.LENGTH_LONG).
                        setAction(action, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent target = new Intent(Intent.ACTION_VIEW);
                                target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // important!!
                                Uri uri = null;
                                // Above API 23 a content URI from the FileProvider authority is
                                // used, because newer Android versions reject file URIs passed to
                                // other apps. Older versions use a plain file URI.
                                if (Build.VERSION.SDK_INT > 23) {
                                    uri = FileProvider.getUriForFile(getApplicationContext(), "com.lannovex.pdftools.provider", new File(dir.getAbsolutePath() + "/" + destination));

                                    target.setDataAndType(uri, "application/pdf");
                                } else {
                                    target.setDataAndType(Uri.fromFile(new File(dir.getAbsolutePath() + "/" + destination)), "application/pdf");
                                }

                                target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                // A chooser lets the user pick a PDF viewer; when no app can
                                // handle the intent, the toast below says so.
                                Intent intent = Intent.createChooser(target, "Open File");
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getApplicationContext(), "No app to read PDF File", Toast.LENGTH_LONG).show();
                                }
                            }
                        });


        // Changing the color
        View sbView = snackbar.getView();
        // Recolours the background, the action text and the message text through the snackbar's
        // own view ids.
        sbView.setBackgroundColor(Color.DKGRAY);
        Button button = (Button) sbView.findViewById(R.id.snackbar_action);
        button.setTextColor(getResources().getColor(R.color.alphablue));
        TextView tv = (TextView) sbView.findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        snackbar.show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // onBackPressed runs first, then the superclass result is returned unchanged.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code with RESULT_OK is handled, so cancelling the picker keeps
        // the previous choice.
        if (requestCode == 1024) {
            if (resultCode == RESULT_OK) {
                try {
                    ArrayList<NormalFile> list = data.getParcelableArrayListExtra("ResultPickFILE");
                    // With MaxNumber 1 the list should hold one file; if more arrive, the loop
                    // keeps the last path.
                    for (NormalFile file : list) {
                        filepath = file.getPath();
                    }
                    // An empty path clears the name and hides the row. An exception, such as a
                    // missing result list, leads to the same cleared state.
                    if (filepath.length() != 0) {
                        selectedPdfName.setText(filepath);
                        textView_Visiblity();
                    } else {
                        selectedPdfName.setText("");
                        textView_Visiblity();
                    }

                } catch (Exception e) {

                    selectedPdfName.setText("");
                    textView_Visiblity();
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Writes an encrypted copy of filepath into dir under destination. It uses pass as the user
     * password and rpass as the owner password, which are equal after the click handler's check.
     */
    public Boolean LockPdf() {
        Boolean bvalue = false;
        PdfReader reader = null;
        FileOutputStream out = null;
        try {

            String filename = filepath.substring(filepath.lastIndexOf("/") + 1);
            // Worked example: for /sdcard/Docs/Report.PDF, filename is Report.PDF, the lowercase
            // search finds ".pdf" at index 6, and destination becomes Report.pdf. A name without
            // ".pdf" makes indexOf return -1, substring throws, and the catch returns false.
            destination = filename.substring(0, filename.toLowerCase().indexOf(".pdf")) + ".pdf";
            reader = new PdfReader(filepath);
            PdfStamper stamper = new PdfStamper(reader, out = new FileOutputStream(dir.getAbsolutePath() + "/" + destination));
            // Readers of the output may only print. Content is encrypted with AES-128, while the
            // metadata stays unencrypted.
            stamper.setEncryption(pass.getText().toString().getBytes(), rpass.getText().toString().getBytes(), PdfWriter.ALLOW_PRINTING, PdfWriter.ENCRYPTION_AES_128 | PdfWriter.DO_NOT_ENCRYPT_METADATA);
            // Closing the stamper writes the output file, and bvalue becomes true only after that
            // completes.
            stamper.close();
            bvalue = true;
            return bvalue;
        } catch (Exception e) {
            // On any failure, the reader, the stream and the output file path are handed to
            // Utils.closeFailed, and false is returned.
            Utils.closeFailed(reader, out, new File(dir.getAbsolutePath() + "/" + destination));
            return bvalue;

        }
    }

    /**
     * Writes an unencrypted copy of filepath into dir. The reader is opened with the entered
     * password and stamped with no setEncryption call, so the output carries no password.
     */
    protected Boolean UnLockPdf() {
        Boolean bvalue = false;
        PdfReader reader = null;
        FileOutputStream out = null;
        try {
            String filename = filepath.substring(filepath.lastIndexOf("/") + 1);
            destination = filename.substring(0, filename.toLowerCase().indexOf(".pdf")) + ".pdf";
            // A wrong password makes PdfReader throw, and the method returns false. Every other
            // failure, such as a name without ".pdf", also returns false, so the caller shows
            // "Password does not match" for all of them. A file picked from this tool's own
            // folder is opened so that the result can be written over it below.
            reader = Utils.openReader(filepath, dir, pass.getText().toString().getBytes());
            PdfStamper stamper = new PdfStamper(reader, out = new FileOutputStream(dir.getAbsolutePath() + "/" + destination));
            stamper.close();
            reader.close();
            bvalue = true;
            return bvalue;
        } catch (Exception e) {
            // As in LockPdf, a failure hands the reader, the stream and the output path to
            // Utils.closeFailed and returns false.
            Utils.closeFailed(reader, out, new File(dir.getAbsolutePath() + "/" + destination));
            return bvalue;
        }
    }


}
