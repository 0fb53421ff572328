/*
 * Opens the editor for one personal info item. newIntent stores the item's label and current value
 * under these keys, and the fragment reads them back from its arguments to choose and fill its
 * editor.
 */
package com.selnotro.atwork.modules.aboutme.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.modules.aboutme.fragment.ModifyMyInfoFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * Changes one item of the personal info: the nickname, gender or birthday.
 */
public class ModifyMyInfoActivity extends SingleFragmentActivity {

    /**
     * The label is compared to the nickname, sex and birthday strings. A birthday value is epoch
     * milliseconds written as a decimal string.
     */
    public static final String DATA_LABEL = "DATA_LABEL";
    public static final String DATA_VALUE = "DATA_VALUE";

    public static Intent newIntent(Context context, String label, String value) {
        return new Intent(context, ModifyMyInfoActivity.class).putExtra(DATA_LABEL, label).putExtra(DATA_VALUE, value);
    }

    @Override
    protected Fragment createFragment() {
        return new ModifyMyInfoFragment();
    }
}
