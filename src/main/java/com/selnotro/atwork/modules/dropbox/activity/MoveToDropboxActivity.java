/*
 * Lets the user browse the dropbox's folders in move mode and move a set of files into the folder
 * shown. start() passes the file ids and the folder they are in now. Tapping the move button sends
 * one move request with the current folder as the target. On success it broadcasts a refresh and
 * returns RESULT_OK; choosing the files' own folder just closes the screen.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.dropbox.DropboxAsyncNetService;
import com.selnotro.atwork.infrastructure.model.Dropbox;

import java.util.ArrayList;
import java.util.List;

/**
 * The folders of the files' dropbox, to move the files into the one the user opens.
 */
public class MoveToDropboxActivity extends DropboxBaseActivity {

    /** The answer comes back to the caller as request 10030. */
    public static void start(Activity activity, String domainId, String sourceId, Dropbox.DropboxOwnerType sourceType, String parentId,
                             ArrayList<String> fileIds) {
        Intent intent = new Intent(activity, MoveToDropboxActivity.class);
        intent.putExtra("KEY_INTENT_SOURCE_TYPE", sourceType);
        intent.putExtra("KEY_INTENT_SOURCE_ID", sourceId);
        intent.putExtra("KEY_INTENT_DOMAIN_ID", domainId);
        intent.putExtra("KEY_INTENT_TITLE", activity.getString(R.string.move_to));
        // The folder the files are in now, compared with the target in onMoveHereClick.
        intent.putExtra("KEY_INTENT_PARENT_ID", parentId);
        intent.putStringArrayListExtra("KEY_INTENT_FILE_IDS", fileIds);
        activity.startActivityForResult(intent, 10030);
    }

    private List<String> mFileIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFileIds = getIntent().getStringArrayListExtra("KEY_INTENT_FILE_IDS");
        showMyFileOnly();
        moveToBtn.setOnClickListener(MoveToDropboxClickListener.create(this));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate and onStart have completed, so move mode is applied to a screen the
        // base class has already set up.
        setMode(Mode.Move);
    }

    /** Moves the files into the folder shown; the folder they are in already is no move. */
    final void onMoveHereClick(View view) {
        // Finishing without setResult gives the caller RESULT_CANCELED, so nothing is moved or
        // refreshed.
        if (myFileFragment.currentFolderId().equals(getIntent().getStringExtra("KEY_INTENT_PARENT_ID"))) {
            finish();
            return;
        }
        DropboxAsyncNetService.move(this, sourceType, sourceId, mFileIds, myFileFragment.currentFolderId(), new DropboxAsyncNetService.DropboxListener() {
            @Override
            public void onDropboxOpsSuccess(List<Dropbox> dropboxes) {
                sendDataFreshBroadcast();
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onDropboxOpsFail(int errorCode) {
                // The failure goes to errorReceiver as an intent carrying ERROR_CODE, and the
                // screen stays open for another try.
                errorReceiver.onReceive(MoveToDropboxActivity.this, new Intent().putExtra("ERROR_CODE", errorCode));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back press first. Only when it doesn't consume it does the screen
        // close, with no result set.
        if (!myFileFragment.handleBackPressed()) {
            finish();
        }
    }
}
