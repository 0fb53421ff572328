package com.selnotro.atwork.modules.bing.activity;

import android.content.Context;
import android.content.Intent;

import com.selnotro.atwork.support.AtworkBaseActivity;

/**
 * The detail screen of a bing. Its fragment (bing/fragment/BingDetailFragment) is not in the build
 * yet, so only the intent that search results name is here; no search yields bings yet.
 */
public class BingDetailActivity extends AtworkBaseActivity {

    public static final String DATA_BING_ID = "DATA_BING_ID";

    public static Intent getIntent(Context context, String bingId) {
        return new Intent(context, BingDetailActivity.class).putExtra(DATA_BING_ID, bingId);
    }
}
