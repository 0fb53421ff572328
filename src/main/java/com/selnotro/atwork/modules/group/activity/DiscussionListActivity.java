/*
 * Hosts a DiscussionListFragment as its single fragment. No extras are set here.
 */
package com.selnotro.atwork.modules.group.activity;

import android.support.v4.app.Fragment;

import com.selnotro.atwork.modules.group.listeners.DiscussionListFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * The login user's group chats.
 */
public class DiscussionListActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new DiscussionListFragment();
    }
}
