/*
 * Edits one personal info item chosen by its label: nickname, sex or birthday. onCreateView shows
 * only the editor that matches the label and fills it from the passed value. save reads that
 * editor and turns it into a field name and a value for the server. It closes the page on success
 * and shows the server's message on failure. The label is the only state the two share and is
 * compared against localized strings each time.
 */
package com.selnotro.atwork.modules.aboutme.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.user.UserApi;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.aboutme.activity.ModifyMyInfoActivity;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ToastUtils;

import java.util.Calendar;

/**
 * Edits the item the label names: a text for the nickname, a choice for the gender, a date for the
 * birthday. Save sends it to the server and closes.
 */
public class ModifyMyInfoFragment extends BaseFragment {

    private String mLabel;
    private EditText mNameEdit;
    private RadioGroup mGenderGroup;
    private DatePicker mBirthdayPicker;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modify_my_info, container, false);
        // A label that matches none of the three strings hides every editor, and save then takes
        // the birthday branch.
        mLabel = getArguments().getString(ModifyMyInfoActivity.DATA_LABEL);
        String value = getArguments().getString(ModifyMyInfoActivity.DATA_VALUE);
        ((TextView) view.findViewById(R.id.title_bar_common_title)).setText(mLabel);
        TextView save = view.findViewById(R.id.title_bar_common_right_text);
        save.setText(R.string.save);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(v -> save());
        view.findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        mNameEdit = view.findViewById(R.id.et_modify_name);
        mGenderGroup = view.findViewById(R.id.rg_modify_gender);
        mBirthdayPicker = view.findViewById(R.id.dp_modify_birthday);
        mNameEdit.setVisibility(getString(R.string.nickname).equals(mLabel) ? View.VISIBLE : View.GONE);
        mGenderGroup.setVisibility(getString(R.string.sex).equals(mLabel) ? View.VISIBLE : View.GONE);
        mBirthdayPicker.setVisibility(getString(R.string.birthday).equals(mLabel) ? View.VISIBLE : View.GONE);
        if (getString(R.string.nickname).equals(mLabel)) {
            mNameEdit.setText(value);
        } else if (getString(R.string.sex).equals(mLabel)) {
            // Only the female text checks female; any other value, empty included, checks male.
            mGenderGroup.check(getString(R.string.female).equals(value) ? R.id.rb_female : R.id.rb_male);
        } else if (!TextUtils.isEmpty(value)) {
            Calendar birthday = Calendar.getInstance();
            birthday.setTimeInMillis(Long.parseLong(value));
            // Calendar months run from 0 to 11, as DatePicker expects, so the month passes
            // straight through.
            mBirthdayPicker.updateDate(birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH));
        }
        return view;
    }

    private void save() {
        String field;
        String value;
        if (getString(R.string.nickname).equals(mLabel)) {
            field = "name";
            value = mNameEdit.getText().toString().trim();
            // An empty or all-blank nickname saves nothing and keeps the page open without a
            // message.
            if (value.isEmpty()) {
                return;
            }
        } else if (getString(R.string.sex).equals(mLabel)) {
            field = "gender";
            // The server gets the fixed values female or male, not the localized labels shown.
            value = R.id.rb_female == mGenderGroup.getCheckedRadioButtonId() ? "female" : "male";
        } else {
            field = "birthday";
            Calendar birthday = Calendar.getInstance();
            // clear() drops the current time of day, so the value is midnight of the picked date
            // in the device's time zone. Picking 1990-01-01, for example, sends that midnight's
            // milliseconds.
            birthday.clear();
            birthday.set(mBirthdayPicker.getYear(), mBirthdayPicker.getMonth(), mBirthdayPicker.getDayOfMonth());
            value = String.valueOf(birthday.getTimeInMillis());
        }
        // The page closes only on success; on failure the editor stays so the user can retry.
        UserManager.getInstance().modifyProfile(mActivity, field, value, new UserApi.ModifyCallback() {
            @Override
            public void success() {
                finish();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtils.showToast(mActivity, errorMsg);
            }
        });
    }
}
