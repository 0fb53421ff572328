/*
 * Shows a PersonalInfoFragment for one User. The user and a registered flag are copied from the
 * launching intent into the fragment's arguments under the same keys, "DATA_USER" and
 * "USER_REGISTERED". Back navigation uses the slide-out-to-the-right transition.
 */
package com.selnotro.atwork.modules.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.contact.listeners.PersonalInfoFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class PersonalInfoActivity extends SingleFragmentActivity {
    private User user;
    private boolean userRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        user = intent.getParcelableExtra("DATA_USER");
        // Defaults to true when the extra is absent. newIntent never sets this extra, so an intent
        // built only by newIntent yields true, and only a caller that adds the extra itself can
        // pass false.
        userRegistered = intent.getBooleanExtra("USER_REGISTERED", true);
        // Both fields are filled before super.onCreate so createFragment sees them if it runs
        // inside that call.
        super.onCreate(savedInstanceState);

    }

    @Override
    protected Fragment createFragment() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("DATA_USER", user);
        bundle.putBoolean("USER_REGISTERED", userRegistered);
        Fragment personalInfoFragment = new PersonalInfoFragment();
        personalInfoFragment.setArguments(bundle);
        return personalInfoFragment;
    }

    public static Intent newIntent(Context context, User user) {
        Intent intent = new Intent();
        intent.setClass(context, PersonalInfoActivity.class);
        intent.putExtra("DATA_USER", user);
        return intent;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
