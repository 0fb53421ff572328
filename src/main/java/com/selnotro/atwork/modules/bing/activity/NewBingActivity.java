package com.selnotro.atwork.modules.bing.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo;
import com.selnotro.atwork.support.SingleFragmentActivity;

import java.util.ArrayList;

/**
 * Composes and sends a new Bing: from the bing list, or from a chat's more panel with the chat's
 * contact (USER) or discussion (DISCUSSION) as the source.
 */
public class NewBingActivity extends SingleFragmentActivity {

    public static Intent newIntent(Context context, BingSourceInfo sourceInfo, ArrayList members) {
        Intent intent = new Intent(context, NewBingActivity.class);
        intent.putExtra("DATA_BING_SOURCE_INFO", sourceInfo);
        intent.putParcelableArrayListExtra("DATA_BING_SELECT_MEMBERS", members);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        // The compose screen (bing/fragment/BingComposeFragment) comes in with the bing folder.
        return new Fragment();
    }
}
