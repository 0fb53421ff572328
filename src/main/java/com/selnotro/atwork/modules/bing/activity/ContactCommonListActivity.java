/*
 * Starts a screen that hosts a ContactCommonListFragment. newIntent packs the list mode, the
 * message source type, the data id and the org code into the intent.
 */
package com.selnotro.atwork.modules.bing.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.modules.bing.fragment.ContactCommonListFragment;
import com.selnotro.atwork.modules.bing.model.ContactCommonListMode;
import com.selnotro.atwork.support.SingleFragmentActivity;

/** A bing's people: its receivers to look at (SHOW), or the ones to mention in a reply (SELECT). */
public class ContactCommonListActivity extends SingleFragmentActivity {

    public static Intent newIntent(Context context, ContactCommonListMode mode, MessageSource type, String dataId, String orgCode) {
        // These keys are plain strings rather than shared constants, so whatever reads them must
        // spell them exactly the same.
        return new Intent(context, ContactCommonListActivity.class)
                .putExtra("DATA_MODE", mode)
                .putExtra("DATA_TYPE", type)
                .putExtra("DATA_KEY_ID", dataId)
                .putExtra("DATA_ORG_CODE", orgCode);
    }

    @Override
    protected Fragment createFragment() {
        return new ContactCommonListFragment();
    }
}
