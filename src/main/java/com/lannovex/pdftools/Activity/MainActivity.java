/*
 * Sets up the main screen with a toolbar, asks for write access to external storage and makes sure
 * the app's folder exists there. onRequestPermissionsResult tries the folder again once access is
 * granted. The home fragment goes into the container only on a fresh start.
 */
package com.lannovex.pdftools.Activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lannovex.pdftools.Fragment.HomeFragment;
import com.lannovex.pdftools.R;

import java.io.File;

/**
 * Main screen: shows the grid of tools and creates the app's folder under external storage, in
 * which each tool makes its own subfolder.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Folder name under the external storage root; the tests build each tool's folder as
     * roootFolderName + "/" + tool name.
     */
    public static String roootFolderName = "PdfTools";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.title_text)).setText(getString(R.string.app_name));
        // The app name is shown in the toolbar's title_text view, so the toolbar's own title is
        // blanked to keep it from showing twice.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        createRootFolder();
        // After a recreation the fragment manager restores the existing HomeFragment, and adding
        // another would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createRootFolder();
        }
    }

    private void createRootFolder() {
        File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + roootFolderName);
        if (!root.exists()) {
            root.mkdirs();
        }
    }
}
