/*
 * Screen for setting a six-digit wallet pay password in one of two modes: with a verify token
 * taken from the arguments (set mode), or after proving a mobile number with a secure code sent to
 * it (find mode). onCreateView binds views and attaches listeners, then onViewCreated reads the
 * mode and token and shows or hides the mobile fields to match. Text watchers enable the title-bar
 * confirm button only while every field the mode needs has text. A confirm tap validates the
 * passwords and submits through WalletManager, finishing on success. A single-thread scheduler
 * drives a 30-second resend countdown on the send-code button, posting each tick back to the
 * button.
 */
package com.selnotro.atwork.modules.wallet.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.RequestCallback;
import com.selnotro.atwork.api.sdk.wallet.model.WalletForcedSetPayPasswordRequest;
import com.selnotro.atwork.api.sdk.wallet.model.WalletSetInfoRequest;
import com.selnotro.atwork.component.BlockingLoadingDialog;
import com.selnotro.atwork.listener.SimpleTextWatcher;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.chat.voice.ChatSettings;
import com.selnotro.atwork.modules.wallet.activity.WalletForcedSetPayPasswordActivity;
import com.selnotro.atwork.modules.wallet.manager.WalletManager;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ErrorHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class WalletForcedSetPayPasswordFragment extends BaseFragment {

    private ImageView backButton;
    private TextView titleText;
    private TextView confirmButton;

    EditText passwordInput;

    EditText confirmPasswordInput;

    ImageView showPasswordIcon;

    ImageView showConfirmPasswordIcon;

    private View mobileLine;

    EditText mobileInput;

    private RelativeLayout secureCodeLayout;

    private EditText secureCodeInput;

    TextView sendCodeButton;

    BlockingLoadingDialog loadingDialog;

    /**
     * Holds WalletForcedSetPayPasswordActivity.Mode.SET_PASSWORD or FIND_PASSWORD once
     * readArguments finds a bundle. It decides which fields are shown, which must be filled and
     * which request is sent.
     */
    int mode;

    /**
     * Sent with the new password in set mode. It stays null if the arguments lack it or there are
     * no arguments.
     */
    private String verifyToken;

    /**
     * Seconds left before a code can be resent. Ticks change it only inside runnables posted to
     * sendCodeButton, so those updates run on the view's thread.
     */
    int countdownSeconds;

    /**
     * One worker thread that fires countdown ticks. onDestroy shuts it down, and after that it
     * cannot schedule again.
     */
    private ScheduledExecutorService countdownScheduler = Executors.newScheduledThreadPool(1);

    /**
     * Set while a countdown runs and cleared when the count reaches 0. isCountingDown depends on
     * that clearing.
     */
    ScheduledFuture countdownFuture;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forced_set_pay_password, container, false);
        bindViews(view);
        setListeners();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The mode must be read before setupViews because the visible fields and the
        // confirm-button rules depend on it.
        readArguments();
        setupViews();
    }

    @Override
    public void onDestroy() {
        // Cancels the pending tick task and stops the worker, so no more tick runnables are posted
        // to a destroyed view's button.
        if (countdownFuture != null) {
            countdownFuture.cancel(true);
        }
        countdownScheduler.shutdownNow();
        super.onDestroy();
    }

    private void bindViews(View view) {
        backButton = view.findViewById(R.id.title_bar_common_back);
        titleText = view.findViewById(R.id.title_bar_common_title);
        confirmButton = view.findViewById(R.id.title_bar_common_right_text);
        passwordInput = view.findViewById(R.id.et_input_password);
        confirmPasswordInput = view.findViewById(R.id.et_input_password_again);
        showPasswordIcon = view.findViewById(R.id.iv_pwd_input_show_or_hide);
        showConfirmPasswordIcon = view.findViewById(R.id.iv_pwd_input_again_show_or_hide);
        mobileInput = view.findViewById(R.id.et_input_mobile);
        mobileLine = view.findViewById(R.id.v_input_mobile_line);
        secureCodeLayout = view.findViewById(R.id.rl_input_secure_code);
        secureCodeInput = view.findViewById(R.id.et_input_secure_code);
        sendCodeButton = view.findViewById(R.id.tv_send_secure_code);

        // Tied to the hosting activity. It is shown around each network request and dismissed in
        // both callbacks.
        loadingDialog = new BlockingLoadingDialog(getActivity());
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list,
                        "com/selnotro/atwork/modules/wallet/fragment/WalletForcedSetPayPasswordFragment$$Lambda$1", "onClick",
                        "onClick(Landroid/view/View;)V");
                onBackPressed();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list,
                        "com/selnotro/atwork/modules/wallet/fragment/WalletForcedSetPayPasswordFragment$$Lambda$2", "onClick",
                        "onClick(Landroid/view/View;)V");
                // The checks run in order: mismatch first, then length. Since equalsIgnoreCase
                // needs equal lengths, a six-character confirm entry means the first entry is six
                // characters too. Example: 123456 and 12345 fail the first check, 12345 twice
                // fails the second, and 123456 twice submits by mode. A mode matching neither
                // constant does nothing.
                if (!passwordInput.getText().toString().equalsIgnoreCase(confirmPasswordInput.getText().toString())) {
                    toast(R.string.new_not_equal_confirm);
                } else if (6 != confirmPasswordInput.getText().toString().length()) {
                    toast(R.string.please_set_pay_password_tip);
                } else if (WalletForcedSetPayPasswordActivity.Mode.SET_PASSWORD == mode) {
                    submitSetPassword();
                } else if (WalletForcedSetPayPasswordActivity.Mode.FIND_PASSWORD == mode) {
                    submitFindPassword();
                }
            }
        });

        passwordInput.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The eye icon follows whether the field has text, and the confirm button is
                // checked again on every change.
                updatePasswordIconVisibility(s.toString());
                updateConfirmButtonState();
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the eye icon while the field is unfocused. When focus returns, the icon
                // shows again only if the field has text.
                if (!hasFocus)
                    showPasswordIcon.setVisibility(View.INVISIBLE);
                else
                    updatePasswordIconVisibility(passwordInput.getText().toString());
            }
        });

        confirmPasswordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateConfirmIconVisibility(s.toString());
                updateConfirmButtonState();
            }
        });
        showPasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Object> list = new ArrayList<>();
                list.add(view);
                MobileDispatcher.monitorListener(list,
                        "com/selnotro/atwork/modules/wallet/fragment/WalletForcedSetPayPasswordFragment$$Lambda$4", "onClick",
                        "onClick(Landroid/view/View;)V");
                togglePasswordVisibility(passwordInput, showPasswordIcon);
            }
        });

        confirmPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    showConfirmPasswordIcon.setVisibility(View.INVISIBLE);
                else
                    updateConfirmIconVisibility(confirmPasswordInput.getText().toString());

            }
        });
        showConfirmPasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Object> list = new ArrayList<>();
                list.add(view);
                MobileDispatcher.monitorListener(list,
                        "com/selnotro/atwork/modules/wallet/fragment/WalletForcedSetPayPasswordFragment$$Lambda$6", "onClick",
                        "onClick(Landroid/view/View;)V");
                // The same toggle is used for both fields, each with its own icon.
                togglePasswordVisibility(confirmPasswordInput, showConfirmPasswordIcon);
            }
        });

        mobileInput.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mobile text feeds both the find-mode confirm check and the send-code button
                // state.
                updateConfirmButtonState();
                updateSendCodeState();
            }
        });

        secureCodeInput.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateConfirmButtonState();
            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list,
                        "com/selnotro/atwork/modules/wallet/fragment/WalletForcedSetPayPasswordFragment$$Lambda$7", "onClick",
                        "onClick(Landroid/view/View;)V");
                // Ignores taps while a resend countdown is running.
                if (isCountingDown()) {
                    return;
                }

                String mobileNum = mobileInput.getText().toString();
                // The mobile format is checked locally before any request is made. An invalid
                // number only shows a warning toast.
                if (!ChatSettings.getInstance().isValidMobile(mobileNum)) {
                    toast(R.string.input_mobile_format_warn);
                    return;
                }

                loadingDialog.show();

                // The countdown starts only after the request succeeds. On failure no countdown
                // starts, so the button can be tapped again.
                WalletManager.sendMobileSecureCode(mobileNum, new RequestCallback() {
                    @Override
                    public void onSuccess() {
                        loadingDialog.dismiss();
                        startCountdown();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        ErrorHandler.handleError(errorCode, errorMsg);
                        loadingDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * True while a countdown task is scheduled. It relies on countdownFuture being set to null
     * when the count reaches 0.
     */
    boolean isCountingDown() {
        return countdownFuture != null;
    }

    private void startCountdown() {
        // The button shows 30s and is dimmed and disabled at once, before the first tick.
        countdownSeconds = 30;
        sendCodeButton.setText(countdownSeconds + "s");
        sendCodeButton.setAlpha(0.5f);
        sendCodeButton.setEnabled(false);

        // The first tick comes after 1000 ms and then one every 1000 ms, so the label goes 29s,
        // 28s ... down to 0, about 30 seconds after the code was sent. The scheduler thread only
        // posts to the button, so text and count changes happen on the view's thread.
        countdownFuture = countdownScheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                MobileDispatcher.CloudwiseThreadStart();
                sendCodeButton.post(new Runnable() {
                    @Override
                    public void run() {
                        MobileDispatcher.CloudwiseThreadStart();
                        --countdownSeconds;
                        sendCodeButton.setText(countdownSeconds + "s");

                        // At 0 the button shows the resend text, returns to full opacity and is
                        // enabled. Cancelling and clearing the future stops the ticks and lets
                        // isCountingDown return false.
                        if (countdownSeconds == 0) {
                            sendCodeButton.setText(R.string.re_send_secure_code);
                            sendCodeButton.setAlpha(1.0f);
                            sendCodeButton.setEnabled(true);
                            countdownFuture.cancel(true);
                            countdownFuture = null;
                        }
                        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
                    }
                });
                MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
            }
        }, 1000, 1000, TimeUnit.MILLISECONDS);
    }

    private void togglePasswordVisibility(EditText passwordEdit, ImageView showPwdIcon) {
        // The input type serves as the visibility state. Number-password means hidden, so a tap
        // switches to plain number and swaps the icon. Any other type switches back to
        // number-password.
        if ((EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_VARIATION_PASSWORD) == passwordEdit.getInputType()) {
            showPwdIcon.setImageResource(R.mipmap.icon_show_pwd);
            passwordEdit.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
            // Puts the cursor after the last character so that further typing appends.
            passwordEdit.setSelection(passwordEdit.getText().length());
        } else {
            showPwdIcon.setImageResource(R.mipmap.icon_hide_pwd);
            passwordEdit.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_VARIATION_PASSWORD);
            passwordEdit.setSelection(passwordEdit.getText().length());
        }
    }

    /**
     * Set mode sends the verify token from the arguments together with the confirmed password. On
     * success it shows a toast and closes the screen. On failure it hides the loader and reports
     * through ErrorHandler with the WalletSetInfo type.
     */
    final void submitSetPassword() {
        loadingDialog.show();
        WalletForcedSetPayPasswordRequest request = WalletForcedSetPayPasswordRequest.newRequest().
                setVerifyToken(verifyToken).setPassword(confirmPasswordInput.getText().toString());
        WalletManager.setPayPassword(request, new RequestCallback() {
            @Override
            public void onSuccess() {
                loadingDialog.dismiss();
                toast(R.string.setting_success);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                loadingDialog.dismiss();
                ErrorHandler.handleError(ErrorHandler.ErrorType.WalletSetInfo, errorCode, errorMsg);
            }
        });
    }

    /**
     * Find mode sends the mobile and secure code in a WalletSetInfoRequest, and passes the
     * confirmed password as a separate argument. Success and failure are handled as in
     * submitSetPassword.
     */
    final void submitFindPassword() {
        loadingDialog.show();
        WalletSetInfoRequest request = WalletSetInfoRequest.newRequest()
                .setMobile(mobileInput.getText().toString())
                .setSecureCode(secureCodeInput.getText().toString());
        WalletManager.findPayPassword(confirmPasswordInput.getText().toString(), request,
                new RequestCallback() {
                    @Override
                    public void onSuccess() {
                        loadingDialog.dismiss();
                        toast(R.string.setting_success);
                        finish();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        loadingDialog.dismiss();
                        ErrorHandler.handleError(ErrorHandler.ErrorType.WalletSetInfo, errorCode, errorMsg);
                    }
                });
    }

    /**
     * INVISIBLE rather than GONE, so the hidden icon keeps its space in the layout.
     */
    final void updateConfirmIconVisibility(String s) {
        if (StringUtils.isEmpty(s)) {
            showConfirmPasswordIcon.setVisibility(View.INVISIBLE);
        } else {
            showConfirmPasswordIcon.setVisibility(View.VISIBLE);
        }
    }

    final void updatePasswordIconVisibility(String s) {
        if (StringUtils.isEmpty(s)) {
            showPasswordIcon.setVisibility(View.INVISIBLE);
        } else {
            showPasswordIcon.setVisibility(View.VISIBLE);
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no mode key the screen falls back to set mode. With no bundle at all, mode
            // keeps its int default of 0 and verifyToken stays null.
            mode = bundle.getInt(WalletForcedSetPayPasswordActivity.EXTRA_MODE, WalletForcedSetPayPasswordActivity.Mode.SET_PASSWORD);
            verifyToken = bundle.getString(WalletForcedSetPayPasswordActivity.EXTRA_VERIFY_TOKEN);
        }
    }

    private void setupViews() {
        // Set mode removes the mobile, divider and secure-code rows with GONE. Find mode shows
        // them.
        if (WalletForcedSetPayPasswordActivity.Mode.SET_PASSWORD == mode) {
            titleText.setText(R.string.set_pay_password);

            mobileInput.setVisibility(View.GONE);
            mobileLine.setVisibility(View.GONE);
            secureCodeLayout.setVisibility(View.GONE);

        } else if (WalletForcedSetPayPasswordActivity.Mode.FIND_PASSWORD == mode) {
            titleText.setText(R.string.find_pay_password);

            mobileInput.setVisibility(View.VISIBLE);
            mobileLine.setVisibility(View.VISIBLE);
            secureCodeLayout.setVisibility(View.VISIBLE);
        }

        confirmButton.setText(R.string.done);
        confirmButton.setTextColor(ContextCompat.getColor(AtworkApplication.appContext, R.color.common_blue_bg));
        confirmButton.setVisibility(View.VISIBLE);
        // Runs once here so the button starts dimmed and disabled while the fields are empty.
        updateConfirmButtonState();
    }

    private void updateSendCodeState() {
        // Any non-empty mobile text enables the send-code button. The format is checked only when
        // it is tapped.
        if (!StringUtils.isEmpty(mobileInput.getText().toString())) {
            sendCodeButton.setAlpha(1.0f);
            sendCodeButton.setEnabled(true);
        } else {
            sendCodeButton.setAlpha(0.5f);
            sendCodeButton.setEnabled(false);
        }
    }

    private void updateConfirmButtonState() {
        // Each early return leaves the button at half opacity and disabled. Both password fields
        // need text, and find mode also needs mobile and secure code. Example: in set mode, 123456
        // typed twice enables the button. In find mode it stays disabled until mobile and code are
        // filled as well. Length and match are checked only on tap.
        if (StringUtils.isEmpty(passwordInput.getText().toString())) {
            confirmButton.setAlpha(0.5f);
            confirmButton.setEnabled(false);
            return;
        }

        if (StringUtils.isEmpty(confirmPasswordInput.getText().toString())) {
            confirmButton.setAlpha(0.5f);
            confirmButton.setEnabled(false);
            return;
        }

        if (WalletForcedSetPayPasswordActivity.Mode.FIND_PASSWORD == mode) {

            if (StringUtils.isEmpty(mobileInput.getText().toString())) {
                confirmButton.setAlpha(0.5f);
                confirmButton.setEnabled(false);
                return;
            }

            if (StringUtils.isEmpty(secureCodeInput.getText().toString())) {
                confirmButton.setAlpha(0.5f);
                confirmButton.setEnabled(false);
                return;
            }
        }

        confirmButton.setAlpha(1.0f);
        confirmButton.setEnabled(true);
    }

    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }
}
