/*
 * Base for incoming chat rows, shown on the left, that adds the sender name, the emergency
 * confirmation state, avatar loading and an avatar long press to the selectable user row.
 * bindMessage runs the parent bind first, then fills the name view and the emergency label from
 * views the subclass supplies. A subclass with no emergency label returns null, and the label step
 * is skipped.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.manager.model.ChatAvatarRequest;
import com.selnotro.atwork.utils.AsyncUtil;
import com.selnotro.atwork.utils.AvatarLoader;

public abstract class LeftBasicUserChatItemView extends BasicUserChatItemView {


    public LeftBasicUserChatItemView(Context context) {
        super(context);

    }


    public LeftBasicUserChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }



    @Override
    public void bindMessage(PostMessage message) {
        super.bindMessage(message);
        bindNameView(getNameView(), message);
        updateEmergencyView(message);
    }


    protected void updateEmergencyView(PostMessage postMessage){
        TextView emergencyView = getConfirmEmergencyView();

        if(null == emergencyView){
            return;
        }

        // Emergency messages show whether receipt has been confirmed; non-emergency messages hide
        // the label.
        if(postMessage.isEmergency()){
            emergencyView.setVisibility(View.VISIBLE);
            if(postMessage.mEmergencyInfo.mConfirmed){
                emergencyView.setText(R.string.had_confirmed);
            }else {
                emergencyView.setText(R.string.confirm_received);
            }
        }else {
            emergencyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateAvatar(PostMessage message) {
        // App senders load an app avatar keyed by sender id and org id; everyone else loads a user
        // avatar keyed by sender id and domain.
        if(MessageSource.App.equals(message.mFromType)) {
            AvatarLoader.loadAppAvatar(getAvatarView(), message.from, message.mOrgId, false, true);

        }else {
            AvatarLoader.loadUserAvatar(getAvatarView(), message.from, message.mFromDomain, false, true);
        }
    }

    protected abstract TextView getNameView();
    protected abstract TextView getConfirmEmergencyView();


    @Override
    protected void initListeners() {
        super.initListeners();
        // The long press is acted on only for discussion messages outside select mode, but it
        // always returns true, so the press is consumed.
        getAvatarView().setOnLongClickListener(v -> {
            if (MessageSource.Discussion.equals(getMessage().mToType) && !selectMode && null != itemClickListener) {
                itemClickListener.onAvatarLongClick(getMessage().from, getMessage().mFromDomain);
            }
            return true;
        });
    }

    /**
     * 设置消息发送者名称
     *
     * @param nameView
     * @param message
     */
    public void bindNameView(TextView nameView, final PostMessage message) {
        // Only discussion messages show a name, requested asynchronously for the sender within the
        // discussion given by message.to; for other chats the name view's visibility is not
        // changed here.
        if (MessageSource.Discussion.equals(message.mToType)) {
            nameView.setVisibility(View.VISIBLE);
            //请求当前聊天的用户信息
            AsyncUtil.showName(ChatAvatarRequest.newRequest().setDiscussionId(message.to).setTextView(nameView).setUserId(message.from).setDomainId(message.mFromDomain));

        }
    }
}
