package com.selnotro.atwork.modules.group.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.support.SingleFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks members of one discussion. Mode 0: @mention (with "@all"), 1: meeting members, 2: one
 * new owner, 3: bing receivers. The earlier choices go in through SelectResultHolder and the
 * picked ones come back the same way.
 */
public class DiscussionMemberSelectActivity extends SingleFragmentActivity {

    public static Intent newIntent(Context context, List<? extends ShowListItem> selected, boolean allowRemove, String discussionId, int mode) {
        UserSelectActivity.SelectResultHolder.setSelectedList(selected);
        Intent intent = new Intent(context, DiscussionMemberSelectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("DATA_DISCUSSION_ID", discussionId);
        intent.putExtra("DATA_SELECT_MODE", mode);
        intent.putExtra("DATA_SELECTED_IS_ALLOWED_REMOVED", allowRemove);
        return intent;
    }

    public static Intent newIntent(Context context, List<? extends ShowListItem> selected, String discussionId, int mode) {
        return newIntent(context, selected, false, discussionId, mode);
    }

    public static Intent newIntent(Context context, String discussionId, int mode) {
        return newIntent(context, new ArrayList<ShowListItem>(), false, discussionId, mode);
    }

    @Override
    protected Fragment createFragment() {
        return new Fragment();
    }
}
