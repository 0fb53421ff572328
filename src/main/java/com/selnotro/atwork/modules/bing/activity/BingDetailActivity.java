package com.selnotro.atwork.modules.bing.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * The detail screen of a bing with its reply thread, opened from the bing list, a bing card in a
 * chat or a search result.
 */
public class BingDetailActivity extends SingleFragmentActivity {

    public static Intent newIntent(Context context, String bingId) {
        return new Intent(context, BingDetailActivity.class).putExtra("DATA_BING_ROOM_ID", bingId);
    }

    @Override
    protected Fragment createFragment() {
        return new BingDetailFragment();
    }
}
