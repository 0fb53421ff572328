/*
 * Renders the notice for a red envelope that was rolled back, showing the delivery time, the
 * formatted amount, a label for the kind of conversation and the name of its source. onMessage
 * fills the time, amount and label at once and starts a lookup for the source name. That lookup is
 * either a discussion query through DiscussionManager or a user-name request through AsyncUtil,
 * and both write into sourceView. getMsgId reads the stored message, so it is valid only after
 * onMessage.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.discussion.DiscussionApi;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRollbackMessage;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.manager.DiscussionManager;
import com.selnotro.atwork.manager.model.ChatAvatarRequest;
import com.selnotro.atwork.modules.chat.component.MessageCallback;
import com.selnotro.atwork.modules.wallet.util.MoneyFormatter;
import com.selnotro.atwork.utils.AsyncUtil;
import com.selnotro.atwork.utils.ErrorHandler;

import java.util.UUID;

public class RedEnvelopeRollbackNoticeView extends LinearLayout implements MessageCallback {

    private RedEnvelopeRollbackMessage message;

    private TextView timeView;

    private TextView moneyView;

    private TextView typeView;

    private TextView sourceView;

    public RedEnvelopeRollbackNoticeView(Context context) {
        super(context);
        initViews();
    }

    public RedEnvelopeRollbackNoticeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = mInflater.inflate(R.layout.chat_red_envelope_rollback, this);
        timeView = (TextView) view.findViewById(R.id.tv_time);
        moneyView = (TextView) view.findViewById(R.id.tv_money);
        typeView = (TextView) view.findViewById(R.id.tv_type);
        sourceView = (TextView) view.findViewById(R.id.tv_source);
    }

    @Override
    public void onMessage(PostMessage chatPostMessage) {
        message = (RedEnvelopeRollbackMessage) chatPostMessage;

        // The time pattern comes from TimeUtil.getTimeFormat for this view's context rather than
        // being fixed here.
        timeView.setText(TimeUtil.formatTime(message.deliveryTime, TimeUtil.getTimeFormat(getContext())));
        moneyView.setText(MoneyFormatter.formatMoney(message.mTransactionAmount));

        // Only the Discussion and User conversation types are handled; for any other type typeView
        // and sourceView keep whatever text they held before.
        if(MessageSource.Discussion == message.mConversationType) {
            typeView.setText(R.string.discussion_red_envelope);

            bindDiscussionSource();

        } else if(MessageSource.User == message.mConversationType) {
            typeView.setText(R.string.user_red_envelope);

            // For a user envelope the source is the transaction user, identified by user id plus
            // domain id, and the request is given sourceView to fill.
            AsyncUtil.showName(ChatAvatarRequest.newRequest()
                    .setUserId(message.mTransactionUserId)
                    .setDomainId(message.mTransactionDomainId)
                    .setTextView(sourceView));
        }
    }

    private void bindDiscussionSource() {
        // the tag guards against a recycled view receiving a stale result
        final String tag = UUID.randomUUID().toString();
        // A new random tag is set on every discussion bind, replacing any earlier one.
        sourceView.setTag(tag);

        // On success the discussion name is written only while sourceView still carries this
        // call's tag; a failure goes to ErrorHandler and leaves sourceView unchanged.
        DiscussionManager.getInstance().queryDiscussion(getContext(), message.mConversationId, new DiscussionApi.DiscussionCallback2() {
            @Override
            public void onSuccess(@NonNull Discussion discussion) {
                if(tag.equals(sourceView.getTag())) {
                    sourceView.setText(discussion.mName);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ErrorHandler.handleError(errorCode, errorMsg);
            }
        });
    }

    public String getMsgId(){
        return message.deliveryId ;
    }
}
