/*
 * Opens a user's QR code page: newIntent copies the user's id, domain id and shown name into
 * extras, which the fragment reads to show the name and encode the card.
 */
package com.selnotro.atwork.modules.aboutme.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.aboutme.fragment.PersonalQrcodeFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * The QR code of a user's card, for others to scan.
 */
public class PersonalQrcodeActivity extends SingleFragmentActivity {

    /**
     * Keys shared with PersonalQrcodeFragment: the id and domain id build the code's text, and the
     * name is only displayed.
     */
    public static final String DATA_USER_ID = "DATA_USER_ID";
    public static final String DATA_DOMAIN_ID = "DATA_DOMAIN_ID";
    public static final String DATA_NAME = "DATA_NAME";

    public static Intent newIntent(Context context, User user) {
        return new Intent(context, PersonalQrcodeActivity.class)
                .putExtra(DATA_USER_ID, user.mUserId)
                .putExtra(DATA_DOMAIN_ID, user.mDomainId)
                .putExtra(DATA_NAME, user.getShowName());
    }

    @Override
    protected Fragment createFragment() {
        return new PersonalQrcodeFragment();
    }
}
