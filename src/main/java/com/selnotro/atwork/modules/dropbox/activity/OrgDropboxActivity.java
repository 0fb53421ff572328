package com.selnotro.atwork.modules.dropbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selnotro.atwork.infrastructure.model.Dropbox;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showMyFileOnly();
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
