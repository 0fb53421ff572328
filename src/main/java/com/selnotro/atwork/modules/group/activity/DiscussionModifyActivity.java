/*
 * Hosts DiscussionModifyFragment. newIntent puts the discussion and the kind of edit under the
 * fragment's own key constants, and the fragment reads them back by those same keys.
 */
package com.selnotro.atwork.modules.group.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.modules.group.fragment.DiscussionModifyFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * Renames a discussion or edits its intro.
 */
public class DiscussionModifyActivity extends SingleFragmentActivity {

    public static Intent newIntent(Context context, Discussion discussion, DiscussionModifyFragment.DiscussionModifyType type) {
        Intent intent = new Intent(context, DiscussionModifyActivity.class);
        intent.putExtra(DiscussionModifyFragment.DATA_DISCUSSION, discussion);
        // The type goes in as a Serializable extra, since every enum is Serializable.
        intent.putExtra(DiscussionModifyFragment.DATA_MODIFY_TYPE, type);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        return new DiscussionModifyFragment();
    }
}
