/*
 * Lets the user browse external storage one folder at a time and tick files in it. open refills
 * mFiles in place and notifies mAdapter, which shows that same list. A click either opens a folder
 * or toggles a FileEntry in mSelected, matched by absolute path, so picks survive moving between
 * folders. done hands back the picks only when there is at least one, and back climbs one folder
 * until it reaches the root.
 */
package com.selnotro.atwork.modules.file.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.file.FileEntry;
import com.selnotro.atwork.support.AtworkBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks files of the device's storage, folder by folder; done returns them as
 * "GET_FILE_LIST_FLAG", a list of FileEntry.
 */
public class FileSelectActivity extends AtworkBaseActivity {

    public enum SelectMode {
        UPLOAD, SEND
    }

    /**
     * The adapter's backing list; it is cleared and refilled rather than replaced, because the
     * adapter keeps this same object.
     */
    private final List<File> mFiles = new ArrayList<>();
    /**
     * Picks from every folder visited; they are kept when the shown folder changes.
     */
    private final ArrayList<FileEntry> mSelected = new ArrayList<>();
    private File mDir;
    private File mRoot;
    private boolean mSingleSelect;
    private ArrayAdapter<File> mAdapter;
    private TextView mTitle;

    /**
     * When singleSelect is true, each new pick replaces the previous one.
     */
    public static Intent createIntent(Context context, SelectMode mode, boolean singleSelect) {
        Intent intent = new Intent(context, FileSelectActivity.class);
        intent.putExtra("select_mode", mode);
        intent.putExtra("single_select", singleSelect);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_select);
        // Without the extra the screen picks many files.
        mSingleSelect = getIntent().getBooleanExtra("single_select", false);
        mTitle = findViewById(R.id.title_bar_common_title);
        findViewById(R.id.title_bar_common_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.title_bar_common_right_text).setOnClickListener(v -> done());
        ListView list = findViewById(R.id.file_list);
        mAdapter = new ArrayAdapter<File>(this, android.R.layout.simple_list_item_multiple_choice, mFiles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The checked state is worked out again from mSelected on every bind, so a
                // recycled row never keeps a tick from another file.
                CheckedTextView view = (CheckedTextView) (null == convertView ? LayoutInflater.from(getContext())
                        .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false) : convertView);
                File file = getItem(position);
                view.setText(file.isDirectory() ? file.getName() + "/" : file.getName());
                view.setChecked(indexOf(file) >= 0);
                return view;
            }
        };
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> onFileClick(mFiles.get(position)));
        // Browsing starts at this root, and back at the root leaves the screen.
        mRoot = Environment.getExternalStorageDirectory();
        open(mRoot);
    }

    /**
     * A linear scan by absolute path; -1 means the file is not picked.
     */
    private int indexOf(File file) {
        for (int i = 0; i < mSelected.size(); i++) {
            if (mSelected.get(i).path.equals(file.getAbsolutePath())) {
                return i;
            }
        }
        return -1;
    }

    private void open(File dir) {
        mDir = dir;
        // The root shows the generic title; any other folder shows its own name.
        mTitle.setText(dir.equals(mRoot) ? getString(R.string.select_file) : dir.getName());
        mFiles.clear();
        File[] files = dir.listFiles();
        // listFiles gives null when the folder can't be listed, and the list then stays empty.
        if (null != files) {
            // Folders come first, then names with case ignored; for example, folder "z" with files
            // "B.txt" and "a.txt" gives z/, a.txt, B.txt.
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
            mFiles.addAll(Arrays.asList(files));
        }
        mAdapter.notifyDataSetChanged();
    }

    private void onFileClick(File file) {
        if (file.isDirectory()) {
            open(file);
            return;
        }
        int index = indexOf(file);
        // Tapping a picked file again unticks it.
        if (index >= 0) {
            mSelected.remove(index);
        } else {
            // In single-select mode the earlier pick is dropped, so at most one file is ever held.
            if (mSingleSelect) {
                mSelected.clear();
            }
            // The size is read when the file is ticked.
            mSelected.add(new FileEntry(file.getAbsolutePath(), file.getName(), file.length()));
        }
        mAdapter.notifyDataSetChanged();
    }

    private void done() {
        if (mSelected.isEmpty()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("GET_FILE_LIST_FLAG", mSelected);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // A folder below the root goes up to its parent instead of closing the screen.
        if (!mDir.equals(mRoot)) {
            open(mDir.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
