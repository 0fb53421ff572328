/*
 * Hosts the friends list screen: newIntent builds a plain launch intent with no extras, and the
 * single-fragment base activity shows the MyFriendsFragment that createFragment returns.
 */
package com.selnotro.atwork.modules.friend.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.modules.friend.fragment.MyFriendsFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class MyFriendsActivity extends SingleFragmentActivity {

    public static Intent newIntent(Context context) {
        Intent newIntent = new Intent(context, MyFriendsActivity.class);
        return newIntent;
    }

    @Override
    protected Fragment createFragment() {
        return new MyFriendsFragment();
    }
}
