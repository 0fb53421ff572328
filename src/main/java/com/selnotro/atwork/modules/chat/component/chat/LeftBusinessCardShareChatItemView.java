/*
 * Row for a shared contact card from another member, showing the card's cover image and title. A
 * tap on the card outside select mode looks the contact up by the card's user id in UserManager
 * and opens PersonalInfoActivity with that user. A long press reports the card through
 * onShareLongClick. In select mode a tap toggles the message's selection, and a long press is not
 * consumed.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.BusinessCardMessage;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.utils.ImageLoader;

/**
 * A contact's card someone else sent: a tap opens the contact's profile.
 */
public class LeftBusinessCardShareChatItemView extends LeftBasicUserChatItemView {

    private ImageView avatarView;
    private TextView nameView;
    private ImageView selectView;
    private LinearLayout contentLayout;
    private ImageView coverView;
    private TextView titleView;

    private BusinessCardMessage message;

    public LeftBusinessCardShareChatItemView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.chat_left_share_message_businesscard, this);
        avatarView = view.findViewById(R.id.chat_left_share_avatar_card);
        nameView = view.findViewById(R.id.chat_left_share_username_card);
        selectView = view.findViewById(R.id.left_share_select_card);
        contentLayout = view.findViewById(R.id.chat_left_share_content_card);
        coverView = view.findViewById(R.id.chat_left_share_cover_card);
        titleView = view.findViewById(R.id.chat_left_share_name_card);
        initListeners();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        contentLayout.setOnClickListener(LeftBusinessCardShareChatItemClickListener.create(this));
        contentLayout.setOnLongClickListener(LeftBusinessCardShareChatItemLongClickListener.create(this));
    }

    /** A tap on the card opens the contact's profile: the one on the device, else the card's. */
    static void onCardClick(LeftBusinessCardShareChatItemView itemView, View view) {
        // Read from the row at tap time, so it is the message from the last bind.
        BusinessCardMessage message = itemView.message;
        if (itemView.selectMode) {
            message.select = !message.select;
            itemView.select(message.select);
        } else {
            User user = UserManager.getInstance().queryUser(message.article.mUserId);
            // When no local user has that id, a User is built from the card alone, so the profile
            // screen still opens. Its id and domain come from the card, its avatar from the cover
            // address and its name from the title.
            if (user == null) {
                user = new User();
                user.mUserId = message.article.mUserId;
                user.mAvatar = message.article.mCoverUrl;
                user.mName = message.article.title;
                user.mDomainId = message.article.mDomainId;
            }
            itemView.getContext().startActivity(PersonalInfoActivity.newIntent(itemView.getContext(), user));
        }
    }

    static boolean onCardLongClick(LeftBusinessCardShareChatItemView itemView, View view) {
        // Returns false in select mode, so the long press is not consumed and the release reaches
        // onCardClick as a tap.
        if (!itemView.selectMode) {
            itemView.longClickListener.onShareLongClick(itemView.message);
            return true;
        }
        return false;
    }

    @Override
    public void bindMessage(PostMessage postMessage) {
        // The cast means only a BusinessCardMessage may be bound here; any other PostMessage
        // throws ClassCastException. The message is stored before super so the base steps see it.
        message = (BusinessCardMessage) postMessage;
        super.bindMessage(postMessage);
        // The card's cover is loaded with the avatar display options from ImageLoader.
        ImageLoader.displayImage(message.article.mCoverUrl, coverView, ImageLoader.getAvatarOptions());
        titleView.setText(message.article.title);
    }

    @Override
    protected ImageView getAvatarView() {
        return avatarView;
    }

    @Override
    protected ImageView getSelectView() {
        return selectView;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }

    @Override
    protected TextView getNameView() {
        return nameView;
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    @Override
    protected PostMessage getMessage() {
        return message;
    }
}
