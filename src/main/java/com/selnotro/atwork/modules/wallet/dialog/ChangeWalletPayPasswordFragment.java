/*
 * Changes the pay password on one screen with two step views that showStep toggles. The old
 * password goes to verifyPayPassword, and the new step appears only on success. Confirm then sends
 * that same old text with the new one to changePayPassword and closes the screen on success. Both
 * requests go through showLoadingUntil, which blocks the screen with a dialog until the answer
 * arrives. onBackPressed reads only which step is visible, so back walks one step before closing.
 */
package com.selnotro.atwork.modules.wallet.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.RequestCallback;
import com.selnotro.atwork.component.BlockingLoadingDialog;
import com.selnotro.atwork.infrastructure.utils.ViewUtils;
import com.selnotro.atwork.modules.wallet.activity.WalletForcedSetPayPasswordActivity;
import com.selnotro.atwork.modules.wallet.manager.WalletManager;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ErrorHandler;

/**
 * Changes the pay password in two steps: the old password, checked by the server, then the new
 * one twice. A forgotten old password leads to the find-password screen.
 */
public class ChangeWalletPayPasswordFragment extends BaseFragment {

    /**
     * Both steps need exactly this many characters; shorter or longer input is refused with a
     * toast before any request is made.
     */
    private static final int PASSWORD_LENGTH = 6;

    private View oldPasswordStep;
    private View newPasswordStep;
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private View oldPasswordLine;
    private View newPasswordLine;
    private View confirmPasswordLine;

    private BlockingLoadingDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_pay_password, container, false);
        ((TextView) view.findViewById(R.id.title_bar_common_title)).setText(R.string.change_pay_password);
        oldPasswordStep = view.findViewById(R.id.ll_old_pay_password_step);
        newPasswordStep = view.findViewById(R.id.ll_new_pay_password_step);
        oldPasswordInput = view.findViewById(R.id.et_old_pay_password);
        newPasswordInput = view.findViewById(R.id.et_new_pay_password);
        confirmPasswordInput = view.findViewById(R.id.et_confirm_pay_password);
        oldPasswordLine = view.findViewById(R.id.v_old_pay_password_line);
        newPasswordLine = view.findViewById(R.id.v_new_pay_password_line);
        confirmPasswordLine = view.findViewById(R.id.v_confirm_pay_password_line);
        // One dialog is reused for every request this screen makes.
        loadingDialog = new BlockingLoadingDialog(getActivity());

        view.findViewById(R.id.title_bar_common_back).setOnClickListener(ChangePayPasswordBackListener.create(this));
        oldPasswordInput.setOnFocusChangeListener(PasswordFocusOne.create(this));
        newPasswordInput.setOnFocusChangeListener(PasswordFocusTwo.create(this));
        confirmPasswordInput.setOnFocusChangeListener(PasswordFocusThree.create(this));
        view.findViewById(R.id.tv_previous_step).setOnClickListener(ChangePasswordClickOne.create(this));
        view.findViewById(R.id.tv_forgot_pay_password).setOnClickListener(ChangePasswordClickTwo.create(this));
        view.findViewById(R.id.tv_next_step).setOnClickListener(ChangePasswordClickThree.create(this));
        view.findViewById(R.id.tv_confirm_pay_password).setOnClickListener(ChangePasswordClickFour.create(this));
        return view;
    }

    /**
     * Back goes through onBackPressed first, so on the new-password step it returns to step one
     * and the screen stays open.
     */
    static void handleBackClick(ChangeWalletPayPasswordFragment fragment, View view) {
        if (!fragment.onBackPressed()) {
            fragment.finish();
        }
    }

    /** Back to the old password from the new one. */
    final void onBackClicked(View view) {
        showStep(false);
    }

    final void onForgotPasswordClicked(View view) {
        startActivity(WalletForcedSetPayPasswordActivity.newIntent(getActivity(),
                WalletForcedSetPayPasswordActivity.Mode.FIND_PASSWORD, null));
    }

    final void onNextStepClicked(View view) {
        // An old password shorter than six, for example five digits, only gets the tip; nothing is
        // sent.
        if (PASSWORD_LENGTH != oldPasswordInput.length()) {
            toast(R.string.please_set_pay_password_tip);
            return;
        }
        // showLoadingUntil is evaluated as an argument, so the dialog is up before the request is
        // made. The old field is left as typed because onConfirmClicked sends it again.
        WalletManager.verifyPayPassword(oldPasswordInput.getText().toString(), showLoadingUntil(() -> showStep(true)));
    }

    final void onConfirmClicked(View view) {
        String password = newPasswordInput.getText().toString();
        // Equality is checked before length, so "12345" and "12346" get the mismatch tip even
        // though both are too short. Two empty fields pass here and are stopped by the length
        // check below.
        if (!password.equals(confirmPasswordInput.getText().toString())) {
            toast(R.string.new_not_equal_confirm);
            return;
        }
        if (PASSWORD_LENGTH != password.length()) {
            toast(R.string.please_set_pay_password_tip);
            return;
        }
        // The first step's field is hidden on this step, and this step is reached only through a
        // successful verify, so the text sent as the old password is the one that last passed
        // verification.
        WalletManager.changePayPassword(oldPasswordInput.getText().toString(), password, showLoadingUntil(() -> {
            toast(R.string.setting_success);
            finish();
        }));
    }

    /** Shows the loading dialog until the request answers: success runs the next step, failure is reported. */
    private RequestCallback showLoadingUntil(Runnable next) {
        // The dialog is shown when the callback is built, which is before the caller hands it to
        // WalletManager.
        loadingDialog.show();
        return new RequestCallback() {
            @Override
            public void onSuccess() {
                loadingDialog.dismiss();
                // The dialog is dismissed before next runs, so next can finish the screen without
                // leaving the dialog up.
                next.run();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                loadingDialog.dismiss();
                // Failures of both the verify and the change request are reported under the
                // WalletSetInfo type. The step stays as it was, so the user can try again.
                ErrorHandler.handleError(ErrorHandler.ErrorType.WalletSetInfo, errorCode, errorMsg);
            }
        };
    }

    final void onOldPasswordFocusChanged(View view, boolean hasFocus) {
        ViewUtils.setFocusState(oldPasswordLine, hasFocus);
    }

    final void onNewPasswordFocusChanged(View view, boolean hasFocus) {
        ViewUtils.setFocusState(newPasswordLine, hasFocus);
    }

    final void onConfirmPasswordFocusChanged(View view, boolean hasFocus) {
        ViewUtils.setFocusState(confirmPasswordLine, hasFocus);
    }

    private void showStep(boolean newPassword) {
        // The two steps are always set opposite, one visible and one gone, which onBackPressed
        // relies on.
        oldPasswordStep.setVisibility(newPassword ? View.GONE : View.VISIBLE);
        newPasswordStep.setVisibility(newPassword ? View.VISIBLE : View.GONE);
    }

    /** On the new password, back goes to the old one; on the old one it closes the screen. */
    @Override
    protected boolean onBackPressed() {
        // A visible new step means the old password has passed; going back hides the step but
        // keeps the texts typed so far.
        if (View.VISIBLE == newPasswordStep.getVisibility()) {
            showStep(false);
            return true;
        }
        finish();
        return false;
    }
}
