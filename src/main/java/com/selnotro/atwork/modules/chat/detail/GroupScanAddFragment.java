/*
 * Join-group screen reached from a scanned code; the WorkplusQrCodeInfo from the arguments
 * supplies the avatar and name, and the join button asks DiscussionManager to join that group. The
 * canClick flag blocks further join requests while one is outstanding. A failed request broadcasts
 * action_canclick locally, and the receiver, registered in onActivityCreated and removed in
 * onDestroy, sets the flag back to true. A successful join opens a discussion chat built from the
 * same code info.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.discussion.DiscussionApi;
import com.selnotro.atwork.api.sdk.qrcode.responseModel.WorkplusQrCodeInfo;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.manager.DiscussionManager;
import com.selnotro.atwork.modules.chat.model.ChatSessionBuilder;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ErrorHandler;
import com.selnotro.atwork.utils.ImageLoader;
import com.selnotro.atwork.utils.KeyboardUtils;

public class GroupScanAddFragment extends BaseFragment {
    /**
     * Null when the data_group_scan_info argument is missing; the header then keeps its layout
     * defaults.
     */
    WorkplusQrCodeInfo qrCodeInfo;
    /**
     * True when a join may be started; onJoinClick sets it false, and only canClickReceiver sets
     * it back to true.
     */
    boolean canClick = true;

    private ImageView backButton;
    private TextView titleText;


    private ImageView avatarImage;
    private TextView groupNameText;
    private TextView joinButton;


    // Re-enables the join button after a failed join attempt.
    private BroadcastReceiver canClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // LocalBroadcastManager delivers on the main thread, the same thread onJoinClick runs
            // on, so the flag is not written concurrently.
            canClick = true;
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_scan_add, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        loadArguments();

        titleText.setText(R.string.join_group);
        if (qrCodeInfo != null) {
            ImageLoader.displayImage(qrCodeInfo.avatar, avatarImage, ImageLoader.getOptions(R.mipmap.default_groupchat));
            groupNameText.setText(qrCodeInfo.name);
        }


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both steps need the views from onViewCreated, which has already run.
        bindListeners();
        // Registered before the user can tap join, so a failure broadcast never arrives with no
        // receiver listening.
        registerCanClickReceiver();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with registerCanClickReceiver, so the receiver no longer holds this fragment after
        // it is destroyed.
        unregisterCanClickReceiver();
    }


    private void initViews(View view) {
        backButton = (ImageView) view.findViewById(R.id.title_bar_common_back);
        titleText = (TextView) view.findViewById(R.id.title_bar_common_title);

        avatarImage = (ImageView) view.findViewById(R.id.iv_group_avatar);
        groupNameText = (TextView) view.findViewById(R.id.tv_group_name);
        joinButton = (TextView) view.findViewById(R.id.tv_join);
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getParcelable yields null for a missing key.
            qrCodeInfo = (WorkplusQrCodeInfo) bundle.getParcelable("data_group_scan_info");
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(ScanAddBackClickListener.create(this));
        joinButton.setOnClickListener(ScanAddJoinClickListener.create(this));
    }

    void onJoinClick(View view) {
        // Ignore repeated taps and taps while a join request is pending.
        if (!KeyboardUtils.isFastClick(3000) && this.canClick) {
            // Cleared before the request starts, so later taps are refused until a failure
            // broadcast resets it, whatever isFastClick returns.
            this.canClick = false;
            DiscussionManager.getInstance().joinDiscussion(this.mActivity, this.qrCodeInfo, new DiscussionApi.DiscussionCallback() {
                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    // Joining is re-enabled through the local broadcast that canClickReceiver
                    // handles. The success path never resets canClick, so this screen accepts at
                    // most one successful join.
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("action_canclick"));
                    ErrorHandler.handleError(errorCode, errorMsg);
                }

                @Override
                public void success() {
                    // The chat is keyed by the discussion id and domain from the same qrCodeInfo
                    // passed to joinDiscussion.
                    ChatSessionBuilder builder = ChatSessionBuilder.newBuilder().setType(SessionType.Discussion).setName(qrCodeInfo.name).setIdentifier(qrCodeInfo.discussionId).setDomainId(qrCodeInfo.domainId);
                    DiscussionManager.getInstance().startChat(mActivity, builder);
                }
            });
        }
    }

    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }

    private void registerCanClickReceiver() {
        // This action string must match the one sent on the failure path in onJoinClick.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(canClickReceiver, new IntentFilter("action_canclick"));
    }

    private void unregisterCanClickReceiver() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(canClickReceiver);
    }


}
