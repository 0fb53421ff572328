/*
 * Shows a full-screen dialog with the result of grabbing a red envelope: the giver's avatar and
 * name, the amount grabbed or a grabbed-out notice, the remark and the kind of envelope. The
 * caller passes the chat message through setRedEnvelope, which keeps it in the fragment arguments.
 * onViewCreated reads it back into redEnvelope and fills the views that onCreateView bound.
 * Tapping the close icon or the root layout dismisses the dialog. The detail link opens the detail
 * screen for the same message and then dismisses.
 */
package com.selnotro.atwork.modules.wallet.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.BaseDialogFragment;
import com.selnotro.atwork.manager.model.ChatAvatarRequest;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity;
import com.selnotro.atwork.modules.wallet.util.MoneyFormatter;
import com.selnotro.atwork.utils.AsyncUtil;
import com.selnotro.atwork.utils.AvatarLoader;
import com.selnotro.atwork.utils.statusbar.StatusBarUtils;

/**
 * 抢红包弹窗
 */
public class GrabRedEnvelopeDialogFragment extends BaseDialogFragment {
    /**
     * Filled by loadArguments and stays null if no arguments were set; refreshViews dereferences
     * it, so setRedEnvelope has to be called before the dialog is shown.
     */
    RedEnvelopeChatMessage redEnvelope;

    private RelativeLayout rootLayout;
    private ImageView giverAvatar;
    private TextView nameView;
    private TextView nameActionView;
    private TextView moneyInfoView;
    private TextView unitView;
    private TextView remarkView;
    private TextView detailView;
    private ImageView cancelView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grab_red_envelope, container, false);


        // Listeners are attached to the fields that bindViews fills, so bindViews must come first.
        bindViews(view);
        bindListeners();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent_70);
        // By this point the views exist, so redEnvelope is loaded just before refreshViews needs
        // it.
        loadArguments();
        refreshViews();
    }

    private void bindViews(View parent) {
        rootLayout = (RelativeLayout) parent.findViewById(R.id.rl_root);
        giverAvatar = (ImageView) parent.findViewById(R.id.iv_giver_avatar);
        nameView = (TextView) parent.findViewById(R.id.tv_name);
        nameActionView = (TextView) parent.findViewById(R.id.tv_name_action);
        moneyInfoView = (TextView) parent.findViewById(R.id.tv_money_info);
        unitView = (TextView) parent.findViewById(R.id.tv_unit);
        remarkView = (TextView) parent.findViewById(R.id.tv_congratulations_remark);
        detailView = (TextView) parent.findViewById(R.id.tv_check_detail);
        cancelView = (ImageView) parent.findViewById(R.id.iv_cancel);


    }

    private void refreshViews() {
        loadGiverInfo();

        AvatarLoader.setAvatar(giverAvatar, redEnvelope.from, redEnvelope.mFromDomain, false, true);

        unitView.setText(MoneyFormatter.getCurrencyUnit());
        remarkView.setText(redEnvelope.mRemark);


        // Any positive amount shows the formatted sum with its unit. Zero or a negative value
        // hides the unit and shows the grab-out text instead; for example, an mGrabbedMoney of 0
        // shows only that text.
        if (0 < redEnvelope.mGrabbedMoney) {
            unitView.setVisibility(View.VISIBLE);

            moneyInfoView.setText(MoneyFormatter.formatMoney(redEnvelope.mGrabbedMoney));

        } else {
            unitView.setVisibility(View.GONE);

            moneyInfoView.setText(R.string.grab_out);
        }




        // Equal-share envelopes get the normal label and random ones get the lucky label; any
        // other rule leaves the text from the layout.
        if(RedEnvelopeRule.EQUIVALENT == redEnvelope.mRedEnvelopeRule) {
            nameActionView.setText(R.string.normal_red_envelope);
        } else if(RedEnvelopeRule.RANDOM == redEnvelope.mRedEnvelopeRule) {
            nameActionView.setText(R.string.lucky_red_envelope);
        }
    }

    /**
     * AsyncUtil writes the name straight into nameView instead of returning it. For a discussion
     * chat, the message's to field is added to the request as the discussion id.
     */
    private void loadGiverInfo() {
        ChatAvatarRequest request = ChatAvatarRequest.newRequest().setUserId(redEnvelope.from).setDomainId(redEnvelope.mFromDomain).setTextView(nameView);
        if(redEnvelope.isToDiscussion()) {
            request.setDiscussionId(redEnvelope.to);
        }

        AsyncUtil.showName(request);

    }

    private void bindListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(RedEnvelopeDetailActivity.newIntent(getActivity(), redEnvelope));
                dismiss();
            }
        });

        // The root spans the dimmed backdrop, so a tap outside the content also closes the dialog.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    protected void changeStatusBar(View parent) {
        // Tints the status bar with the same translucent colour as the window background so the
        // two match.
        StatusBarUtils.setColorForDialog((ViewGroup)parent, getDialog().getWindow(), ContextCompat.getColor(AtworkApplication.baseContext, R.color.transparent_70));
    }

    public void setRedEnvelope(RedEnvelopeChatMessage redEnvelope) {
        // Keeping the message in the arguments bundle lets loadArguments read it again if the
        // fragment is recreated; putSerializable requires the message type to be serializable.
        Bundle args = new Bundle();
        args.putSerializable("DATA_RED_ENVELOPE_MESSAGE", redEnvelope);
        setArguments(args);
    }

    private void loadArguments() {
        Bundle args = getArguments();
        if(null != args) {
            redEnvelope = (RedEnvelopeChatMessage) args.getSerializable("DATA_RED_ENVELOPE_MESSAGE");
        }

    }
}
