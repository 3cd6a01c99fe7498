/*
 * Lets the user pick PDF files, reorder or drop them in a list, name the output, and merge them in
 * list order into one PDF in a folder on external storage. The picker's results fill the static
 * filePathArrayList, which the Adapter shows and edits in place, so the list the user sees is the
 * list that gets merged. createPdf asks for a name, sets mergefilename and starts the creatingPDF
 * task, which copies every page with iText's PdfCopy behind a progress dialog whose Cancel button
 * sets isCanceled. On success it shows a snackbar that opens the file, clears the list, then shows
 * a loaded interstitial ad or goes straight to the Generated_Pdf screen.
 */
package com.lannovex.pdftools.Activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lannovex.pdftools.R;
import com.lannovex.pdftools.Utility.Ad_Global;
import com.lannovex.pdftools.Utility.SimpleItemTouchHelperCallback;
import com.lannovex.pdftools.Utility.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.itextpdf.text.Document;
import com.itextpdf.text.exceptions.InvalidPdfException;
import com.itextpdf.text.pdf.PdfCopy;
import com.itextpdf.text.pdf.PdfReader;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import com.vincent.filepicker.filter.entity.NormalFile;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class Merge_Pdf extends AppCompatActivity {


    CoordinatorLayout coordinatorLayout;
    AlertDialog mMyDialog;
    private AdView admob_banner_view;
    InterstitialAd admob_interstitial;
    Adapter adapter;
    private AdRequest banner_adRequest;
    /**
     * Kept so the progress dialog's Cancel button can cancel the running task.
     */
    creatingPDF creatingpdf;
    File dir;
    String FolderName;
    RecyclerView filePathListView;
    /**
     * Recreated in onCreate, and the same instance is handed to the Adapter, so changes made here
     * or by the adapter are one list.
     */
    static ArrayList<String> filePathArrayList;
    AdRequest interstial_adRequest;
    FloatingActionButton mergePdf;
    /**
     * Set by the name prompt's OK button before the task starts, then read by the task and by the
     * snackbar's open action.
     */
    File mergefilename;
    ProgressDialog pd;

    Button selectFileButtton;
    String TAG = "Merge_pdf";
    /**
     * Set true by the Cancel button and checked before each file is merged, then reset to false by
     * the loop when it stops and again before each new task.
     */
    private boolean isCanceled = false;

    public interface ItemTouchHelperAdapter {
        void onItemDismiss(int position);

        void onItemMove(int fromPosition, int toPosition);
    }

    /**
     * Holds a reference to the list it is given, not a copy, so a removal or move here changes the
     * merge order directly.
     */
    public class Adapter extends RecyclerView.Adapter implements ItemTouchHelperAdapter {
        ArrayList<String> stringArrayList;

        public class Viewholder extends RecyclerView.ViewHolder {
            TextView textView;

            public Viewholder(View itemView) {
                super(itemView);
                this.textView = (TextView) itemView.findViewById(R.id.list_item_tv);
            }
        }

        public Adapter(ArrayList<String> stringArrayList) {
            this.stringArrayList = stringArrayList;
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Viewholder(LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_item_layout, parent, false));
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof Viewholder) {
                ((Viewholder) holder).textView.setText(this.stringArrayList.get(position));
            }
        }

        public int getItemCount() {
            return this.stringArrayList.size();
        }

        /**
         * The removed path is left out of the next merge.
         */
        public void onItemDismiss(int position) {
            this.stringArrayList.remove(position);
            notifyItemRemoved(position);
        }

        /**
         * Moves one item by swapping neighbours step by step, which shifts the items in between by
         * one. For example, moving 0 to 2 in [A,B,C] swaps to [B,A,C] then [B,C,A].
         */
        public void onItemMove(int fromPosition, int toPosition) {
            int i;
            if (fromPosition < toPosition) {
                for (i = fromPosition; i < toPosition; i++) {
                        Collections.swap(this.stringArrayList, i, i + 1);
                }
            } else {
                for (i = fromPosition; i > toPosition; i--) {
                    Collections.swap(this.stringArrayList, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    class SelectFileClickListener implements View.OnClickListener {
        public void onClick(View view) {
            // The picker allows up to 50 files, shows only the pdf suffix, and returns under
            // request code 1024, which onActivityResult checks.
            Intent mediaPickerIntent = new Intent(getApplicationContext(), NormalFilePickActivity.class);
            mediaPickerIntent.putExtra("MaxNumber", 50);
            mediaPickerIntent.putExtra("isNeedFolderList", true);
            mediaPickerIntent.putExtra("Suffix", new String[]{"pdf"});
            startActivityForResult(mediaPickerIntent, 1024);
        }
    }

    class MergeClickListener implements View.OnClickListener {
        public void onClick(View view) {
            try {
                // With zero or one path there is nothing to merge, so only a toast is shown.
                if (filePathArrayList.size() > 1) {
                    createPdf();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Select atleast 2 Files", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class ToolbarNavigationClickListener implements View.OnClickListener {
        public void onClick(View v) {
            onBackPressed();
        }
    }

    class OpenFileClickListener implements View.OnClickListener {
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Above API 23 a FileProvider content URI with this authority is used, since plain
            // file URIs cannot be shared there; the read-permission flag lets the viewer open it.
            if (Build.VERSION.SDK_INT > 23) {
                intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), "com.lannovex.pdftools.provider", mergefilename), "application/pdf");
            } else {
                intent.setDataAndType(Uri.fromFile(mergefilename), "application/pdf");
            }
            // Added to the flags, so the read grant above is kept.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            Intent chooser = Intent.createChooser(intent, "Open File");
            try {
                startActivity(chooser);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "No app to read PDF File", Toast.LENGTH_LONG).show();
            }
        }
    }

    private class InterstitialAdListener extends AdListener {
        public void onAdLoaded() {
        }

        public void onAdFailedToLoad(int errorCode) {
        }

        /**
         * Leaving the screen waits until the user closes the ad.
         */
        public void onAdClosed() {
            super.onAdClosed();
            BackScreen();
        }
    }

    public class creatingPDF extends AsyncTask<String, String, String> {

        /**
         * Besides dismissing the dialog, it sets the flag the merge loop checks and cancels the
         * task; a cancelled AsyncTask does not run onPostExecute, so no success message follows.
         */
        class CancelClickListener implements DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int which) {
                pd.dismiss();
                isCanceled = true;
                creatingpdf.cancel(true);
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Merge_Pdf.this);
            pd.setIndeterminate(false);
            // Not cancelable by back or outside taps, so the Cancel button is the only way to stop
            // a merge.
            pd.setCancelable(false);
            pd.setTitle("Converting");
            pd.setMessage("Please wait...");
            // The horizontal style shows the count against setMax.
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The maximum is the file count, so with three files the bar reads 1, 2, 3 as each
            // file starts.
            pd.setMax(filePathArrayList.size());
            pd.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new CancelClickListener());
            pd.show();
        }

        /**
         * Returns "Successful" when the merge ends normally and null after any exception;
         * onPostExecute chooses its message from that.
         */
        protected String doInBackground(String... arg0) {
            FileOutputStream out = null;
            PdfReader pdfreader = null;
            try {
                Document document = new Document();
                // Opening this stream creates or truncates the output file before any input is
                // read. That is why the cancel branch and the catch below delete it.
                PdfCopy pdfcopy = new PdfCopy(document, out = new FileOutputStream(mergefilename.getAbsolutePath()));
                document.open();
                File f1 = new File(mergefilename.getAbsolutePath());
                // Pages are appended file by file in list order, so the order the user arranged is
                // the order in the output.
                for (int i = 0; i < filePathArrayList.size(); i++) {
                    pd.setProgress(i + 1);
                    if (!isCanceled) {
                        try {
                            pdfreader = new PdfReader(filePathArrayList.get(i));
                        } catch (InvalidPdfException e) {
                            // A file that is not a PDF fails the whole merge.
                            throw e;
                        }
                        pdfcopy.addDocument(pdfreader);
                        // Writes out this file's pages so its reader can be closed now.
                        pdfcopy.freeReader(pdfreader);
                        pdfreader.close();
                    } else {
                        // Cancelled by the user: discard the partial output and stop merging
                        isCanceled = false;
                        if (f1.exists()) {
                            f1.delete();
                        }
                        break;
                    }
                }
                pd.dismiss();
                // Closing the document finishes and writes the merged file.
                document.close();
                pdfreader.close();
                return "Successful";
            } catch (Exception e) {
                e.printStackTrace();
                // The reader and the output are closed, and the unfinished output is removed.
                Utils.closeFailed(pdfreader, out, mergefilename);
                return null;
            }
        }

        /**
         * A null result means the merge failed, so the list is kept for another try; otherwise the
         * list is cleared and the screen moves on.
         */
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            if (s == null) {
                Toast.makeText(getApplicationContext(), "Error When Creating", Toast.LENGTH_SHORT).show();
                return;
            }
            CustomSnakbar("Generated PDF", "OPEN FILE", coordinatorLayout);
            filePathArrayList.clear();
            adapter.notifyDataSetChanged();
            BackPressedAd();
        }
    }

    /**
     * Closes this screen and opens Generated_Pdf at pager position 0.
     */
    private void BackScreen() {
        finish();
        startActivity(new Intent(getApplicationContext(), Generated_Pdf.class).putExtra("PagerPosition", 0));
    }

    /**
     * The ad is shown only if it was created and has finished loading; then the listener's
     * onAdClosed calls BackScreen. In every other case the screen is left at once.
     */
    private void BackPressedAd() {
        if (this.admob_interstitial == null) {
            BackScreen();
        } else if (this.admob_interstitial.isLoaded()) {
            this.admob_interstitial.show();
        } else {
            BackScreen();
        }
    }

    /**
     * Started in onCreate so the ad may be loaded by the time a merge ends. Errors are only
     * printed, which leaves an ad that is null or unloaded, and BackPressedAd handles both.
     */
    private void LoadAd() {
        try {
            this.admob_interstitial = new InterstitialAd(this);
            this.admob_interstitial.setAdUnitId(Ad_Global.AD_Full);
            this.interstial_adRequest = new AdRequest.Builder().build();
            this.admob_interstitial.setAdListener(new InterstitialAdListener());
            this.admob_interstitial.loadAd(this.interstial_adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The title goes into the layout's own TextView and the toolbar's title is blanked, so it does
     * not show twice.
     */
    protected void setToolbar(String title_t) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.title_text)).setText(title_t);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_backpressed);
        toolbar.setNavigationOnClickListener(new ToolbarNavigationClickListener());
    }

    private void loadBannerAd() {
        this.admob_banner_view = (AdView) findViewById(R.id.banner_ad);
        this.banner_adRequest = new AdRequest.Builder().build();
        this.admob_banner_view.loadAd(this.banner_adRequest);
    }

    /**
     * The list is created before the adapter because the adapter keeps that instance. The adapter
     * is attached to the RecyclerView only in onActivityResult, after the first pick.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_merge_pdf);
            loadBannerAd();
            LoadAd();
            this.coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
            this.selectFileButtton = (Button) findViewById(R.id.select_pdf);
            this.filePathListView = (RecyclerView) findViewById(R.id.filepathlistview);
            filePathArrayList = new ArrayList<>();
            this.adapter = new Adapter(filePathArrayList);
            // The callback receives the adapter, which implements ItemTouchHelperAdapter, so touch
            // gestures can reach onItemMove and onItemDismiss.
            new ItemTouchHelper(new SimpleItemTouchHelperCallback(this.adapter)).attachToRecyclerView(this.filePathListView);
            this.filePathListView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            this.mergePdf = (FloatingActionButton) findViewById(R.id.mergeButton);
            setToolbar(getString(R.string.merge_pdf));
            this.FolderName = getString(R.string.merge_pdf_folder);
            this.dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + MainActivity.roootFolderName + "/" + this.FolderName);
            // mkdir creates only the last folder, so the root folder must already exist for this
            // to succeed.
            if (!this.dir.exists()) {
                this.dir.mkdir();
            }
            this.mergePdf.setOnClickListener(new MergeClickListener());
            this.selectFileButtton.setOnClickListener(new SelectFileClickListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1024 matches the picker's request code. Picked paths are appended, so repeated picks
        // accumulate and duplicates are kept.
        if (requestCode == 1024 && resultCode == RESULT_OK) {
            // The picker returns NormalFile objects under "ResultPickFILE"; only their paths are
            // kept.
            Iterator<NormalFile> iterator = data.<NormalFile>getParcelableArrayListExtra("ResultPickFILE").iterator();
            while (iterator.hasNext()) {
                filePathArrayList.add(iterator.next().getPath());
                // Attaching the adapter here is the first time the list is shown, since onCreate
                // does not set it.
                this.filePathListView.setAdapter(this.adapter);
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Both the toolbar's up arrow and its navigation listener lead to onBackPressed.
     */
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * The action button opens mergefilename through OpenFileClickListener, so it must be called
     * only after that field is set.
     */
    public void CustomSnakbar(String message, String action, View layout) {
        Snackbar snackbar = Snackbar.make(layout, message, Snackbar.LENGTH_LONG).setAction(action, new OpenFileClickListener());
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.DKGRAY);
        ((Button) sbView.findViewById(R.id.snackbar_action)).setTextColor(getResources().getColor(R.color.alphablue));
        ((TextView) sbView.findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Asks for the output name. The builder's buttons close the dialog after their handler runs,
     * so a blank or existing name shows a toast and the user must tap merge again.
     */
    void createPdf() {
        View promptsView = LayoutInflater.from(this).inflate(R.layout.pdf_name_prompt_menu, null);
        final EditText name = (EditText) promptsView.findViewById(R.id.inputpdfname);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(name.getWindowToken(), 0);
                String Pdfname = name.getText().toString();
                // Only an empty string is refused; a name of spaces passes, because the text is
                // not trimmed.
                if (Pdfname.equals("")) {
                    Toast.makeText(getApplicationContext(), "Name cannot be blank", Toast.LENGTH_LONG).show();
                    return;
                }
                // For the name "report" this gives report.pdf inside the merge folder under the
                // app's root folder on external storage.
                mergefilename = new File(Environment.getExternalStorageDirectory() + "/" + MainActivity.roootFolderName + "/" + FolderName + "/" + Pdfname + ".pdf");
                // An existing file is never overwritten, because opening the output stream would
                // truncate it.
                if (mergefilename.exists()) {
                    Toast.makeText(getApplicationContext(), "File name already exists", Toast.LENGTH_LONG).show();
                    return;
                }
                mMyDialog.dismiss();
                // Cleared so that a Cancel from an earlier merge cannot stop this one before its
                // first file.
                isCanceled = false;
                creatingpdf = new creatingPDF();
                creatingpdf.execute();
            }
        }).setNeutralButton("Cancel", null);
        // Kept so the OK handler can dismiss the dialog before the task starts.
        this.mMyDialog = alertDialogBuilder.show();
    }
}
