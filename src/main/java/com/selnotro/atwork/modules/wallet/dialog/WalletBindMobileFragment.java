/*
 * Screen for binding a new wallet mobile number or changing the existing one, using an SMS secure
 * code. onCreateView inflates the layout, binds the views and wires the listeners. onViewCreated
 * then reads the mode and sets up the title, the original-number row and a disabled Done button.
 * Text watchers enable the send and Done buttons as the fields fill. A successful code request
 * starts a 30-second countdown on a one-thread scheduler, with each tick posted back to the UI
 * thread. Done either verifies the code and moves on to setting a pay password (BIND), or asks for
 * the pay password and changes the number (MODIFY).
 */
package com.selnotro.atwork.modules.wallet.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.ObjectRequestCallback;
import com.selnotro.atwork.api.sdk.RequestCallback;
import com.selnotro.atwork.api.sdk.wallet.request.WalletChangeMobileRequest;
import com.selnotro.atwork.api.sdk.wallet.model.WalletSetInfoRequest;
import com.selnotro.atwork.api.sdk.wallet.responseJson.VerifyWalletMobileSecureCodeResponseJson;
import com.selnotro.atwork.component.BlockingLoadingDialog;
import com.selnotro.atwork.listener.SimpleTextWatcher;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.infrastructure.model.wallet.WalletInfo;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.chat.voice.ChatSettings;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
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

public class WalletBindMobileFragment extends BaseFragment {
    private ImageView backButton;
    private TextView titleView;
    private TextView doneButton;
    private TextView originalMobileLabel;
    private TextView originalMobileView;

    EditText mobileInput;
    private EditText secureCodeInput;
    TextView sendCodeButton;

    /**
     * This scheduler is used only for the resend countdown. onDestroy shuts it down, which stops
     * any further ticks.
     */
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Non-null exactly while a countdown runs: startCountdown sets it, the final tick clears it,
     * and isCountingDown tests it.
     */
    ScheduledFuture countdownFuture;
    /**
     * Seconds left on the resend button. Every decrement happens inside a runnable posted to
     * sendCodeButton, so it runs on the UI thread.
     */
    int countdownSeconds;
    /**
     * Compared against BindMobileSource.BIND and MODIFY. A value matching neither leaves the title
     * unset and makes Done do nothing.
     */
    int mode;

    /**
     * Shown before each network request and dismissed from that request's callback.
     */
    BlockingLoadingDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bind_mobile, container, false);
        bindViews(rootView);
        // Listeners are attached after bindViews because they use the fields it fills.
        setListeners();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before updateViewsForMode, which branches on the mode read here.
        readArguments();
        updateViewsForMode();
    }

    private void bindViews(View rootView) {
        backButton = (ImageView) rootView.findViewById(R.id.title_bar_common_back);
        titleView = (TextView) rootView.findViewById(R.id.title_bar_common_title);
        doneButton = (TextView) rootView.findViewById(R.id.title_bar_common_right_text);
        originalMobileLabel = (TextView) rootView.findViewById(R.id.tv_mobile_original_label);
        originalMobileView = (TextView) rootView.findViewById(R.id.tv_mobile_original);
        mobileInput = (EditText) rootView.findViewById(R.id.et_input_mobile);
        secureCodeInput = (EditText) rootView.findViewById(R.id.et_input_secure_code);
        sendCodeButton = (TextView) rootView.findViewById(R.id.tv_send_secure_code);

        loadingDialog = new BlockingLoadingDialog(getActivity());
    }

    private void setListeners() {
        backButton.setOnClickListener(v -> {
            List<Object> arrayList = new ArrayList<>();
            arrayList.add(v);
            MobileDispatcher.monitorListener(arrayList, "com/selnotro/atwork/modules/wallet/fragment/WalletBindMobileFragment$$Lambda$1", "onClick", "onClick(Landroid/view/View;)V");
            onBackPressed();
        });
        // Mobile text affects both the Done and send buttons; the secure-code watcher below
        // affects only Done.
        mobileInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState();
                updateSendCodeState();
            }
        });
        secureCodeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState();
            }
        });
        sendCodeButton.setOnClickListener(v -> {
            List<Object> arrayList = new ArrayList<>();
            arrayList.add(v);
            MobileDispatcher.monitorListener(arrayList, "com/selnotro/atwork/modules/wallet/fragment/WalletBindMobileFragment$$Lambda$2", "onClick", "onClick(Landroid/view/View;)V");
            // This check is what blocks a second request mid-countdown. The button is disabled
            // during the countdown, but updateSendCodeState re-enables it whenever the mobile text
            // changes.
            if (isCountingDown()) {
                return;
            }

            String mobileNo = mobileInput.getText().toString();
            // Format is checked only on tap. The button itself is enabled for any non-empty text,
            // so an invalid number gets a toast and no request.
            if (!ChatSettings.getInstance().isValidMobile(mobileNo)) {
                toast(R.string.input_mobile_format_warn);
                return;
            }

            loadingDialog.show();
            WalletManager.sendMobileSecureCode(mobileNo, new RequestCallback() {
                @Override
                public void onSuccess() {
                    loadingDialog.dismiss();
                    // The countdown starts only after the server accepts the request. On failure
                    // the button stays usable for an immediate retry.
                    startCountdown();
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    ErrorHandler.handleError(errorCode, errorMsg);
                    loadingDialog.dismiss();
                }
            });
        });
        doneButton.setOnClickListener(v -> {
            List<Object> arrayList = new ArrayList<>();
            arrayList.add(v);
            MobileDispatcher.monitorListener(arrayList, "com/selnotro/atwork/modules/wallet/fragment/WalletBindMobileFragment$$Lambda$3", "onClick", "onClick(Landroid/view/View;)V");
            if (WalletBindMobileActivity.BindMobileSource.BIND == mode) {
                bindNewMobile();
            } else if (WalletBindMobileActivity.BindMobileSource.MODIFY == mode) {
                // MODIFY needs the pay password first. When the user enters it, the dialog closes
                // and changeMobile runs with it.
                InputPayPasswordDialogFragment payPwdInputDialog = new InputPayPasswordDialogFragment();
                payPwdInputDialog.setData(InputPayPasswordDialogFragment.Mode.ACTION_CHANGE_MOBILE, "");
                payPwdInputDialog.setOnPasswordInputDoneListener(password -> {
                    payPwdInputDialog.dismiss();
                    changeMobile(password);
                });
                payPwdInputDialog.show(getChildFragmentManager(), "inputPayPassword");
            }
        });
    }

    /**
     * Sends the pay password and the typed secure code. On success it toasts and finishes. On
     * failure it reports a WalletSetInfo error and leaves the screen open for a retry.
     */
    final void changeMobile(String payPassword) {
        loadingDialog.show();
        WalletManager.changeMobile(WalletChangeMobileRequest.newInstance()
                .setPayPassword(payPassword).setSecureCode(secureCodeInput.getText().toString()), new RequestCallback() {
            @Override
            public void onSuccess() {
                loadingDialog.dismiss();
                toast(R.string.change_mobile_successfully);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ErrorHandler.handleError(ErrorHandler.ErrorType.WalletSetInfo, errorCode, errorMsg);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Verifies the typed mobile and code together. The response's data.token is passed to
     * WalletForcedSetPayPasswordActivity with source BIND_MOBILE, and this screen then finishes.
     */
    final void bindNewMobile() {
        loadingDialog.show();
        WalletManager.verifyMobileSecureCode(WalletSetInfoRequest.newRequest()
                .setMobile(mobileInput.getText().toString())
                .setSecureCode(secureCodeInput.getText().toString()), new ObjectRequestCallback<VerifyWalletMobileSecureCodeResponseJson>() {
            @Override
            public void onSuccess(VerifyWalletMobileSecureCodeResponseJson result) {
                // Guards against a response that arrives after the fragment is detached, when
                // getActivity would no longer give a usable context.
                if (isAdded()) {
                    loadingDialog.dismiss();
                    Intent setPayPasswordIntent = WalletForcedSetPayPasswordActivity.newIntent(getActivity(),
                            WalletForcedSetPayPasswordActivity.SetPayPasswordSource.BIND_MOBILE,
                            result.data.token);
                    startActivity(setPayPasswordIntent);
                    finish();
                }
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                ErrorHandler.handleError(ErrorHandler.ErrorType.WalletSetInfo, errorCode, errorMsg);
                loadingDialog.dismiss();
            }
        });
    }

    // Disables resending for 30 seconds, updating the label once per second on the UI thread.
    private void startCountdown() {
        countdownSeconds = 30;
        sendCodeButton.setText(countdownSeconds + "s");
        sendCodeButton.setAlpha(0.5f);
        sendCodeButton.setEnabled(false);
        // Ticks run every 1000 ms, starting 1 s after scheduling, on the scheduler thread. Each
        // one only posts work to the button, so the UI changes happen on the UI thread. Starting
        // at 30, the 30th tick reaches 0, shows the resend text, restores the button and cancels
        // itself.
        countdownFuture = scheduler.scheduleAtFixedRate(() -> {
            // MobileDispatcher start and end calls bracket each runnable's body, both here and in
            // the posted runnable.
            MobileDispatcher.CloudwiseThreadStart();
            sendCodeButton.post(() -> {
                MobileDispatcher.CloudwiseThreadStart();
                countdownSeconds--;
                sendCodeButton.setText(countdownSeconds + "s");
                if (0 == countdownSeconds) {
                    sendCodeButton.setText(R.string.re_send_secure_code);
                    sendCodeButton.setAlpha(1);
                    sendCodeButton.setEnabled(true);

                    countdownFuture.cancel(true);
                    // Clearing the future makes isCountingDown false, so the next tap can send
                    // again.
                    countdownFuture = null;
                }
                MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
            });
            MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
        }, 1000, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * True from the moment the countdown is scheduled until its final tick.
     */
    final boolean isCountingDown() {
        return null != countdownFuture;
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (null != arguments) {
            // Falls back to BIND when the key is missing. With no arguments at all, mode keeps its
            // int default of 0.
            mode = arguments.getInt(WalletBindMobileActivity.DATA_MODE, WalletBindMobileActivity.BindMobileSource.BIND);
        }
    }

    private void updateViewsForMode() {
        if (WalletBindMobileActivity.BindMobileSource.BIND == mode) {
            titleView.setText(R.string.bind_mobile);
            originalMobileLabel.setVisibility(View.GONE);
            originalMobileView.setVisibility(View.GONE);
        } else if (WalletBindMobileActivity.BindMobileSource.MODIFY == mode) {
            titleView.setText(R.string.change_mobile);
            // Shows the current number from the stored wallet info. If none is stored, the row is
            // still shown with whatever text the layout provides.
            WalletInfo walletInfo = DropboxStore.getInstance().getWalletInfo(getActivity());
            if (null != walletInfo) {
                originalMobileView.setText(walletInfo.mobile);
            }
            originalMobileLabel.setVisibility(View.VISIBLE);
            originalMobileView.setVisibility(View.VISIBLE);
        }
        // Done always starts disabled at half opacity; updateSubmitState enables it only once both
        // fields have text.
        doneButton.setText(R.string.done);
        doneButton.setTextColor(ContextCompat.getColor(AtworkApplication.baseContext, R.color.common_blue_bg));
        doneButton.setAlpha(0.5f);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setEnabled(false);
    }

    /**
     * Both fields must be non-empty. For example, a typed mobile with an empty code keeps Done
     * disabled.
     */
    private void updateSubmitState() {
        if (StringUtils.isEmpty(mobileInput.getText().toString())
                || StringUtils.isEmpty(secureCodeInput.getText().toString())) {
            doneButton.setAlpha(0.5f);
            doneButton.setEnabled(false);
        } else {
            doneButton.setAlpha(1);
            doneButton.setEnabled(true);
        }
    }

    /**
     * Enabled for any non-empty mobile text, including text that later fails the format check.
     */
    private void updateSendCodeState() {
        if (StringUtils.isEmpty(mobileInput.getText().toString())) {
            sendCodeButton.setAlpha(0.5f);
            sendCodeButton.setEnabled(false);
        } else {
            sendCodeButton.setAlpha(1);
            sendCodeButton.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow drops the pending periodic tick, so no posts reach the button after the
        // fragment is destroyed.
        scheduler.shutdownNow();
    }

    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }
}
