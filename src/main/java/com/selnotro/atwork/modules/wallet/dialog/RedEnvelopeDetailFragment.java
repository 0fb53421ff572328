/*
 * Shows one red envelope's outcome. onViewCreated reads the chat message from the arguments and
 * asks WalletManager for its detail by envelope id; showDetail then fills the header, one row per
 * grab and the summary. The login user's amount and the wallet link are made visible only when a
 * grab carries the login user's id. Amounts arrive in cents and are shown through MoneyFormatter
 * with the currency unit.
 */
package com.selnotro.atwork.modules.wallet.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.ObjectRequestCallback;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.wallet.activity.MyWalletActivity;
import com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity;
import com.selnotro.atwork.modules.wallet.manager.WalletManager;
import com.selnotro.atwork.modules.wallet.model.RedEnvelopeDetail;
import com.selnotro.atwork.modules.wallet.util.MoneyFormatter;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ErrorHandler;

/**
 * A red envelope's detail: the giver and greeting, what the login user got, and who grabbed how
 * much. What the user got is in the balance, which the wallet link shows.
 */
public class RedEnvelopeDetailFragment extends BaseFragment {

    private TextView giverView;
    private TextView remarkView;
    private TextView myMoneyView;
    private TextView checkWalletView;
    private TextView summaryView;
    private LinearLayout grabsLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_red_envelope_detail, container, false);
        // The title bar is recolored to the wallet's red, with a white back icon and title to
        // match.
        view.findViewById(R.id.v_title_bar_common).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.wallet_light_red));
        ((ImageView) view.findViewById(R.id.title_bar_common_back)).setImageResource(R.mipmap.icon_back_white);
        TextView titleView = view.findViewById(R.id.title_bar_common_title);
        titleView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        titleView.setText(R.string.red_envelope_detail);
        giverView = view.findViewById(R.id.tv_red_envelope_giver);
        remarkView = view.findViewById(R.id.tv_red_envelope_remark);
        myMoneyView = view.findViewById(R.id.tv_red_envelope_my_money);
        checkWalletView = view.findViewById(R.id.tv_red_envelope_check_wallet);
        summaryView = view.findViewById(R.id.tv_red_envelope_summary);
        grabsLayout = view.findViewById(R.id.ll_red_envelope_grabs);

        view.findViewById(R.id.title_bar_common_back).setOnClickListener(RedEnvelopeDetailBackClickListener.create(this));
        checkWalletView.setOnClickListener(RedEnvelopeDetailSecondClickListener.create(this));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the envelope id of the message is used, to fetch the full detail.
        RedEnvelopeChatMessage message = (RedEnvelopeChatMessage) getArguments().getSerializable(RedEnvelopeDetailActivity.DATA_RED_ENVELOPE);
        WalletManager.queryRedEnvelopeDetail(message.mEnvelopeId, new ObjectRequestCallback<RedEnvelopeDetail>() {
            @Override
            public void onSuccess(RedEnvelopeDetail detail) {
                // The answer can arrive after the fragment has left its activity. showDetail needs
                // the activity for the user id and the row inflater, so it is skipped then.
                if (isAdded()) {
                    showDetail(detail);
                }
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                // A failure is only reported; the views keep whatever the layout gave them.
                ErrorHandler.handleError(errorCode, errorMsg);
            }
        });
    }

    private void showDetail(RedEnvelopeDetail detail) {
        giverView.setText(getStrings(R.string.red_envelope_of, detail.mFromName));
        remarkView.setText(detail.mCongratulations);
        // Grabs are matched to the login user by this user id string.
        String me = LoginUserInfo.getInstance().getLoginUserId(getActivity());
        long grabbedSum = 0;
        // Clearing first keeps rows from doubling if showDetail runs again.
        grabsLayout.removeAllViews();
        for (RedEnvelopeDetail.Grab grab : detail.mGrabs) {
            // Sums the amounts grabbed so far: grabs of 150 and 250 cents give 400, shown as 4.00
            // against the envelope's total.
            grabbedSum += grab.mMoney;
            View row = LayoutInflater.from(getActivity()).inflate(R.layout.item_red_envelope_grab, grabsLayout, false);
            ((TextView) row.findViewById(R.id.tv_grab_name)).setText(grab.mName);
            ((TextView) row.findViewById(R.id.tv_grab_money)).setText(MoneyFormatter.formatMoney(grab.mMoney) + " " + MoneyFormatter.getCurrencyUnit());
            grabsLayout.addView(row);
            // If several grabs carry the user's id, the last one's amount is the one left shown.
            if (grab.mUserId.equals(me)) {
                myMoneyView.setText(MoneyFormatter.formatMoney(grab.mMoney) + " " + MoneyFormatter.getCurrencyUnit());
                myMoneyView.setVisibility(View.VISIBLE);
                checkWalletView.setVisibility(View.VISIBLE);
            }
        }
        // Arguments in order are grabs taken, shares in all, grabbed sum, envelope total and unit.
        // For example: 2 of 5, 4.00 of 10.00.
        summaryView.setText(getStrings(R.string.red_envelope_summary, detail.mGrabs.size(), detail.mCount,
                MoneyFormatter.formatMoney(grabbedSum), MoneyFormatter.formatMoney(detail.mMoney), MoneyFormatter.getCurrencyUnit()));
    }

    final void onBackClick(View view) {
        finish();
    }

    /** Opens the wallet, whose balance holds what the user grabbed. */
    final void onCheckWalletClick(View view) {
        startActivity(MyWalletActivity.getIntent(getActivity()));
    }
}
