/*
 * Lets the user pick one PDF, type a message and choose pages, angle, layer and font, then writes
 * a copy of that PDF with the message drawn at the centre of each chosen page at half opacity.
 * Radio-group listeners keep the choices in fields, and the floating button checks the inputs
 * before it starts addWatermarkasyntask. That task reads the views on the UI thread, stamps the
 * pages with iText's PdfStamper on a worker thread, and reports back through a toast or a
 * snackbar. After a successful run the screen closes and opens Generated_Pdf, showing the
 * interstitial ad first when one has loaded.
 */
package com.lannovex.pdftools.Activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.IdRes;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lannovex.pdftools.R;
import com.lannovex.pdftools.Utility.Ad_Global;
import com.lannovex.pdftools.Utility.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfGState;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import com.vincent.filepicker.filter.entity.NormalFile;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The fields below are shared between the UI listeners and the background task, which reads
 * rotationValue, specificpage, watermark_overlay, isCanceled, filepath and dir while it runs and
 * sets destination.
 */
public class WaterMark_Pages extends AppCompatActivity {

    String TAG="Rotate";
    String FolderName;
    File dir;
    /**
     * Set by the progress dialog's Cancel button and reset by each click of the watermark button;
     * the page loop polls it to stop early.
     */
    boolean isCanceled=false;
    /**
     * Text rotation in degrees, one of 0, 45, 90 or 135, kept in step with the rotation radio
     * group and passed to ColumnText.showTextAligned.
     */
    int rotationValue=0;
    /**
     * True when only the page numbers typed in pg_no are stamped; it also decides whether the
     * button demands page numbers before running.
     */
    private boolean specificpage=false;
    /**
     * True draws the text on the over-content layer above the existing page content, false on the
     * under-content layer beneath it.
     */
    private boolean watermark_overlay=true;
    addWatermarkasyntask addWatermarkasyntask;
    CoordinatorLayout coordinatorLayout_watermark;
    RelativeLayout pdfname_layout;
    /**
     * filepath is the last path the picker returned; destination is the output file name inside
     * dir, set by the task once the page numbers pass its check.
     */
    String filepath,destination;
    EditText pg_no,watermark_Message;
    /**
     * Created anew in each task's onPreExecute and then updated by that task's progress calls.
     */
    ProgressDialog pd;
    Button selectFileButtton;
    TextView selectedPdfName;
    RadioGroup roatation_group,overlay_group,r_group;
    RadioButton d0,d90,d135,d45,overcontent,undercontent,all_pages,specific_page;
    FloatingActionButton watermarkButton;
    RelativeLayout pageno_layout;
    Spinner font_color,font_family,font_size,font_style;

    InterstitialAd admob_interstitial;
    AdRequest interstial_adRequest;
    private AdRequest banner_adRequest;
    private AdView admob_banner_view;

    /**
     * Leaves this screen for Generated_Pdf, passing PagerPosition 7 as an extra.
     */
    private void BackScreen() {
        finish();
        startActivity(new Intent(getApplicationContext(), Generated_Pdf.class).putExtra("PagerPosition",7));
    }

    /**
     * Route for leaving after a successful run: a loaded interstitial is shown and its onAdClosed
     * callback then calls BackScreen, otherwise BackScreen runs at once, so the user leaves the
     * screen either way.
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
     * Starts loading the interstitial during onCreate so it may be ready when a run succeeds; any
     * failure is only printed, which leaves BackPressedAd to fall through to BackScreen because
     * the ad is then null or not loaded.
     */
    private void LoadAd()
    {
        try {
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(Ad_Global.AD_Full);
            interstial_adRequest=new AdRequest.Builder().build();
            admob_interstitial.setAdListener(new InterstitialAdListener());
            admob_interstitial.loadAd(interstial_adRequest);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only closing matters here: it finishes the exit started by BackPressedAd. Load results need
     * no handling because BackPressedAd checks isLoaded itself.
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

    /**
     * Puts the title in the custom title_text view and blanks the toolbar's own title, so only
     * title_text shows it; both the navigation icon and onSupportNavigateUp route to
     * onBackPressed.
     */
    protected void setToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView title_tv=findViewById(R.id.title_text);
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
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Needs a banner_ad view in the layout; without it the null view throws, which onCreate's
     * catch absorbs, skipping the rest of its setup.
     */
    private void loadBannerAd() {
        admob_banner_view=findViewById(R.id.banner_ad);
        banner_adRequest=new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_mark__pages);
        // Every step below shares one try, so an exception in any of them leaves the later
        // listeners and the output folder unset.
        try {
            loadBannerAd();
            LoadAd();
            selectFileButtton=(Button)findViewById(R.id.select_pdf);
            pg_no=(EditText)findViewById(R.id.page_no_edittext);
            watermark_Message=(EditText)findViewById(R.id.watermark_message_edittext);
            selectedPdfName=(TextView)findViewById(R.id.name_of_pdf);
            r_group=(RadioGroup)findViewById(R.id.r_group);
            all_pages=(RadioButton)findViewById(R.id.rb1);
            specific_page=(RadioButton)findViewById(R.id.rb2);
            roatation_group=(RadioGroup)findViewById(R.id.rotation_group);
            d0=(RadioButton)findViewById(R.id.rotation0);
            d45=(RadioButton)findViewById(R.id.rotation45);
            d90=(RadioButton)findViewById(R.id.rotation90);
            d135=(RadioButton)findViewById(R.id.rotation135);
            overlay_group=(RadioGroup)findViewById(R.id.content_overlay_group);
            overcontent=(RadioButton)findViewById(R.id.overcontent);
            undercontent=(RadioButton)findViewById(R.id.undercontent);
            font_color=(Spinner)findViewById(R.id.fontcolor_spinner);
            font_family=(Spinner)findViewById(R.id.fontfamily_spinner);
            font_size=(Spinner)findViewById(R.id.fontsize_spinner);
            font_style=(Spinner)findViewById(R.id.fontstyle_spinner);
            coordinatorLayout_watermark=(CoordinatorLayout)findViewById(R.id.main_content);
            pageno_layout=(RelativeLayout)findViewById(R.id.page_no_layout);
            pdfname_layout=(RelativeLayout)findViewById(R.id.pdf_name_layout);
            watermarkButton=(FloatingActionButton)findViewById(R.id.rotatefButton);

            setToolbar(getString(R.string.add_watermark));
            setSpinner();

            // Keeps specificpage in step with the page-choice buttons and shows the page-number
            // row only for the specific-page choice.
            r_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                    if(specific_page.isChecked())
                    {
                        specificpage=true;
                        pageno_layout.setVisibility(View.VISIBLE);
                    }
                    if(all_pages.isChecked())
                    {
                        specificpage=false;
                        pageno_layout.setVisibility(View.GONE);
                    }
                }
            });

            // The four checks are separate ifs, but a radio group checks at most one button, so at
            // most one assignment happens per change.
            roatation_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                    if(d0.isChecked())
                    {
                        rotationValue=0;
                    }
                    if(d45.isChecked())
                    {
                        rotationValue=45;
                    }
                    if(d90.isChecked())
                    {
                        rotationValue=90;
                    }
                    if(d135.isChecked())
                    {
                        rotationValue=135;
                    }
                }
            });

            // Over-content puts the text above what the page already draws; under-content puts it
            // beneath, where opaque page content can hide it.
            overlay_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                    if(overcontent.isChecked())
                    {
                        watermark_overlay=true;
                    }
                    if(undercontent.isChecked())
                    {
                        watermark_overlay=false;
                    }
                }
            });

            // Validation runs in order: a file must be chosen, then a message entered, then, only
            // for specific pages, page numbers given in an accepted form; the first failure shows
            // its toast and sets flag to 1.
            watermarkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int flag=0;
                        // Cleared before each run so a Cancel from an earlier run does not stop
                        // the new one at its first page.
                        isCanceled=false;
                        // Accepts only digits, commas, spaces and slashes, the same characters the
                        // task splits on; "1, 3/5" passes, "1-3" does not.
                        String regex="[0-9, /,]+";
                        if(selectedPdfName.getText().toString().length()!=0)
                        {
                            if(watermark_Message.getText().toString().length()!=0) {
                                if (specificpage) {
                                    if(pg_no.getText().toString().length()!=0) {
                                        if(pg_no.getText().toString().matches(regex)){
                                            flag = 0;
                                        }else{
                                            flag = 1;
                                            Toast.makeText(getApplicationContext(),"Enter valid string format",Toast.LENGTH_SHORT).show();
                                        }
                                    }else {
                                        flag=1;
                                        Toast.makeText(getApplicationContext(),"Please Enter Page Numbers",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }else
                            {
                                flag=1;
                                Toast.makeText(getApplicationContext(),"Please Enter Watermark Message",Toast.LENGTH_SHORT).show();
                            }

                        }else
                        {
                            flag=1;
                            Toast.makeText(getApplicationContext(),"Please Select Files",Toast.LENGTH_SHORT).show();
                        }
                        // A new task object is made per run because an AsyncTask instance can be
                        // executed only once.
                        if(flag==0)
                        {
                            addWatermarkasyntask =new addWatermarkasyntask();
                            addWatermarkasyntask.execute();
                        }

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            // The output folder is the external storage root, then MainActivity.roootFolderName,
            // then the folder name string.
            FolderName=getString(R.string.add_watermark_folder);
            dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + MainActivity.roootFolderName +"/"+FolderName);
            // mkdir makes only the last folder, so this needs the root folder to exist already;
            // otherwise it returns false and dir stays missing.
            if (!dir.exists()) {
                dir.mkdir();
            }

            // Opens the picker for a single file with a pdf suffix; its result arrives in
            // onActivityResult under request code 1024.
            selectFileButtton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getApplicationContext(), NormalFilePickActivity.class);
                    i.putExtra("MaxNumber", 1);
                    i.putExtra("isNeedFolderList", true);
                    i.putExtra("Suffix",new String[] {"pdf"});
                    startActivityForResult(i, 1024);
                }
            });

        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Fills the four font spinners: colour, family and style names come from string-array
     * resources, and the task turns these entries into BaseColor constants,
     * Font.FontFamily.valueOf values and Font.getStyleValue bits.
     */
    private void setSpinner()
    {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.color_array, R.layout.my_spinner_item);
        adapter.setDropDownViewResource(R.layout.my_spinner_item);
        font_color.setAdapter(adapter);

        adapter = ArrayAdapter.createFromResource(this,
                R.array.fontfamily_array, R.layout.my_spinner_item);
        font_family.setAdapter(adapter);

        adapter = ArrayAdapter.createFromResource(this,
                R.array.fontstyle_array, R.layout.my_spinner_item);
        font_style.setAdapter(adapter);

        List<Integer> list = new ArrayList<Integer>();
        // Point sizes offered; the task parses the selected one back with Integer.valueOf, and
        // each is non-zero.
        int no[]={6,8,9,10,11,12,14,18,24,30,36,48,60,72};
        for (int i=0;i< no.length;i++) {
            list.add(no[i]);
        }
        ArrayAdapter<Integer> dataAdapter = new ArrayAdapter<Integer>(this,R.layout.my_spinner_item, list);
        dataAdapter.setDropDownViewResource(R.layout.my_spinner_item);
        font_size.setAdapter(dataAdapter);
    }

    /**
     * Shows a long dark snackbar whose action button opens the file named by destination in dir,
     * in a PDF viewer the user picks, whatever message is shown.
     */
    public void CustomSnakbar(String message, String action, View layout){
        Snackbar snackbar = Snackbar.make(layout, message, Snackbar.LENGTH_LONG)
                .setAction(action, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent target = new Intent(Intent.ACTION_VIEW);
                        // destination holds the name set by the latest task that passed its page
                        // check, so after a "notfound" result it still names the earlier output,
                        // if any.
                        target.setDataAndType(Uri.fromFile(new File(dir.getAbsolutePath()+"/"+destination)),"application/pdf");
                        // FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the back stack once the
                        // user leaves it.
                        target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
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
        // snackbar_action and snackbar_text are the Snackbar's own view ids in the design support
        // library, looked up here to recolour its button and text.
        Button button = (Button) sbView.findViewById(R.id.snackbar_action);
        button.setTextColor(getResources().getColor(R.color.alphablue));
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * onPreExecute copies the inputs and shows the progress dialog, doInBackground writes the file
     * and returns "Successful", "notfound" or null, and onPostExecute turns that result into
     * feedback.
     */
    public class addWatermarkasyntask extends AsyncTask<String,String,String>{
        PdfReader reader;
        FileOutputStream out;
        /**
         * Starts true for every run, since each run builds a new task; it turns false when any
         * requested page is past the end.
         */
        boolean checkedPAge=true;
        /**
         * n is the page count of the source; invalidpage holds the last out-of-range page number
         * found.
         */
        int n,invalidpage;
        String[] PageNoList;
        String message,fontstyle,fontcolor,fontfamily;
        int fontsize;
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                pd = new ProgressDialog(WaterMark_Pages.this);
                pd.setIndeterminate(false);
                pd.setCancelable(false);
                pd.setTitle("Converting");
                pd.setMessage("Please Wait...");
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Cancel both raises isCanceled, which the page loop checks, and cancels the task;
                // after cancel, AsyncTask calls onCancelled instead of onPostExecute, so no toast
                // or snackbar follows.
                pd.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                pd.dismiss();
                                isCanceled = true;
                                addWatermarkasyntask.cancel(true);
                            }
                        });
                pd.show();
                // View contents are read here on the UI thread and kept in fields, so
                // doInBackground works from these copies. Entries are split on runs of commas,
                // spaces and slashes, so "1, 3/5" gives pages 1, 3 and 5. When all pages is
                // chosen the split result is not used.
                PageNoList=pg_no.getText().toString().trim().split("[, /]+");
                message=watermark_Message.getText().toString();
                fontstyle=font_style.getSelectedItem().toString();
                fontcolor=font_color.getSelectedItem().toString();
                fontfamily=font_family.getSelectedItem().toString();
                // The size spinner holds Integer items, so their text parses straight back to the
                // number.
                fontsize=Integer.valueOf(font_size.getSelectedItem().toString());
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The result is written into dir, over a file picked from there.
                reader=Utils.openReader(filepath, dir, null);
                n=reader.getNumberOfPages();
                // Progress runs from 1 to n, one step per page, whether or not that page is
                // stamped.
                pd.setMax(n);
                List<Integer> selectpages=new ArrayList<Integer>();
                // Each split entry becomes a page number; an entry such as ", 3" splits to an
                // empty first element, which Integer.valueOf rejects, so the run ends in the catch
                // with a null result.
                if(specificpage){
                    for (int s=0;s<PageNoList.length;s++)
                        selectpages.add(Integer.valueOf(PageNoList[s].trim()));
                }

                // Only pages above n are flagged; with n = 5 and "2, 9, 12", both 9 and 12 fail
                // and invalidpage ends as 12, the last one seen.
                for(int i=0;i<selectpages.size();i++)
                {
                    if(selectpages.get(i)>n) {
                        invalidpage=selectpages.get(i);
                        checkedPAge = false;
                    }
                }

                // With any out-of-range page, no output stream is opened, so nothing in dir is
                // replaced.
                if(checkedPAge) {
                    String filename=filepath.substring(filepath.lastIndexOf("/")+1);
                    // Keeps the name up to the first ".pdf" in any letter case and appends ".pdf";
                    // "/sdcard/Docs/Report.PDF" gives "Report.pdf". A name with no ".pdf" makes
                    // indexOf return -1, and substring then throws into the catch.
                    destination = filename.substring(0,filename.toLowerCase().indexOf(".pdf")) + ".pdf";

                    // The stamper writes the source pages plus the added text to this stream; out
                    // is kept in a field so the catch can close it.
                    PdfStamper stamper = new PdfStamper(reader, out = new FileOutputStream(dir.getAbsolutePath()+"/"+destination));
                    Font f=null;
                    // A font is built from the spinner choices only when the size is non-zero and
                    // all three names are filled; otherwise the fallback is 30 pt Times Roman in
                    // blue.
                    if(fontsize!=0 && fontcolor.length()!=0 && fontfamily.length()!=0&& fontstyle.length()!=0) {
                        // The colour name picks a BaseColor constant; a name outside these nine
                        // leaves f null.
                        if(fontcolor.equals("BLACK")) {
                            f = new Font(Font.FontFamily.valueOf(fontfamily), fontsize, Font.getStyleValue(fontstyle),BaseColor.BLACK);
                        }else if(fontcolor.equals("GRAY")) {
                            f = new Font(Font.FontFamily.valueOf(fontfamily), fontsize, Font.getStyleValue(fontstyle),BaseColor.GRAY);
                        }else if(fontcolor.equals("YELLOW")) {
                            f = new Font(Font.FontFamily.valueOf(fontfamily), fontsize, Font.getStyleValue(fontstyle),BaseColor.YELLOW);
                        }else if(fontcolor.equals("BLUE")) {
                            f = new Font(Font.FontFamily.valueOf(fontfamily), fontsize, Font.getStyleValue(fontstyle),BaseColor.BLUE);
                        }else if(fontcolor.equals("GREEN")) {
                            f = new Font(Font.FontFamily.valueOf(fontfamily), fontsize, Font.getStyleValue(fontstyle),BaseColor.GREEN);
                        }else if(fontcolor.equals("ORANGE")) {
                            f = new Font(Font.FontFamily.valueOf(fontfamily), fontsize, Font.getStyleValue(fontstyle),BaseColor.ORANGE);
                        }else if(fontcolor.equals("PINK")) {
                            f = new Font(Font.FontFamily.valueOf(fontfamily), fontsize, Font.getStyleValue(fontstyle),BaseColor.PINK);
                        }else if(fontcolor.equals("RED")) {
                            f = new Font(Font.FontFamily.valueOf(fontfamily), fontsize, Font.getStyleValue(fontstyle),BaseColor.RED);
                        }else if(fontcolor.equals("WHITE")) {
                            f = new Font(Font.FontFamily.valueOf(fontfamily), fontsize, Font.getStyleValue(fontstyle),BaseColor.WHITE);
                        }
                    }else
                    {
                        f = new Font(Font.FontFamily.TIMES_ROMAN, 30,
                                Font.NORMAL, BaseColor.BLUE);
                    }

                    // iText numbers pages from 1 to n. Progress is set before the cancel check, so
                    // the bar shows the page where the loop stopped.
                    for (int i = 1; i <= n; i++) {
                        pd.setProgress(i);
                        if(isCanceled)
                            break;
                        // Both branches draw the same way; the specific branch only skips pages
                        // absent from selectpages, and a number typed twice still stamps its page
                        // once, because contains is asked once per page.
                        if(specificpage){
                            if(!selectpages.contains(i)) {
                                continue;
                            }
                            Rectangle pagesize = reader.getPageSize(i);
                            // Page centre from the page size; for an A4 page of 595 by 842 points
                            // with its origin at 0, x = 297.5 and y = 421.
                            float x = (pagesize.getLeft() + pagesize.getRight()) / 2;
                            float y = (pagesize.getTop() + pagesize.getBottom()) / 2;
                            PdfContentByte over_under_content;

                            if(watermark_overlay)
                                over_under_content = stamper.getOverContent(i);
                            else
                                over_under_content = stamper.getUnderContent(i);

                            Phrase phrase =new Phrase(message, f);
                            // saveState and restoreState bracket the opacity change, so the
                            // graphics state on this layer goes back to what it was once the text
                            // is drawn.
                            over_under_content.saveState();
                            PdfGState gs1 = new PdfGState();
                            // A fill opacity of 0.5 makes the text fill half transparent.
                            gs1.setFillOpacity(0.5f);
                            over_under_content.setGState(gs1);
                            // ALIGN_CENTER centres the phrase on x with its baseline at y, and
                            // rotationValue turns it that many degrees anticlockwise around that
                            // point.
                            ColumnText.showTextAligned(over_under_content, Element.ALIGN_CENTER,phrase, x, y, rotationValue);
                            over_under_content.restoreState();
                        }else{

                            Rectangle pagesize = reader.getPageSize(i);
                            float x = (pagesize.getLeft() + pagesize.getRight()) / 2;
                            float y = (pagesize.getTop() + pagesize.getBottom()) / 2;
                            PdfContentByte over_under_content;
                            if(watermark_overlay)
                                over_under_content = stamper.getOverContent(i);
                            else
                                over_under_content = stamper.getUnderContent(i);
                            Phrase phrase =new Phrase(message, f);
                            over_under_content.saveState();
                            PdfGState gs1 = new PdfGState();
                            gs1.setFillOpacity(0.5f);
                            over_under_content.setGState(gs1);
                            ColumnText.showTextAligned(over_under_content, Element.ALIGN_CENTER,phrase, x, y, rotationValue);
                            over_under_content.restoreState();
                        }
                    }
                    // Closing the stamper writes the finished PDF to out; after a Cancel the loop
                    // has stopped early, and the file is still written with text on only the pages
                    // reached.
                    stamper.close();
                    reader.close();
                }
                else {
                    // No output was opened on this path, so only the reader needs closing.
                    reader.close();
                    return "notfound";
                }

            }catch (Exception e)
            {
                e.printStackTrace();
                // The reader and the output are closed, and the unfinished output is removed.
                Utils.closeFailed(reader, out, new File(dir.getAbsolutePath()+"/"+destination));
                return null;
            }
            return "Successful";
        }

        /**
         * Runs on the UI thread with the result of doInBackground and is skipped after a cancel.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            if(s==null)
                Toast.makeText(getApplicationContext(), "Error When Creating", Toast.LENGTH_SHORT).show();
            else if(s.equals("notfound"))
            {
                // Passes a single space as the action label, so the action button shows no visible
                // text.
                CustomSnakbar("PDF does not contain Page No. "+invalidpage," ", coordinatorLayout_watermark);
            }
            else {
                CustomSnakbar("Generated PDF File.", "VIEW FILES", coordinatorLayout_watermark);
                // A success clears the inputs and then leaves the screen through BackPressedAd.
                pg_no.setText("");
                selectedPdfName.setText("");
                watermark_Message.setText("");
                pdfname_layout.setVisibility(View.VISIBLE);
                BackPressedAd();
            }
        }
    }

    /**
     * Handles only the picker's request code 1024; a result other than RESULT_OK keeps the
     * previous filepath and shown name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1024:
                if (resultCode == RESULT_OK) {
                    ArrayList<NormalFile> list = data.getParcelableArrayListExtra("ResultPickFILE");
                    // The loop keeps the last path in the list; an empty list leaves filepath as
                    // it was.
                    for (NormalFile file : list) {
                        filepath=(file.getPath());
                    }
                    // An empty path, or none when Done is tapped with no file ticked before any
                    // was picked, hides the name row instead of showing an empty name.
                    if(filepath!=null && filepath.length()!=0) {
                        selectedPdfName.setText(filepath);
                        pdfname_layout.setVisibility(View.VISIBLE);
                    }
                    else {
                        selectedPdfName.setText(" ");
                        pdfname_layout.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }
}
