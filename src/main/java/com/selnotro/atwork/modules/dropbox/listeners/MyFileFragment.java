/*
 * Lists one folder of a dropbox at a time for whichever DropboxBaseActivity hosts it, reading the
 * host's sourceType, sourceId and mode and driving its title, buttons and mode. mPath is the stack
 * of opened folders, and currentFolderId, the last folder's id or "" at the root, is the target of
 * every list, upload, new-folder and move call. refresh loads the folder and sort puts folders
 * first, then orders by time or name. Checked files are tracked by id in mSelectedFileCodes and,
 * through the host's toggleSelect, in the host; clearSelected empties both, including the static
 * DropboxBaseActivity.selectedFiles.
 */
package com.selnotro.atwork.modules.dropbox.listeners;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.dropbox.DropboxAsyncNetService;
import com.selnotro.atwork.infrastructure.model.Dropbox;
import com.selnotro.atwork.infrastructure.model.file.FileEntry;
import com.selnotro.atwork.manager.DropboxApi;
import com.selnotro.atwork.modules.dropbox.activity.DropboxBaseActivity;
import com.selnotro.atwork.modules.dropbox.activity.FileDetailActivity;
import com.selnotro.atwork.modules.dropbox.component.SortedTimeAndNamePopup;
import com.selnotro.atwork.modules.file.util.FileIconResolver;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.FileSizeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The folders and files of one dropbox (the user's, or a discussion's or org's space), a folder at
 * a time: open a folder, go back up, add a folder, upload, select, delete and move.
 */
public class MyFileFragment extends BaseFragment {

    /**
     * Time shows the newest first and Name sorts A to Z ignoring case; in both, folders come
     * before files.
     */
    public enum SortMode {
        Time, Name
    }

    /**
     * The entries of the open folder in display order. The click listeners index it by list
     * position, so every change must be followed by notifyDataSetChanged, which sort does.
     */
    private final List<Dropbox> mFiles = new ArrayList<>();
    /** The folders opened from the root, the current one last. */
    private final List<Dropbox> mPath = new ArrayList<>();
    /**
     * Ids (mFileId) of the files checked here. The adapter reads it for checkbox state, and delete
     * and move copy it before sending.
     */
    private final Set<String> mSelectedFileCodes = new HashSet<>();
    /** The files picked to move while the user finds the folder to move them to. */
    private final List<String> mMovingIds = new ArrayList<>();
    /**
     * Starts as Time, matching the sort applied on the first load.
     */
    private SortMode mSortMode = SortMode.Time;
    /**
     * This fragment's copy of the host's mode, set by the change*Mode methods and read by
     * onFileClick and the adapter. The long-press handler reads host().mode instead.
     */
    private DropboxBaseActivity.Mode mMode = DropboxBaseActivity.Mode.Normal;

    private FileAdapter mAdapter;
    private TextView mEmptyView;
    private TextView mSortText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_file, container, false);
        ListView list = view.findViewById(R.id.file_list);
        mEmptyView = view.findViewById(R.id.empty_text);
        mSortText = view.findViewById(R.id.sort_btn);
        mAdapter = new FileAdapter();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, v, position, id) -> onFileClick(mFiles.get(position)));
        // In Normal mode a long press switches the host to Select and passes the pressed entry to
        // onFileClick. Returning true in every mode consumes the press, so no ordinary click
        // follows it.
        list.setOnItemLongClickListener((parent, v, position, id) -> {
            if (DropboxBaseActivity.Mode.Normal == host().mode) {
                host().setMode(DropboxBaseActivity.Mode.Select);
                onFileClick(mFiles.get(position));
            }
            return true;
        });
        // The dropbox's own screen offers search and upload from its root.
        host().setPageTitle(null);
        host().uploadBtn.setVisibility(View.VISIBLE);
        view.findViewById(R.id.new_folder).setOnClickListener(v -> createNewFolder());
        mSortText.setOnClickListener(v -> {
            SortedTimeAndNamePopup popup = new SortedTimeAndNamePopup(mActivity);
            popup.setSortedMode(mSortMode);
            popup.setPopItemOnClickListener((title, position) -> {
                // Popup position 0 means time; any other position means name.
                setSortMode(0 == position ? SortMode.Time : SortMode.Name);
                popup.dismiss();
            });
            popup.toggleDropDown(mSortText);
        });
        // The first load runs here, after mAdapter exists, since refresh does nothing without it.
        refresh();
        // A file changed on another screen (renamed, moved, saved, deleted) shows here.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mFreshReceiver, new IntentFilter("ACTION_DROPBOX_DATA_FRESH"));
        return view;
    }

    /**
     * Each broadcast reloads whichever folder is open at that moment.
     */
    private final BroadcastReceiver mFreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This unregister pairs with the register in onCreateView, so each view lifetime holds a
        // single registration.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mFreshReceiver);
    }

    private DropboxBaseActivity host() {
        return (DropboxBaseActivity) mActivity;
    }

    /**
     * Example: after opening folder A and then B, mPath is [A, B] and this returns B's id. At the
     * root it returns "".
     */
    public String currentFolderId() {
        return mPath.isEmpty() ? "" : mPath.get(mPath.size() - 1).mFileId;
    }

    /** Reloads the current folder. */
    public void refresh() {
        // refresh can be reached before onCreateView has built the adapter; in that case nothing
        // is loaded.
        if (null == mAdapter) {
            return;
        }
        // The id is captured before the request so the reply can be matched against the folder
        // open when it arrives.
        String folderId = currentFolderId();
        DropboxAsyncNetService.listFiles(mActivity, host().sourceType, host().sourceId, folderId, new Listener() {
            @Override
            public void onDropboxOpsSuccess(List<Dropbox> dropboxes) {
                // The user may have opened another folder while this one loaded.
                if (!folderId.equals(currentFolderId())) {
                    return;
                }
                // The reply replaces the list rather than adding to it.
                mFiles.clear();
                mFiles.addAll(dropboxes);
                sort();
            }
        });
    }

    /** Reloads the folder once a change went through. */
    private final Listener mRefreshOnSuccess = new Listener() {
        @Override
        public void onDropboxOpsSuccess(List<Dropbox> dropboxes) {
            refresh();
        }
    };

    public void setSortMode(SortMode sortMode) {
        mSortMode = sortMode;
        mSortText.setText(SortMode.Time == sortMode ? R.string.sorted_by_time : R.string.sorted_by_name);
        sort();
    }

    private void sort() {
        // The time comparator puts b before a, so a larger mLastModifyTime comes first. Example:
        // entries with times 100 and 200 show 200 first.
        Comparator<Dropbox> order = SortMode.Name == mSortMode
                ? (a, b) -> a.mFileName.compareToIgnoreCase(b.mFileName)
                : (a, b) -> Long.compare(b.mLastModifyTime, a.mLastModifyTime);
        // Folders always come first: a folder against a file returns -1 for the folder, and only
        // same-kind pairs use the chosen order. Example: by name, a folder "z" still comes before
        // a file "a".
        Collections.sort(mFiles, (a, b) -> a.mIsDir != b.mIsDir ? (a.mIsDir ? -1 : 1) : order.compare(a, b));
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mFiles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void onFileClick(Dropbox dropbox) {
        // In Select mode folders do nothing, so the user cannot open a folder while picking. In
        // Move mode folders still open, which lets the user reach the target folder, while files
        // open their details only in Normal mode.
        if (DropboxBaseActivity.Mode.Select == mMode) {
            if (!dropbox.mIsDir) {
                host().toggleSelect(dropbox, mSelectedFileCodes);
                host().updateSelectButtons(mSelectedFileCodes);
                mAdapter.notifyDataSetChanged();
            }
        } else if (dropbox.mIsDir) {
            openDirectory(dropbox);
        } else if (DropboxBaseActivity.Mode.Normal == mMode) {
            // The host's own launching intent is passed on together with the file and its source.
            startActivity(FileDetailActivity.newIntent(mActivity, dropbox, host().sourceType, host().sourceId, host().getIntent()));
        }
    }

    /** Shows the folder's entries; the back key comes up again. */
    public void openDirectory(Dropbox dir) {
        // A null folder is ignored, leaving the path and title unchanged.
        if (null == dir) {
            return;
        }
        // The folder is pushed, the title becomes its name, and the new current folder is loaded.
        mPath.add(dir);
        host().setPageTitle(dir.mFileName);
        refresh();
    }

    /** Goes up a folder when inside one; true when it did. */
    public boolean handleBackPressed() {
        if (mPath.isEmpty()) {
            return false;
        }
        // Pops one level. The title becomes the parent's name, or null at the root, the same title
        // set when the view is made.
        mPath.remove(mPath.size() - 1);
        host().setPageTitle(mPath.isEmpty() ? null : mPath.get(mPath.size() - 1).mFileName);
        refresh();
        return true;
    }

    /**
     * Each file is uploaded separately into the folder open now. Each success reloads the folder,
     * so n uploads trigger n reloads.
     */
    public void uploadFiles(List<FileEntry> files, String domainId, String sourceId, Dropbox.DropboxOwnerType sourceType) {
        for (FileEntry entry : files) {
            DropboxApi.getInstance().uploadFile(mActivity, entry, sourceType, sourceId, currentFolderId(), mRefreshOnSuccess);
        }
    }

    /** Asks for a name and adds the folder to the current one. */
    public void createNewFolder() {
        EditText nameInput = new EditText(mActivity);
        nameInput.setId(R.id.folder_name_input);
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.new_folder)
                .setView(nameInput)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String name = nameInput.getText().toString().trim();
                    // A name that is blank after trimming closes the dialog without creating
                    // anything.
                    if (TextUtils.isEmpty(name)) {
                        return;
                    }
                    // Going by the argument order of the file save in SaveToDropboxActivity, true
                    // marks the entry as a folder, with an empty extension, an empty media id and
                    // size 0.
                    DropboxAsyncNetService.addFile(mActivity, host().sourceType, host().sourceId, currentFolderId(), name, "", true, "", 0, mRefreshOnSuccess);
                })
                .show();
    }

    public void changeSelectMode(DropboxBaseActivity.Mode mode) {
        mMode = mode;
        // Entering Select updates the host's buttons from the ids already checked.
        if (DropboxBaseActivity.Mode.Select == mode) {
            host().updateSelectButtons(mSelectedFileCodes);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void changeMoveMode(DropboxBaseActivity.Mode mode) {
        mMode = mode;
        mAdapter.notifyDataSetChanged();
    }

    public void changeNormalMode(DropboxBaseActivity.Mode mode) {
        mMode = mode;
        // Returning to Normal drops any pending move ids, so a move left unfinished leaves nothing
        // behind.
        mMovingIds.clear();
        mAdapter.notifyDataSetChanged();
    }

    /** Selects every file of the folder that is not selected yet, up to the limit. */
    public void selectAll() {
        // Folders and files already checked are skipped. Fullness is checked before each addition,
        // so the loop stops as soon as the host reports the selection full.
        for (Dropbox dropbox : mFiles) {
            if (!dropbox.mIsDir && !mSelectedFileCodes.contains(dropbox.mFileId)) {
                if (host().isSelectionFull()) {
                    break;
                }
                host().toggleSelect(dropbox, mSelectedFileCodes);
            }
        }
        host().updateSelectButtons(mSelectedFileCodes);
        mAdapter.notifyDataSetChanged();
    }

    public void clearSelected() {
        // This list is static, so this call also empties the selection held by the host.
        DropboxBaseActivity.selectedFiles.clear();
        mSelectedFileCodes.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void deleteSelected() {
        // The ids are copied so that later changes to the set do not affect the request in flight.
        List<String> ids = new ArrayList<>(mSelectedFileCodes);
        DropboxAsyncNetService.delete(mActivity, host().sourceType, host().sourceId, ids, new Listener() {
            @Override
            public void onDropboxOpsSuccess(List<Dropbox> dropboxes) {
                // On success the selection is cleared, the host returns to Normal and the folder
                // reloads. On failure the selection is kept.
                clearSelected();
                host().setMode(DropboxBaseActivity.Mode.Normal);
                refresh();
            }
        });
    }

    /** Keeps the selection and lets the user open the folder to move it to. */
    public void moveSelected() {
        // The ids are copied before clearSelected empties the set. They wait in mMovingIds until
        // moveToCurrentFolder sends them to whatever folder is open then.
        List<String> ids = new ArrayList<>(mSelectedFileCodes);
        clearSelected();
        host().setMode(DropboxBaseActivity.Mode.Move);
        mMovingIds.addAll(ids);
    }

    public void moveToCurrentFolder() {
        // The target is the folder open when this is called. On success the host returns to Normal
        // and the folder reloads.
        DropboxAsyncNetService.move(mActivity, host().sourceType, host().sourceId, mMovingIds, currentFolderId(), new Listener() {
            @Override
            public void onDropboxOpsSuccess(List<Dropbox> dropboxes) {
                host().setMode(DropboxBaseActivity.Mode.Normal);
                refresh();
            }
        });
    }

    /**
     * Every request in this fragment reports failure the same way: its error code is broadcast
     * under ACTION_FILTER_ERR_CODE. Subclasses only supply the success step.
     */
    private abstract class Listener implements DropboxAsyncNetService.DropboxListener {
        @Override
        public void onDropboxOpsFail(int errorCode) {
            // The dropbox screen tells the user.
            Intent intent = new Intent("ACTION_FILTER_ERR_CODE");
            intent.putExtra("ERROR_CODE", errorCode);
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
        }
    }

    private class FileAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFiles.size();
        }

        @Override
        public Dropbox getItem(int position) {
            return mFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; every field set below is rewritten, so no value from an
            // earlier row remains.
            View view = null == convertView ? LayoutInflater.from(mActivity).inflate(R.layout.item_dropbox_file, parent, false) : convertView;
            Dropbox dropbox = getItem(position);
            ((ImageView) view.findViewById(R.id.file_icon)).setImageResource(dropbox.mIsDir ? R.mipmap.icon_dropbox_item_dir
                    : FileIconResolver.getIconResId(dropbox.mExtension));
            ((TextView) view.findViewById(R.id.file_name)).setText(dropbox.mIsDir || TextUtils.isEmpty(dropbox.mExtension)
                    ? dropbox.mFileName : dropbox.mFileName + "." + dropbox.mExtension);
            ((TextView) view.findViewById(R.id.file_size)).setText(dropbox.mIsDir ? "" : FileSizeFormatter.formatSize(dropbox.mFileSize));
            CheckBox box = view.findViewById(R.id.select_box);
            // The checkbox shows only for files in Select mode. Its checked state comes from the
            // id set, so recycled rows show the right state.
            box.setVisibility(DropboxBaseActivity.Mode.Select == mMode && !dropbox.mIsDir ? View.VISIBLE : View.GONE);
            box.setChecked(mSelectedFileCodes.contains(dropbox.mFileId));
            return view;
        }
    }
}
