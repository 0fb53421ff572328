package com.selnotro.atwork.modules.contact.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.contact.listeners.SyncContactFailedFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

import java.util.ArrayList;

/**
 * The people that could not be saved to the phone's contacts (extra EXTRA_FAILED_LIST, handed to
 * the fragment as its arguments).
 */
public class SyncContactFailedActivity extends SingleFragmentActivity {

    public static String EXTRA_FAILED_LIST = "failed_list";

    public static Intent newIntent(Activity activity, ArrayList<ShowListItem> failedContacts) {
        Intent intent = new Intent(activity, SyncContactFailedActivity.class);
        intent.putExtra(EXTRA_FAILED_LIST, failedContacts);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        return new SyncContactFailedFragment();
    }
}
