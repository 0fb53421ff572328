package com.selnotro.atwork.modules.dropbox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.dropbox.DropboxAsyncNetService;
import com.selnotro.atwork.component.LoadingDialog;
import com.selnotro.atwork.infrastructure.model.Dropbox;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage;
import com.selnotro.atwork.infrastructure.support.ThreadPool;
import com.selnotro.atwork.manager.DropboxApi;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One dropbox's folders, opened either to save a file into the user's own dropbox (Copy mode: the
 * user opens a folder and saves there) or to pick files of a dropbox to send (Send mode: the
 * picked files come back as file messages under "KEY_INTENT_SELECT_DROPBOX_SEND").
 */
public class SaveToDropboxActivity extends DropboxBaseActivity {

    /** Saves the file (a chat message's when fromMessage, else another dropbox's) into my dropbox. */
    public static Intent newIntent(Context context, Dropbox dropbox, boolean fromMessage) {
        return newIntent(context, dropbox, Mode.Copy, fromMessage);
    }

    /**
     * In Send mode the dropbox names the store to pick from (its owner type, source and domain);
     * in Copy mode it is the file to save.
     */
    public static Intent newIntent(Context context, Dropbox dropbox, Mode mode, boolean fromMessage) {
        Intent intent = new Intent(context, SaveToDropboxActivity.class);
        if (Mode.Send == mode) {
            intent.putExtra("KEY_INTENT_SOURCE_TYPE", dropbox.ownerType);
            intent.putExtra("KEY_INTENT_SOURCE_ID", dropbox.mSourceId);
            intent.putExtra("KEY_INTENT_DOMAIN_ID", dropbox.mDomainId);
            intent.putExtra("KEY_INTENT_TITLE", context.getString(R.string.select_file));
        } else {
            intent.putExtra("KEY_INTENT_SOURCE_TYPE", Dropbox.DropboxOwnerType.User);
            intent.putExtra("KEY_INTENT_SOURCE_ID", UserManager.getInstance().getLoginUserId(context));
            intent.putExtra("KEY_INTENT_DOMAIN_ID", UserManager.getInstance().getLoginUserDomainId(context));
            intent.putExtra("KEY_INTENT_TITLE", context.getString(R.string.my_file));
            intent.putExtra("KEY_INTENT_DROPBOX", dropbox);
        }
        intent.putExtra("KEY_INTENT_MODE", mode);
        intent.putExtra("KEY_INTENT_FROM_MESSAGE", fromMessage);
        return intent;
    }

    private Mode mOpenMode;
    private Dropbox mFile;
    private boolean mFromMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOpenMode = (Mode) getIntent().getSerializableExtra("KEY_INTENT_MODE");
        mFile = getIntent().getParcelableExtra("KEY_INTENT_DROPBOX");
        mFromMessage = getIntent().getBooleanExtra("KEY_INTENT_FROM_MESSAGE", false);
        showMyFileOnly();
        moveToBtn.setOnClickListener(SaveToDropboxSaveClickListener.create(this));
        sendBtn.setOnClickListener(SaveToDropboxSendClickListener.create(this));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The file list exists once the fragment's view is made, which happens in onStart.
        setMode(mOpenMode);
        updateSelectionStats();
    }

    /** Saves the file into the folder shown. */
    final void onSaveClick(View view) {
        String name = mFile.mFileName;
        String extension = null == mFile.mExtension ? "" : mFile.mExtension;
        // A message's file carries its whole name; a dropbox file keeps the extension apart.
        int dot = name.lastIndexOf('.');
        if (mFromMessage && dot > 0) {
            extension = name.substring(dot + 1);
            name = name.substring(0, dot);
        }
        DropboxAsyncNetService.addFile(this, sourceType, sourceId, myFileFragment.currentFolderId(), name, extension, false,
                mFile.mMediaId, mFile.mFileSize, new DropboxAsyncNetService.DropboxListener() {
                    @Override
                    public void onDropboxOpsSuccess(List<Dropbox> dropboxes) {
                        ToastUtils.showToast(R.string.save_to_dropbox_success);
                        sendDataFreshBroadcast();
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onDropboxOpsFail(int errorCode) {
                        ToastUtils.showToast(R.string.save_to_dropbox_fail);
                    }
                });
    }

    /** Sends the picked files back as file messages. */
    final void onSendClick(View view) {
        if (selectedFiles.isEmpty()) {
            return;
        }
        LoadingDialog loading = new LoadingDialog(this);
        loading.show();
        ThreadPool.getExecutor().execute(SaveToDropboxLoadRunnable.create(this, new ArrayList(selectedFiles), loading));
    }

    /** Runs off the main thread: the sender is read from the store. */
    final void makeFileMessages(ArrayList<Dropbox> files, LoadingDialog loading) {
        User me = UserManager.getInstance().queryUserInSync(this, UserManager.getInstance().getLoginUserId(this), domainId);
        ArrayList<FileChatMessage> messages = new ArrayList<>();
        for (Dropbox file : files) {
            messages.add(DropboxApi.getInstance().toFileMessage(me, file));
        }
        runOnUiThread(() -> {
            loading.dismiss();
            setResult(Activity.RESULT_OK, new Intent().putExtra("KEY_INTENT_SELECT_DROPBOX_SEND", messages));
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        if (!myFileFragment.handleBackPressed()) {
            // Leaving without sending drops the pick, so the next pick starts empty.
            selectedFiles.clear();
            finish();
        }
    }
}
