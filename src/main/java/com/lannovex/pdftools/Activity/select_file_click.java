/*
 * Lets the user browse storage for a PDF and hands its path back to the calling screen. onCreate
 * fills the first list with one entry per storage volume. Tapping a volume calls getDir, which
 * hides that list and fills the second list with the folder's visible subfolders and PDF files.
 * The field flag records that the folder list is showing, so onBackPressed either returns to the
 * volume list or, when flag is 0, finishes with result code 3. The result carries the chosen path
 * in the "Filepath" extra, which stays empty if no file was picked.
 */
package com.lannovex.pdftools.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannovex.pdftools.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class select_file_click extends AppCompatActivity {
    private AdView admob_banner_view;
    private AdRequest banner_adRequest;
    File file;
    ListView list;
    ListView list1;
    TextView text;
    /**
     * flag is 1 while the folder list (list1) is shown and 0 while the volume list is shown, and
     * onBackPressed branches on it.
     */
    int flag = 0;
    /**
     * flaglist is 1 when getDir is called from a volume entry, which stops getDir adding the "../"
     * entry, and 0 when it is called from inside a folder.
     */
    int flaglist = 0;
    String root;
    String storage_directory;
    /**
     * item1 and path1 are parallel: the label shown at a position in list1 and the full path at
     * the same index; item and path pair up the same way for the volume list.
     */
    private List<String> item1 = null;
    private List<String> path1 = null;
    ArrayAdapter<String> fileList,fileList1;
    private List<String> item,path;
    /**
     * Path returned to the caller; it stays empty unless a file was tapped.
     */
    String filepath;
    /**
     * Puts the title into the layout's own title_text view and blanks the toolbar's built-in title
     * so the text is not shown twice; the navigation arrow goes through onBackPressed, so it
     * follows the same two-level back rule as the back key.
     */
    protected void setToolbar(String title_t) {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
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
    }   private void loadBannerAd(){
        // Builds a smart banner inside the adView container, which is hidden until an ad loads or
        // opens and is hidden again if loading fails, so no empty space shows when there is no ad.
        final RelativeLayout layout = (RelativeLayout)findViewById(R.id.adView);
        layout.setVisibility(View.GONE);
        // Set the adSize and adUnitId for the AdView programmatically.
        admob_banner_view = new AdView(this);
        admob_banner_view.setAdSize(AdSize.SMART_BANNER);
        admob_banner_view.setAdUnitId(getString(R.string.ad_banner));
        banner_adRequest = new AdRequest.Builder()
                .build();
        layout.addView(admob_banner_view);
        admob_banner_view.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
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
        setContentView(R.layout.activity_pick_file);

        loadBannerAd();

        setToolbar("Select File to Convert");

        list = (ListView)findViewById(R.id.listview);
        list1 = (ListView)findViewById(R.id.listview1);
        text = (TextView)findViewById(R.id.file_browser_path);
        root = Environment.getExternalStorageDirectory().getPath();
        item = new ArrayList<>();
        path = new ArrayList<>();
        item.clear();
        filepath = "";
        try {
            // On KitKat and above, getExternalFilesDirs returns one app folder per volume, and an
            // entry can be null for a volume that is not available, which is why each entry is
            // checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                File[] dirs = getExternalFilesDirs(null);
                for (File dir : dirs) {
                    if (dir != null) {
                        String path_back = dir.getPath();
                        // The volume root is the part of the app folder path before "/Android";
                        // for example "/storage/emulated/0/Android/data/x/files" gives
                        // "/storage/emulated/0".
                        String[] path_segments = path_back.split("/Android");
                        storage_directory = path_segments[0];

                        boolean isSdPresent = false;

                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//LOLLIPOP and above
                            try {
                                // On Lollipop and above each volume is asked directly whether it
                                // is removable; if that call throws, the volume is listed as
                                // internal.
                                isSdPresent = android.os.Environment.isExternalStorageRemovable(dir);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else { //Below LOLLIPOP
                            // Below Lollipop only the primary volume, the first entry, can be asked
                            // whether it is removable. The other entries are secondary volumes.
                            isSdPresent = dir != dirs[0] || android.os.Environment.isExternalStorageRemovable();
                        }

                        // A removable volume is labelled SD Storage and any other is labelled
                        // Internal Storage; each branch adds to item and path together so the two
                        // lists keep the same indices.
                        if (isSdPresent) {
                            item.add("SD Storage");
                            path.add(storage_directory);
                        } else {
                            item.add("Internal Storage");
                            path.add(storage_directory);
                        }
                    }
                }
            } else { //Below KITKAT
                // Before KitKat only the primary external storage is offered.
                item.add("Internal Storage");
                storage_directory = Environment.getExternalStorageDirectory().getAbsolutePath();
                path.add(storage_directory);
            }
        } catch (Exception e) {
            // An exception here keeps whatever volumes were added before it.
            e.printStackTrace();
        }
        fileList = new ArrayAdapter<>(this,R.layout.list_item_layout, R.id.list_item_tv, item);
        list.setAdapter(fileList);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entering from a volume sets flaglist so the volume's top folder gets no "../"
                // entry.
                flaglist = 1;
                getDir(path.get(position));
            }
        });
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                // Folders opened from inside the folder list do get a "../" entry.
                flaglist = 0;

                // Tapping the "../" entry does not list the parent folder: it goes through
                // onBackPressed, which, with flag at 1, returns to the volume list.
                if (position == 0 && item1.get(0).equals("../") && path.size() != 0) {
                    // only the first storage root is compared before going back
                    if (text.getText().toString().equals(path.get(0))) {
                        text.setText("");
                    }
                    onBackPressed();
                    return;
                }
                // path1 holds the full path for the tapped label.
                file = new File(path1.get(position));
                if (file.isDirectory()) {
                    if (file.canRead()) {
                        getDir(path1.get(position));
                    } else {
                        // An unreadable folder only gets a notice; its OK button just closes the
                        // dialog and the current listing stays.
                        new AlertDialog.Builder(new ContextThemeWrapper(select_file_click.this, R.style.myDialog))
                                .setIcon(R.mipmap.ic_launcher)
                                .setTitle("["
                                        + file.getName() + "] folder can't be read!")
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                            }
                                        }).show();
                    }
                } else {
                    // Clearing flag before onBackPressed makes it take the finish branch, so
                    // tapping a file returns its path at once.
                    flag = 0;
                    filepath=(path1.get(position));
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Shows one folder's contents in list1, hides the volume list and writes the folder path into
     * the path label. It rebuilds item1 and path1 from scratch on each call, in the order
     * listFiles returns them, with no sorting.
     */
    private void getDir(String dirPath) {
        flag = 1;
        list.setVisibility(View.GONE);
        text.setText(dirPath);
        item1=new ArrayList<>();
        path1=new ArrayList<>();
        File f = new File(dirPath);
        File[] files = f.listFiles();
        // The "../" entry points at the parent path and sits at index 0, which the click handler
        // checks for.
        if(flaglist!=1)
        {
            item1.add("../");
            path1.add(f.getParent());
        }

        String pdfPattern = ".pdf";
        String pdfPattern1 = ".Pdf";
        if(files!=null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // Hidden entries are skipped; of the rest, folders are listed with a trailing
                // slash, and files only if their name ends in ".pdf" or ".Pdf", so "a.PDF" is left
                // out.
                if (!file.isHidden())
                    if (file.isDirectory()) {
                        // The app's own root folder under primary external storage is left out of
                        // the listing.
                        String newString = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + MainActivity.roootFolderName;
                        if (!file.getAbsolutePath().equals(newString)) {
                            item1.add(file.getName() + "/");
                            path1.add(file.getPath());
                        }
                    } else {
                        if (file.getName().endsWith(pdfPattern)||file.getName().endsWith(pdfPattern1)) {
                            item1.add(file.getName());
                            path1.add(file.getPath());
                        }
                    }
            }
        }
        else {
            // listFiles gives null when the path can't be listed as a folder; a folder with no
            // entries gives an empty array, shows no toast and leaves at most the "../" entry.
            Toast.makeText(getApplicationContext(),"Folder is empty",Toast.LENGTH_SHORT).show();
        }
        list1.setVisibility(View.VISIBLE);
        // A new adapter is set on each call because item1 is replaced by a fresh list.
        fileList1 = new ArrayAdapter<>(this, R.layout.list_item_layout, R.id.list_item_tv, item1);
        list1.setAdapter(fileList1);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        try {
            // Back works on two levels: with flag at 1 it leaves a folder for the volume list and
            // clears the path label; with flag at 0 it finishes.
            if (flag == 1) {
                list1.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
                text.setText("");

                flag = 0;
            } else {
                // The starting intent is reused as the result, so any extras the caller sent come
                // back along with "Filepath", and the result code is 3.
                Intent in = getIntent();
                in.putExtra("Filepath",filepath);
                setResult(3, in);
                finish();//finishing activity
            }
        } catch (Exception ignored) {
        }
    }
}
