/*
 * Hosts DiscussionReadUnreadFragment. getIntent passes the delivery id, read mode and org id under
 * the fragment's key constants, so the fragment finds them by the same keys.
 */
package com.selnotro.atwork.modules.group.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.modules.group.fragment.DiscussionReadUnreadFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * Who in a discussion has read a message and who has not.
 */
public class DiscussionReadUnreadActivity extends SingleFragmentActivity {

    public static Intent getIntent(Context context, String deliveryId, DiscussionReadUnreadFragment.ReadMode mode, String orgId) {
        Intent intent = new Intent(context, DiscussionReadUnreadActivity.class);
        // NEW_TASK lets callers start this screen from a context that is not an activity, such as
        // the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(DiscussionReadUnreadFragment.DATA_DELIVERY_ID, deliveryId);
        intent.putExtra(DiscussionReadUnreadFragment.DATA_READ_MODE, mode);
        intent.putExtra(DiscussionReadUnreadFragment.DATA_ORG_ID, orgId);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        return new DiscussionReadUnreadFragment();
    }
}
