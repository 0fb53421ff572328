/*
 * Draws the notice shown when another user starts an audio meeting, as a standalone RelativeLayout
 * row with its own select-mode state. onMessage renders only an AudioMeetingMessage whose
 * mIsActivity flag is set. It fills the optional discussion name, the formatted notice text, the
 * checkbox and the avatar. The click handlers read the clickListener, longClickListener, message
 * and selectMode fields. Those fields are set through the listener setters, onMessage and
 * showSelectMode/hideSelectMode, so the setters must be called before the user can tap the row.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.chat.ChatItemInfo;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AudioMeetingMessage;
import com.selnotro.atwork.modules.chat.component.MessageCallback;
import com.selnotro.atwork.modules.chat.listener.ChatItemClickListener;
import com.selnotro.atwork.modules.chat.listener.ChatItemDeletable;
import com.selnotro.atwork.modules.chat.listener.ChatItemLongClickListener;
import com.selnotro.atwork.modules.chat.listener.ChatItemModeListener;
import com.selnotro.atwork.modules.chat.listener.ChatItemSelectListener;
import com.selnotro.atwork.modules.chat.voice.ChatSettings;
import com.selnotro.atwork.manager.model.ChatAvatarRequest;
import com.selnotro.atwork.utils.AsyncUtil;
import com.selnotro.atwork.utils.AvatarLoader;

public class LeftESpaceChatItemView extends RelativeLayout implements MessageCallback, ChatItemSelectListener, ChatItemDeletable, ChatItemModeListener {
    private ImageView avatarView;
    private TextView nameView;
    private TextView contentView;
    private ImageView selectView;
    private Context mContext;

    ChatItemClickListener clickListener;
    ChatItemLongClickListener longClickListener;
    AudioMeetingMessage message;
    boolean selectMode;

    public LeftESpaceChatItemView(Context context) {
        super(context);
        this.mContext = context;
        initViews();
        initListeners();
    }

    private void initListeners() {
        avatarView.setOnClickListener(v -> {
            // Avatar taps are ignored for App senders, in select mode, or when no click listener
            // is set; otherwise the sender id and domain are reported.
            if (!MessageSource.App.equals(message.mFromType) && !selectMode && clickListener != null) {
                clickListener.onAvatarClick(message.from, message.mFromDomain);
            }
        });
        avatarView.setOnLongClickListener(v -> {
            // An avatar long press is forwarded only for discussion messages outside select mode,
            // but returning true consumes it in every case.
            if (MessageSource.Discussion.equals(message.mToType) && !selectMode && clickListener != null) {
                clickListener.onAvatarLongClick(message.from, message.mFromDomain);
            }
            return true;
        });
        // The listener is notified with a null ChatItemInfo before any selection toggle, so it
        // receives the tap in both modes.
        contentView.setOnClickListener(v -> {
            clickListener.onChatItemClick((ChatItemInfo) null);
            if (selectMode) {
                message.select = !message.select;
                select(message.select);
            }
        });
        contentView.setOnLongClickListener(v -> {
            // The long-click flag in ChatSettings is set before the select-mode check, so it is
            // raised even when the press is not consumed.
            ChatSettings.getInstance().setLongClicked(true);
            if (!selectMode) {
                longClickListener.onMessageLongClick(message);
                return true;
            }
            return false;
        });
        // A tap on the row itself follows the same path as a tap on the content text.
        this.setOnClickListener(v -> {
            clickListener.onChatItemClick((ChatItemInfo) null);
            if (selectMode) {
                message.select = !message.select;
                select(message.select);
            }
        });
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_left_text_message, this);
        avatarView = view.findViewById(R.id.chat_left_text_avatar);
        nameView = view.findViewById(R.id.chat_left_text_username);
        contentView = view.findViewById(R.id.chat_left_text_content);
        selectView = view.findViewById(R.id.left_text_select);
        // The checkbox starts hidden and appears only when showSelectMode is called.
        selectView.setVisibility(GONE);
        // Linkify turns web URLs, email addresses and phone numbers in the content text into
        // tappable links.
        Linkify.addLinks(contentView, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
    }

    @Override
    public void hideSelectMode() {
        selectMode = false;
        selectView.setVisibility(GONE);
    }

    public void select(boolean selected) {
        if (selected) {
            selectView.setImageResource(R.mipmap.icon_selected);
        } else {
            selectView.setImageResource(R.mipmap.icon_seclect_no_circular);
        }
    }

    @Override
    public void showSelectMode() {
        selectMode = true;
        selectView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMessage(PostMessage msg) {
        // Any other message type is ignored, and the message field keeps its earlier value.
        if (msg instanceof AudioMeetingMessage) {
            message = (AudioMeetingMessage) msg;
            // An AudioMeetingMessage without mIsActivity is stored, so clicks use it, but none of
            // the views are refreshed.
            if (message.mIsActivity) {
                // 群聊中显示成员的名字
                if (MessageSource.Discussion.equals(msg.mToType)) {
                    nameView.setVisibility(VISIBLE);
                    AsyncUtil.showName(ChatAvatarRequest.newRequest().setDiscussionId(msg.to).setTextView(nameView).setUserId(message.from).setDomainId(message.mFromDomain));
                }
                // The sender's name fills the notice.
                AsyncUtil.showName(ChatAvatarRequest.newRequest().setTextView(contentView).setUserId(message.from).setDomainId(message.mFromDomain)
                        .setFormat(getContext().getString(R.string.someone_create_audio_meeting)));
                // The checkbox is redrawn from the message's own select flag, so a reused row
                // shows this message's selection.
                select(message.select);

                loadAvatar();
            }
        }
    }

    private void loadAvatar() {
        // App senders get their avatar by organisation id; all other senders get theirs by domain
        // id.
        if (MessageSource.App.equals(message.mFromType)) {
            AvatarLoader.loadAppAvatar(avatarView, message.from, message.mOrgId, false, true);
        } else {
            AvatarLoader.loadUserAvatar(avatarView, message.from, message.mFromDomain, false, true);
        }
    }

    /**
     * Returns null until a message has been stored, and the message's delivery id after that.
     */
    public String getMsgId() {
        if (message == null) {
            return null;
        }
        return message.deliveryId;
    }

    @Override
    public void setChatItemLongClickListener(ChatItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void setChatItemClickListener(ChatItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
