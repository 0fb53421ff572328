/*
 * Starts a screen that hosts a BingReadUnreadFragment. newIntent carries the bing id and the mode
 * the screen opens on.
 */
package com.selnotro.atwork.modules.bing.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.modules.bing.fragment.BingReadUnreadFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/** Who confirmed a bing and who has not yet, opened on one of the two. */
public class BingReadUnreadActivity extends SingleFragmentActivity {

    public static Intent newIntent(Context context, String bingId, BingReadUnreadFragment.Mode mode) {
        // The extra keys are the fragment's own constants, so the names the intent writes and the
        // names the fragment reads cannot drift apart.
        return new Intent(context, BingReadUnreadActivity.class)
                .putExtra(BingReadUnreadFragment.DATA_BING_ID, bingId)
                .putExtra(BingReadUnreadFragment.DATA_MODE, mode);
    }

    @Override
    protected Fragment createFragment() {
        return new BingReadUnreadFragment();
    }
}
