package com.selnotro.atwork.modules.bing.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.modules.bing.fragment.BingListFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/** The bing list; opens on the New tab when the caller says there are unconfirmed bings. */
public class BingListActivity extends SingleFragmentActivity {

    public static Intent newIntent(Context context, boolean hasUnread) {
        return new Intent(context, BingListActivity.class).putExtra("DATA_BING_HAS_UNREAD", hasUnread);
    }

    @Override
    protected Fragment createFragment() {
        return new BingListFragment();
    }
}
