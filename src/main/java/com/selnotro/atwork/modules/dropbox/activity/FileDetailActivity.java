package com.selnotro.atwork.modules.dropbox.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Dropbox;
import com.selnotro.atwork.infrastructure.model.voip.ReadOnlyConfig;
import com.selnotro.atwork.manager.DropboxReadOnlyManager;
import com.selnotro.atwork.modules.dropbox.listeners.FileDetailFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

import java.util.ArrayList;

/**
 * The screen of one dropbox file (FileDetailFragment); the answers of the screens it starts go to
 * the fragment.
 */
public class FileDetailActivity extends SingleFragmentActivity {

    public static Intent newIntent(Context context, Dropbox dropbox, ReadOnlyConfig config) {
        Intent intent = new Intent(context, FileDetailActivity.class);
        intent.putExtra("INTENT_KEY_DROPBOX_FILE", dropbox);
        intent.putExtra("INTENT_KEY_DROPBOX_CONFIG", config);
        return intent;
    }

    /**
     * A file of a space's list or of its search: the space's read-only setting holds for all but
     * the user's own dropbox and the space's manager (KEY_INTENT_MANAGER of the space's screen).
     */
    public static Intent newIntent(Context context, Dropbox dropbox, Dropbox.DropboxOwnerType type, String sourceId, Intent space) {
        boolean mayChange = Dropbox.DropboxOwnerType.User == type || space.getBooleanExtra("KEY_INTENT_MANAGER", false);
        return newIntent(context, dropbox, mayChange ? null : DropboxReadOnlyManager.getInstance().getReadOnlyConfig(context, sourceId));
    }

    @Override
    protected Fragment createFragment() {
        return new FileDetailFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).onActivityResult(requestCode, resultCode, data);
    }

    /** The file was changed here (renamed): the screen shows it as it is now. */
    public void onFileModified(ArrayList<Dropbox> dropboxes) {
        onActivityResult(290, RESULT_OK, new Intent().putParcelableArrayListExtra("KEY_INTENT_MODIFY_DROPBOX_CALLBACK", dropboxes));
    }
}
