/*
 * Shows a full-screen dialog for entering the pay password, either to pay an amount from the
 * balance or to confirm a change of mobile number. The caller sets the mode and amount with
 * setData, which stores them in the fragment arguments. It sets the completion listener with
 * setOnPasswordInputDoneListener, which keeps it in a field and hands it to the input view when
 * the view is built. onViewCreated reads the arguments and picks the tip text and money area for
 * the mode. It then focuses the input and opens the keyboard after a short delay, and dismiss
 * hides the keyboard before closing.
 */
package com.selnotro.atwork.modules.wallet.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.BaseDialogFragment;
import com.selnotro.atwork.modules.wallet.component.PayPsdInputView;
import com.selnotro.atwork.modules.wallet.util.MoneyFormatter;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.selnotro.atwork.utils.statusbar.StatusBarUtils;

public class InputPayPasswordDialogFragment extends BaseDialogFragment {
    /**
     * Bundle keys shared by setData and loadArguments.
     */
    public static String ARG_ACTION = "DATA_ACTION";
    public static String ARG_MONEY = "DATA_MONEY";

    private FrameLayout rootLayout;
    private ImageView backView;
    PayPsdInputView passwordInput;
    private TextView tipView;
    private LinearLayout moneyArea;
    private TextView giveMoneyView;
    /**
     * Passed to passwordInput in bindListeners during onCreateView, so it must be set before the
     * view is created; setting it afterwards does not reach the input.
     */
    private PayPsdInputView.PasswordInputDoneListener doneListener;

    /**
     * One of the Mode values. It is 0, ACTION_CHANGE_MOBILE, when no arguments were given or the
     * key is missing, because the field default and getInt both give 0 then.
     */
    private int action;
    private String money;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_input_pay_password, null);

        bindViews(v);

        bindListeners();

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent_70);
        loadArguments();
        refreshView();


        // Focus comes first so the delayed keyboard request targets the password field.
        passwordInput.requestFocus();
        passwordInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog may be gone by then, e.g. a tap on the backdrop.
                if (isAdded()) {
                    KeyboardUtils.showKeyboard(getActivity(), passwordInput);
                }
            }
        }, 300);

    }

    private void bindViews(View parent) {
        rootLayout = (FrameLayout) parent.findViewById(R.id.fl_root);
        backView = (ImageView) parent.findViewById(R.id.iv_back);
        passwordInput = (PayPsdInputView) parent.findViewById(R.id.v_input_pay);
        tipView = (TextView) parent.findViewById(R.id.tv_pay_tip);
        moneyArea = (LinearLayout) parent.findViewById(R.id.ll_money_area);
        giveMoneyView = (TextView)parent.findViewById(R.id.tv_give_money);

    }

    private void bindListeners() {
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        passwordInput.setOnPasswordInputDoneListener(doneListener);

    }

    public void setData(int action, String money) {
        Bundle args = new Bundle();
        args.putInt(ARG_ACTION, action);
        args.putString(ARG_MONEY, money);
        setArguments(args);
    }

    private void loadArguments() {
        Bundle args = getArguments();
        if(null != args) {
            action = args.getInt(ARG_ACTION);
            money = args.getString(ARG_MONEY);
        }

    }

    private void refreshView() {

        // Paying shows the tip with the currency unit and the amount string exactly as passed in,
        // without formatting. Changing the mobile hides the amount area. Any other action value
        // leaves the layout's text and visibility untouched.
        if(Mode.ACTION_PAY_BALANCE == action) {
            tipView.setText(getString(R.string.pay_balance_by, MoneyFormatter.getCurrencyUnit()));

            giveMoneyView.setText(money);
            moneyArea.setVisibility(View.VISIBLE);

        } else if(Mode.ACTION_CHANGE_MOBILE == action) {
            tipView.setText(getString(R.string.changing_mobile));

            moneyArea.setVisibility(View.GONE);

        }
    }



    public void setOnPasswordInputDoneListener(PayPsdInputView.PasswordInputDoneListener doneListener) {
        this.doneListener = doneListener;
    }

    @Override
    protected void changeStatusBar(View parent) {
        StatusBarUtils.setColorForDialog((ViewGroup)parent, getDialog().getWindow(), ContextCompat.getColor(AtworkApplication.baseContext, R.color.transparent_70));
    }

    /**
     * Action codes passed to setData and compared in refreshView.
     */
    public static class Mode {
        public static int ACTION_PAY_BALANCE = 1;
        public static int ACTION_CHANGE_MOBILE = 0;
    }

    @Override
    public void dismiss() {
        // Hides the keyboard while passwordInput is still attached, before the dialog goes away;
        // both the backdrop and the back icon close through here.
        KeyboardUtils.hideKeyboard(getActivity(), passwordInput);
        super.dismiss();
    }

}
