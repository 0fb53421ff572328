/*
 * Changes the account password. Done checks that the old and new fields are filled and that the
 * new password matches the confirmation, then sends the old and new passwords to
 * AuthApi.changePassword. Success shows a toast and closes the screen; failure shows the error
 * message and keeps the entered text so the user can retry.
 */
package com.selnotro.atwork.modules.setting.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.RequestCallback;
import com.selnotro.atwork.api.sdk.auth.AuthApi;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ToastUtils;

/**
 * The old password, the new one twice, then Done: the server changes it when the old one is right.
 */
public class ChangePasswordFragment extends BaseFragment {

    private EditText mOldPassword;
    private EditText mNewPassword;
    private EditText mConfirmPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        ((TextView) view.findViewById(R.id.title_bar_common_title)).setText(R.string.change_password);
        TextView done = view.findViewById(R.id.title_bar_common_right_text);
        done.setText(R.string.done);
        done.setVisibility(View.VISIBLE);
        mOldPassword = view.findViewById(R.id.et_old_password);
        mNewPassword = view.findViewById(R.id.et_new_password);
        mConfirmPassword = view.findViewById(R.id.et_confirm_password);
        view.findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        done.setOnClickListener(v -> changePassword());
        return view;
    }

    private void changePassword() {
        String newPassword = mNewPassword.getText().toString();
        // Checks only the old and new fields; an empty confirmation fails at the next check
        // instead.
        if (TextUtils.isEmpty(mOldPassword.getText()) || TextUtils.isEmpty(newPassword)) {
            ToastUtils.showToast(R.string.please_input_password);
            return;
        }
        // The comparison is exact and untrimmed, so "abc " and "abc" do not match.
        if (!newPassword.equals(mConfirmPassword.getText().toString())) {
            ToastUtils.showToast(R.string.new_not_equal_confirm);
            return;
        }
        // Both passwords are sent exactly as typed, including any spaces.
        new AuthApi(mActivity).changePassword(mActivity, mOldPassword.getText().toString(), newPassword, new RequestCallback() {
            @Override
            public void onSuccess() {
                ToastUtils.showToast(R.string.change_password_success);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The toast shows the failure message as given, and the fields keep their text for
                // another try.
                ToastUtils.showToast(mActivity, errorMsg);
            }
        });
    }
}
