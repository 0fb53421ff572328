package com.selnotro.atwork.modules.dropbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selnotro.atwork.data.cache.DiscussionCache;
import com.selnotro.atwork.infrastructure.model.Dropbox;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.manager.DropboxReadOnlyManager;

/**
 * The files of an org's or a discussion's space, with no "my files / org files" tabs.
 */
public class OrgDropboxActivity extends DropboxBaseActivity {

    public static Intent newIntent(Context context, Dropbox.DropboxOwnerType sourceType, String sourceId, String domainId,
                                   String title, String subTitle) {
        Intent intent = new Intent(context, OrgDropboxActivity.class);
        intent.putExtra("KEY_INTENT_SOURCE_TYPE", sourceType);
        intent.putExtra("KEY_INTENT_SOURCE_ID", sourceId);
        intent.putExtra("KEY_INTENT_DOMAIN_ID", domainId);
        intent.putExtra("KEY_INTENT_TITLE", title);
        intent.putExtra("KEY_INTENT_SUB_TITLE", subTitle);
        return intent;
    }

    /**
     * A group's files, as chat info opens them: the group's owner manages them. Of the values that
     * call passes after the sub title, none changes this screen, which loads the files from the
     * server each time.
     */
    public static Intent newIntent(Context context, Dropbox.SourceType sourceType, String sourceId, String domainId, String title,
                                   String subTitle, Object extra, boolean flag, Object extra2, boolean noCache, boolean flag2) {
        Discussion discussion = DiscussionCache.getInstance().getDiscussion(sourceId);
        return newIntent(context, Dropbox.DropboxOwnerType.valueOf(sourceType.name()), sourceId, domainId, title, subTitle)
                .putExtra("KEY_INTENT_MANAGER", null != discussion && discussion.isOwner(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showMyFileOnly();
        // A file's screen offers changes as the space's read-only setting allows.
        DropboxReadOnlyManager.getInstance().loadReadOnlyConfig(this, sourceType, sourceId, () -> {
        });
    }

    @Override
    public void updateModeViews(Mode mode) {
        super.updateModeViews(mode);
        orgSwitchLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (!Mode.Normal.equals(mode)) {
            setMode(Mode.Normal);
        } else if (!myFileFragment.handleBackPressed()) {
            closeActivity(true);
        }
    }
}
