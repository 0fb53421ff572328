/*
 * Hosts an EmployeeTreeFragment for one Organization. newIntent puts the organization under
 * EXTRA_DATA_ORG, onCreate reads it back from the launching intent, and createFragment hands it to
 * the fragment as an argument under the same key. Going back plays a slide-out-to-the-right
 * transition.
 */
package com.selnotro.atwork.modules.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.modules.contact.listeners.EmployeeTreeFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class EmployeeTreeActivity extends SingleFragmentActivity {

    /**
     * The same key names both the launching intent's extra and the fragment's argument entry, so
     * the two sides stay in step.
     */
    public static String EXTRA_DATA_ORG  = "data_org";

    private Organization organization;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the field is already set if the base class builds the
        // fragment during that call. A missing extra leaves it null, and null is then passed to
        // the fragment.
        organization = getIntent().getParcelableExtra(EXTRA_DATA_ORG);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected Fragment createFragment() {
        EmployeeTreeFragment employeeTreeFragment = new EmployeeTreeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_DATA_ORG, organization);
        employeeTreeFragment.setArguments(bundle);
        return employeeTreeFragment;
    }

    public static Intent newIntent(Context context, Organization organization) {
        Intent intent = new Intent();
        intent.setClass(context, EmployeeTreeActivity.class);
        intent.putExtra(EXTRA_DATA_ORG, organization);
        return intent;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

}
