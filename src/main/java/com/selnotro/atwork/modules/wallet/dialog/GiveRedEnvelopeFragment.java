/*
 * Runs the screen for sending a red envelope, either to one user or, with a recipient count, to a
 * discussion group. onCreateView looks up the views and binds listeners. onViewCreated then reads
 * the SourceInfo argument, picks the default rule and sets up the layout. Text watchers on the
 * money and count inputs clean up the typed amount, recompute the formatted total through
 * formatMoney, warn when the balance is too low and turn submit on or off. Submit checks the
 * per-person amount, asks for the pay password, and then sendRedEnvelope sends a request in cents
 * through WalletManager. The shared fields userType and mRedEnvelopeRule decide both how the total
 * is computed and what the request contains.
 */
package com.selnotro.atwork.modules.wallet.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.RequestCallback;
import com.selnotro.atwork.api.sdk.discussion.DiscussionApi;
import com.selnotro.atwork.api.sdk.wallet.model.RedEnvelopeRequest;
import com.selnotro.atwork.component.BlockingLoadingDialog;
import com.selnotro.atwork.component.dialog.AlertDialogBuilder;
import com.selnotro.atwork.component.dialog.DialogAction;
import com.selnotro.atwork.listener.SimpleTextWatcher;
import com.selnotro.atwork.manager.DiscussionManager;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.infrastructure.model.BingSourceType;
import com.selnotro.atwork.infrastructure.model.SourceInfo;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.model.wallet.WalletInfo;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.utils.DensityUtils;
import com.selnotro.atwork.infrastructure.utils.LogUtils;
import com.selnotro.atwork.infrastructure.utils.ScreenUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtils;
import com.selnotro.atwork.modules.wallet.activity.GiveRedEnvelopeActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletForcedSetPayPasswordActivity;
import com.selnotro.atwork.modules.wallet.manager.WalletManager;
import com.selnotro.atwork.modules.wallet.component.PayPsdInputView;
import com.selnotro.atwork.modules.wallet.util.MoneyFormatter;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.EditTextUtil;
import com.selnotro.atwork.utils.ErrorHandler;
import com.selnotro.atwork.utils.KeyboardUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Holds the view references, the source being paid, the selected split rule and the last total
 * seen. The total shown and sent is always rebuilt from the current input text, not kept in a
 * field.
 */
public class GiveRedEnvelopeFragment extends BaseFragment {

    private EditText moneyInput;
    TextView moneyText;
    private EditText countInput;
    private EditText congratulationsInput;
    private TextView moneyUnitText;
    private TextView submitButton;
    private TextView balanceText;
    private TextView unitMoneyLabel;
    private TextView rollbackTip;

    private SourceInfo sourceInfo;
    private BingSourceType userType = BingSourceType.USER;

    private ScrollView contentScroll;
    private LinearLayout mainContent;

    private RelativeLayout titleBar;
    private ImageView backImage;
    private TextView titleText;

    private LinearLayout typeSelectLayout;
    private TextView ruleTipText;
    private RelativeLayout countInputLayout;
    private TextView memberCountText;
    private TextView moneyLabel;

    private TextView normalTypeText;
    private TextView luckyTypeText;

    private WalletInfo balanceInfo;
    private BlockingLoadingDialog loadingDialog;

    /**
     * Total from the previous checkBalanceEnough call. Comparing against it lets the low-balance
     * toast fire only while the amount grows, not on every keystroke.
     */
    private double lastMoney;

    /**
     * Set by parseArguments and then by the two type buttons. When userType is DISCUSSION and this
     * is EQUIVALENT, the typed money means per-person, so it changes how formatMoney computes the
     * total.
     */
    RedEnvelopeRule mRedEnvelopeRule;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_give_red_envelope, container, false);
        // initViews must run before bindListeners, because the listeners are attached to the
        // fields it fills.
        initViews(rootView);
        bindListeners();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come before initTitleAndContent: the switches in updateDiscussionViews and
        // updateEnvelopeTypeViews read userType and mRedEnvelopeRule, and a switch on a null enum
        // throws.
        parseArguments();
        initTitleAndContent();

        showBalanceHint();
    }

    private void showBalanceHint() {
        String moneyUnit = MoneyFormatter.getCurrencyUnit();
        // coinBalance is compared elsewhere against the total times 100, so it is held in
        // hundredths of the currency unit.
        String balanceNum = MoneyFormatter.formatMoney(getBalanceInfo().coinBalance);

        String use_balance = getStrings(R.string.use_balance_give_body, moneyUnit, balanceNum, moneyUnit);
        String use_balance_start = getStrings(R.string.use_balance_give_start);
        String use_balance_end = getStrings(R.string.use_balance_give_end);

        String result = use_balance_start + use_balance + use_balance_end;
        // The body sits right after the start text, so the highlight runs from the end of the
        // start text for the length of the body. For example, with a 4-character start, it colors
        // characters from index 4 to 4 plus the body length.
        int start = result.indexOf(use_balance_start) + use_balance_start.length();
        int end = start + use_balance.length();

        SpannableString spannable = new SpannableString(result);
        // Only the middle body, with the unit and balance, is colored; the start and end text keep
        // the default color.
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AtworkApplication.sApp, R.color.common_blue_bg)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        balanceText.setText(spannable);
    }

    private void initViews(View view) {
        contentScroll = (ScrollView) view.findViewById(R.id.sv_content);
        mainContent = (LinearLayout) view.findViewById(R.id.ll_main_content);

        titleBar = (RelativeLayout) view.findViewById(R.id.v_title_bar_common);
        backImage = (ImageView) view.findViewById(R.id.title_bar_common_back);
        titleText = (TextView) view.findViewById(R.id.title_bar_common_title);

        typeSelectLayout = (LinearLayout) view.findViewById(R.id.ll_select_red_envelope_type);
        ruleTipText = (TextView) view.findViewById(R.id.tv_red_envelope_rule_tip);
        countInputLayout = (RelativeLayout) view.findViewById(R.id.rl_input_give_count);
        memberCountText = (TextView) view.findViewById(R.id.tv_discussion_member_count);
        moneyLabel = (TextView) view.findViewById(R.id.tv_label_give_red_envelope_money);

        normalTypeText = (TextView) view.findViewById(R.id.tv_normal_red_envelope_type);
        luckyTypeText = (TextView) view.findViewById(R.id.tv_lucky_red_envelope_type);

        moneyInput = (EditText) view.findViewById(R.id.et_input_envelope_money);
        countInput = (EditText) view.findViewById(R.id.et_input_envelope_count);

        congratulationsInput = (EditText) view.findViewById(R.id.et_input_congratulations);
        moneyUnitText = (TextView) view.findViewById(R.id.tv_give_money_unit);
        moneyText = (TextView) view.findViewById(R.id.tv_give_money);

        submitButton = (TextView) view.findViewById(R.id.tv_give);
        balanceText = (TextView) view.findViewById(R.id.tv_balance_area);

        unitMoneyLabel = (TextView) view.findViewById(R.id.tv_label_give_unit_money);
        rollbackTip = (TextView) view.findViewById(R.id.tv_rollback_tip);

        loadingDialog = new BlockingLoadingDialog(getActivity());
    }

    private void parseArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            sourceInfo = bundle.getParcelable(GiveRedEnvelopeActivity.DATA_SOURCE_INFO);
            // When a bundle exists, sourceInfo is read straight away. Without arguments, userType
            // keeps its USER default.
            userType = sourceInfo.mType;
        }

        // A discussion starts on the random split and a single user starts on the equal split. The
        // user case never shows the type selector.
        if (BingSourceType.DISCUSSION == userType) {
            mRedEnvelopeRule = RedEnvelopeRule.RANDOM;
        } else {
            mRedEnvelopeRule = RedEnvelopeRule.EQUIVALENT;
        }
    }

    private void initTitleAndContent() {
        backImage.setImageResource(R.mipmap.icon_back_white);
        titleBar.setBackgroundColor(ContextCompat.getColor(AtworkApplication.sApp, R.color.wallet_light_red));
        titleText.setTextColor(ContextCompat.getColor(AtworkApplication.sApp, R.color.white));
        titleText.setText(R.string.give_red_envelope);

        unitMoneyLabel.setText(MoneyFormatter.getCurrencyUnit());

        updateDiscussionViews();
        updateEnvelopeTypeViews();

        setupScrollListener();
    }

    private void setupScrollListener() {
        // Waits for a pre-draw pass so that the measured heights of the scroll view, content and
        // title bar are available.
        contentScroll.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!canScroll()) {
                    // Free height below the content: screen minus content, title bar, tip height
                    // and a 50dp gap. For example, 1920 − 1000 − 150 − 60 − 150 (50dp at density
                    // 3) gives 560, which pushes the tip down toward the bottom.
                    int rollbackMargin = ScreenUtils.getScreenHeight(AtworkApplication.sApp) - mainContent.getHeight() -
                            titleBar.getHeight() -
                            ViewUtils.getViewHeight(rollbackTip) -
                            DensityUtils.dip2px(AtworkApplication.sApp, 50);

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rollbackTip.getLayoutParams();
                    // A zero or negative result leaves the tip's existing margins as they were.
                    if (rollbackMargin > 0) {
                        layoutParams.setMargins(0, rollbackMargin, 0, 0);
                        rollbackTip.setLayoutParams(layoutParams);
                    }
                }

                // The tip is shown whether or not the margin changed.
                rollbackTip.setVisibility(View.VISIBLE);

                // Removing the listener makes this adjustment run only once. Returning false
                // cancels the current draw, so the next frame is drawn with the new margin.
                contentScroll.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * True only when the first child is taller than the scroll view; with no child it reports
     * false.
     */
    public boolean canScroll() {
        View child = contentScroll.getChildAt(0);
        if (child != null) {
            int childHeight = child.getHeight();
            return contentScroll.getHeight() < childHeight;
        }

        return false;
    }

    private void updateDiscussionViews() {
        switch (userType) {
            case DISCUSSION:
                typeSelectLayout.setVisibility(View.VISIBLE);
                ruleTipText.setVisibility(View.VISIBLE);
                countInputLayout.setVisibility(View.VISIBLE);
                memberCountText.setVisibility(View.VISIBLE);

                // The member count is filled in asynchronously once the discussion loads. On
                // failure the text is left as it is and the error goes to ErrorHandler.
                DiscussionManager.getInstance().queryDiscussion(AtworkApplication.sApp, sourceInfo.mSourceId, new DiscussionApi.DiscussionCallback2() {
                    @Override
                    public void onSuccess(@NonNull Discussion discussion) {
                        memberCountText.setText(getStrings(R.string.discussion_member_count_tip, discussion.mMemberList.size()));
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        ErrorHandler.handleError(errorCode, errorMsg);
                    }
                });
                break;

            case USER:
            // USER and any other type hide the controls meant only for groups: type selector, rule
            // tip, count input and member count.
            default:
                typeSelectLayout.setVisibility(View.GONE);
                ruleTipText.setVisibility(View.GONE);
                countInputLayout.setVisibility(View.GONE);
                memberCountText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Besides the tip text, the money label switches between per-person (EQUIVALENT) and sum
     * (RANDOM). The selected type button gets the red background with white text, and the other
     * gets the reverse.
     */
    final void updateEnvelopeTypeViews() {
        switch (mRedEnvelopeRule) {
            case EQUIVALENT:
                ruleTipText.setText(R.string.give_normal_red_envelope_tip);
                moneyLabel.setText(R.string.give_red_envelope_money_per);

                normalTypeText.setBackgroundResource(R.drawable.shape_normal_red_envelope_bg_red);
                normalTypeText.setTextColor(ContextCompat.getColor(AtworkApplication.sApp, R.color.white));

                luckyTypeText.setBackgroundResource(R.drawable.shape_lucky_red_envelope_bg_white);
                luckyTypeText.setTextColor(ContextCompat.getColor(AtworkApplication.sApp, R.color.wallet_light_red));
                break;

            case RANDOM:
                ruleTipText.setText(R.string.give_lucky_red_envelope_tip);
                moneyLabel.setText(R.string.give_red_envelope_money_sum);

                normalTypeText.setBackgroundResource(R.drawable.shape_normal_red_envelope_bg_white);
                normalTypeText.setTextColor(ContextCompat.getColor(AtworkApplication.sApp, R.color.wallet_light_red));

                luckyTypeText.setBackgroundResource(R.drawable.shape_lucky_red_envelope_bg_red);
                luckyTypeText.setTextColor(ContextCompat.getColor(AtworkApplication.sApp, R.color.white));
                break;
        }
    }

    /**
     * Grays the amount when the input is empty or parses to zero. The money watcher has already
     * turned a leading "." into "0.", so "0." parses as 0.
     */
    private void updateMoneyTextColor() {
        if (StringUtils.isEmpty(moneyInput.getText().toString())) {
            setMoneyColorGray();

        } else if (0 == Double.valueOf(moneyInput.getText().toString())) {
            setMoneyColorGray();

        } else {
            setMoneyColorNormal();
        }
    }

    /**
     * For a discussion, the count must parse as a long within 1..Integer.MAX_VALUE. Checking as a
     * long lets values above the int range be rejected rather than wrap. After that, the formatted
     * total must not be "0.00".
     */
    private void updateSubmitState() {
        try {
            // 电子群名下
            if (BingSourceType.DISCUSSION == userType) {
                String countStr = countInput.getText().toString();
                // The empty if-branch is a pass: a valid count falls through to the money check
                // below.
                if (!StringUtils.isEmpty(countStr) && 0 < Long.valueOf(countStr) && Integer.MAX_VALUE >= Long.valueOf(countStr)) {
                } else {
                    disableSubmit();
                    return;
                }
            }

            String moneyStr = getFormattedMoney();
            // "0.00" is what formatMoney returns for empty or zero input, so it stands for no
            // amount.
            if (!StringUtils.isEmpty(moneyStr) && !"0.00".equals(moneyStr)) {
                enableSubmit();
            } else {
                disableSubmit();
            }
        } catch (NumberFormatException e) {
            disableSubmit();
            e.printStackTrace();
        }
    }

    private void enableSubmit() {
        submitButton.setAlpha(1.0f);
        submitButton.setEnabled(true);
    }

    private void disableSubmit() {
        submitButton.setAlpha(0.5f);
        submitButton.setEnabled(false);
    }

    private void setMoneyColorNormal() {
        moneyUnitText.setTextColor(ContextCompat.getColor(AtworkApplication.sApp, R.color.common_text_color));
        moneyText.setTextColor(ContextCompat.getColor(AtworkApplication.sApp, R.color.common_text_color));
    }

    private void setMoneyColorGray() {
        moneyUnitText.setTextColor(ContextCompat.getColor(AtworkApplication.sApp, R.color.common_gray_bg));
        moneyText.setTextColor(ContextCompat.getColor(AtworkApplication.sApp, R.color.common_gray_bg));
    }

    private void bindListeners() {
        // Limits the congratulations text to 20 characters.
        EditTextUtil.setMaxLength(congratulationsInput, 20, true);

        backImage.setOnClickListener(view -> onBackPressed());

        // Switching the rule can change the total, because in a discussion the equal split
        // multiplies by the count. The displayed amount is therefore refreshed.
        normalTypeText.setOnClickListener(view -> {
            mRedEnvelopeRule = RedEnvelopeRule.EQUIVALENT;

            updateEnvelopeTypeViews();
            moneyText.setText(getFormattedMoney());

        });
        luckyTypeText.setOnClickListener(view -> {
            mRedEnvelopeRule = RedEnvelopeRule.RANDOM;

            updateEnvelopeTypeViews();
            moneyText.setText(getFormattedMoney());
        });

        moneyInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Normalizes the text: a leading dot gets a zero, so ".5" becomes "0.5". More than
                // two decimals are cut off, so "1.234" becomes "1.23".
                String temp = s.toString();
                LogUtils.e("GiveRedEnvelope", "afterTextChanged -> " + temp);

                int position = temp.indexOf(".");
                if (position == 0) {
                    temp = "0" + temp;

                } else if (position > 0) {
                    if (2 < temp.length() - position - 1) {
                        temp = temp.substring(0, position + 3);
                    }
                }

                // The text is rewritten only when it changed. The watcher is detached during
                // setText so that the rewrite does not call it again, and the cursor is moved to
                // the end.
                if (!moneyInput.getText().toString().equals(temp)) {
                    moneyInput.removeTextChangedListener(this);
                    moneyInput.setText(temp);
                    moneyInput.setSelection(temp.length());
                    moneyInput.addTextChangedListener(this);
                }

                // Uses the normalized text rather than re-reading the field; the value is the same
                // after the rewrite above.
                String formattedMoney = formatMoney(temp);
                checkBalanceEnough(formattedMoney);
                moneyText.setText(formattedMoney);

                updateMoneyTextColor();
                updateSubmitState();
            }
        });

        countInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In an equal-split discussion the total is per-person times count, so a count
                // change must recompute it, check the balance and update submit.
                String formattedMoney = getFormattedMoney();
                checkBalanceEnough(formattedMoney);
                moneyText.setText(formattedMoney);

                updateSubmitState();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops when the split would give someone less than one cent; that check has
                // already shown its dialog.
                if (checkPerPersonMoney()) {
                    return;
                }

                showPayPasswordDialog();
            }
        });
    }

    /**
     * 检测人均金额是否合理
     */
    final boolean checkPerPersonMoney() {
        // Uses integer division of cents by recipients. For example, 0.05 for 6 people is 5 / 6 =
        // 0, so the warning appears; 0.06 gives 1 and passes. Submit is enabled only after the
        // count passed updateSubmitState, so the count parses here.
        long moneyCents = getMoneyCents();

        int recipients = 0;
        if (BingSourceType.DISCUSSION == userType) {
            recipients = Integer.valueOf(countInput.getText().toString());

        } else if (BingSourceType.USER == userType) {
            recipients = 1;
        }

        if (moneyCents / recipients < 1) {
            new AlertDialogBuilder(getActivity(), AlertDialogBuilder.DialogStyle.SIMPLE)
                    .setContent(getStrings(R.string.input_give_red_envelope_per_money_warn, MoneyFormatter.getCurrencyUnit()))
                    .hideCancelButton()
                    .show();
            return true;
        }
        return false;
    }

    /**
     * Scales the total by 100 to compare it with coinBalance. For example, 12.50 is 1250, which
     * triggers the toast against a balance of 1000 only if the total rose since the last check.
     * lastMoney is updated on every call.
     */
    private void checkBalanceEnough(String moneyStr) {
        double money = Double.valueOf(moneyStr);
        if (100 * money > getBalanceInfo().coinBalance && money > lastMoney) {
            toast(getStrings(R.string.wallet_balance_not_enough, MoneyFormatter.getCurrencyUnit()));
        }
        lastMoney = money;
    }

    /**
     * The dialog is given the formatted total to display. Once the password is entered, the dialog
     * closes before the request is sent.
     */
    final void showPayPasswordDialog() {
        InputPayPasswordDialogFragment passwordDialog = new InputPayPasswordDialogFragment();
        passwordDialog.setData(InputPayPasswordDialogFragment.Mode.ACTION_PAY_BALANCE, getFormattedMoney());
        passwordDialog.setOnPasswordInputDoneListener(new PayPsdInputView.PasswordInputDoneListener() {
            @Override
            public void onDone(String password) {
                passwordDialog.dismiss();
                sendRedEnvelope(password);
            }
        });
        passwordDialog.show(getChildFragmentManager(), "inputPayPassword");
    }

    final void sendRedEnvelope(String password) {
        // Blocks the screen until the request returns; both callbacks dismiss it.
        loadingDialog.show(false);

        long moneyCents = getMoneyCents();

        // 请求
        RedEnvelopeRequest request = RedEnvelopeRequest.newInstance()
                .setRule(mRedEnvelopeRule)
                .setMoney(moneyCents)
                .setPayPassword(password);

        // A discussion takes the count from the input; a single user always gets a count of 1.
        if (BingSourceType.DISCUSSION == userType) {
            request.setCount(Integer.valueOf(countInput.getText().toString()));
            request.setSourceType(MessageSource.Discussion);

        } else if (BingSourceType.USER == userType) {
            request.setCount(1);
            request.setSourceType(MessageSource.User);
        }

        // An empty congratulations field falls back to MoneyFormatter's default text.
        request.setSourceId(sourceInfo.mSourceId).setDomainId(sourceInfo.mDomainId).setCongratulations(getCongratulations());

        WalletManager.giveRedEnvelope(request, new RequestCallback() {
            @Override
            public void onSuccess() {
                // On success the keyboard is hidden and a toast shown before the screen closes.
                loadingDialog.dismiss();
                KeyboardUtils.hideKeyboard(getActivity());
                toast(R.string.send_success);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                loadingDialog.dismiss();

                // wrong pay password
                if (207006 == errorCode) {
                    // Lets the user retry the password or go to password recovery, instead of
                    // showing a generic error.
                    showPasswordWrongDialog();

                } else {
                    // Any other failure goes to ErrorHandler with the wallet-pay error type.
                    ErrorHandler.handleError(ErrorHandler.ErrorType.WalletPay, errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Confirm reopens the password dialog for another try. Cancel opens the pay-password activity
     * in FIND_BACK_PASSWORD mode.
     */
    private void showPasswordWrongDialog() {
        new AlertDialogBuilder(getActivity(), AlertDialogBuilder.DialogStyle.SIMPLE)
                .setContent(R.string.input_password_wrong)
                .setConfirmText(R.string.input_again)
                .setCancelText(R.string.find_back_password)
                .setOnConfirmListener(new DialogAction.ComponentEventListener() {
                    @Override
                    public void onEvent(DialogAction dialog) {
                        showPayPasswordDialog();
                    }
                })
                .setCancelListener(new DialogAction.FailureCallback() {
                    @Override
                    public void onFailure(DialogAction dialog) {
                        // 跳转到找回密码页面
                        startActivity(WalletForcedSetPayPasswordActivity.newIntent(getActivity(), WalletForcedSetPayPasswordActivity.PasswordMode.FIND_BACK_PASSWORD, null));
                    }
                })
                .show();
    }

    /**
     * Rounding instead of truncating guards against binary fractions. For example, 0.29 times 100
     * is 28.999999999999996 as a double; it rounds to 29, where a cast would give 28.
     */
    private long getMoneyCents() {
        // Converts the formatted total to cents and rounds to a long. For example, "3.50" gives
        // 350. In an equal-split discussion this is already the total for all recipients.
        return Math.round(Double.valueOf(getFormattedMoney())* 100);
    }

    /**
     * Always reads the live input, so the result also depends on the current rule and count
     * through formatMoney.
     */
    final String getFormattedMoney() {
        String temp = moneyInput.getText().toString();
        return formatMoney(temp);
    }

    /**
     * Returns "0.00" for empty, "0." or "0.0" input. Otherwise it formats with two decimals and
     * FLOOR rounding, so 1.239 becomes "1.23" and is never rounded up.
     */
    private String formatMoney(String moneyStr) {
        String result = "0.00";
        if (!StringUtils.isEmpty(moneyStr) && !"0.".equals(moneyStr) && !"0.0".equals(moneyStr)) {

            Double money = Double.valueOf(moneyStr);

            if (BingSourceType.DISCUSSION == userType && RedEnvelopeRule.EQUIVALENT == mRedEnvelopeRule) { // 电子群固定金额
                // For an equal split in a discussion, the input is the amount per person, so the
                // total is that amount times the count. For example, 1.50 for 4 people gives
                // "6.00".
                // No count typed yet counts as none.
                String countStr = countInput.getText().toString();
                money = StringUtils.isEmpty(countStr) ? 0 : Double.valueOf(countStr) * money;
            }

            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.FLOOR);
            result = df.format(money);
        }

        return result;
    }

    private String getCongratulations() {
        return StringUtils.isEmpty(congratulationsInput.getText().toString()) ?
                MoneyFormatter.getDefaultCongratulations() :
                congratulationsInput.getText().toString();
    }

    /**
     * Loaded lazily from DropboxStore on first use and then cached for the fragment's lifetime, so
     * later balance checks use that first snapshot.
     */
    private WalletInfo getBalanceInfo() {
        if (balanceInfo == null) {
            balanceInfo = DropboxStore.getInstance().getWalletInfo(AtworkApplication.sApp);
        }
        return balanceInfo;
    }

    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }
}
