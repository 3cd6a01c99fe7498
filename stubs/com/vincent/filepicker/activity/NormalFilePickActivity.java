/*
 * Stand-in for the picker screen of the file-picker library com.vincent.filepicker (not served by
 * any registry). It lists the files under external storage whose names end with one of the
 * "Suffix" extras, lets the user tick up to "MaxNumber" of them and, on "Done", returns RESULT_OK
 * with the ticked files, in the order ticked, as the parcelable array list "ResultPickFILE".
 * Back without picking returns no result.
 */
package com.vincent.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.vincent.filepicker.filter.entity.NormalFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NormalFilePickActivity extends Activity {
    private static final String MAX_NUMBER = "MaxNumber";
    private static final String SUFFIX = "Suffix";
    private static final String RESULT_PICK_FILE = "ResultPickFILE";

    private final List<String> paths = new ArrayList<>();
    private final ArrayList<NormalFile> picked = new ArrayList<>();
    private int maxNumber;
    private String[] suffixes;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxNumber = getIntent().getIntExtra(MAX_NUMBER, 9);
        suffixes = getIntent().getStringArrayExtra(SUFFIX);
        if (suffixes == null) {
            suffixes = new String[0];
        }
        // This stub walks external storage itself, skipping hidden entries, and fills the list
        // from that walk; the library's picker instead queries the MediaStore files table through
        // a loader, so files the media index has not seen would not appear there.
        collect(Environment.getExternalStorageDirectory());

        // The screen is built in code as a Done button above a plain ListView, not the library's
        // toolbar-and-RecyclerView layout; Flow.pick finds both views by these child positions.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(RESULT_PICK_FILE, picked));
                finish();
            }
        });
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(position);
            }
        });
        layout.addView(done);
        layout.addView(listView);
        setContentView(layout);
    }

    private void toggle(int position) {
        String path = paths.get(position);
        for (int i = 0; i < picked.size(); i++) {
            if (picked.get(i).getPath().equals(path)) {
                picked.remove(i);
                listView.setItemChecked(position, false);
                return;
            }
        }
        if (picked.size() >= maxNumber) {
            listView.setItemChecked(position, false);
            Toast.makeText(this, "At most " + maxNumber + " files", Toast.LENGTH_SHORT).show();
            return;
        }
        picked.add(new NormalFile(path));
        listView.setItemChecked(position, true);
    }

    private void collect(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isHidden()) {
                continue;
            }
            if (file.isDirectory()) {
                collect(file);
            } else if (matches(file.getName())) {
                paths.add(file.getAbsolutePath());
            }
        }
    }

    private boolean matches(String name) {
        for (String suffix : suffixes) {
            if (name.toLowerCase().endsWith("." + suffix.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
