/*
 * Renders a received voice "bing" message as a left-side chat row built on
 * LeftBasicUserChatItemView, and supplies that base class with its avatar, name and select views
 * through the getters. The constructors inflate the layout and then attach listeners, and four
 * content views share one click handler and one long-click handler. bindMessage stores the
 * message, starts an asynchronous confirmed-status query that shows or hides a dot, asks
 * BingDataManager to fill the title with the sender's name, and sets the voice text. The click
 * handlers act on whichever message the last bindMessage stored.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.manager.BingDataManager;
import com.selnotro.atwork.manager.model.ChatAvatarRequest;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingChatMessage;

import java.util.UUID;

public class LeftBingVoiceChatItemView extends LeftBasicUserChatItemView {

    ImageView dotView;
    private BingChatMessage bingMessage;
    private ImageView avatarView;
    private TextView nameView;
    private LinearLayout contentLayout;
    private ImageView selectView;
    private TextView titleView;
    private TextView jumpView;
    private TextView voiceText;

    public LeftBingVoiceChatItemView(Context context) {
        super(context);
        // initViews has to run before initListeners, because the listeners are attached to the
        // view fields that initViews fills.
        initViews();
        initListeners();
    }

    public LeftBingVoiceChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initListeners();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout into this view, so every later
        // lookup searches the freshly added children.
        View contentView = inflater.inflate(R.layout.chat_left_bing_voice_message, this);
        contentLayout = contentView.findViewById(R.id.ll_chat_left_content);
        avatarView = contentView.findViewById(R.id.chat_left_text_avatar);
        nameView = contentView.findViewById(R.id.chat_left_text_username);
        selectView = contentView.findViewById(R.id.left_text_select);
        titleView = contentView.findViewById(R.id.tv_title);
        voiceText = contentView.findViewById(R.id.tv_voice);
        jumpView = contentView.findViewById(R.id.tv_click_jump);
        dotView = contentView.findViewById(R.id.iv_dot);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // All four content views call the same two handlers, so a tap or long press anywhere on
        // the bubble behaves the same way.
        contentLayout.setOnClickListener(v -> onClickItem());
        voiceText.setOnClickListener(v -> onClickItem());
        titleView.setOnClickListener(v -> onClickItem());
        jumpView.setOnClickListener(v -> onClickItem());
        contentLayout.setOnLongClickListener(v -> onLongClickItem());
        voiceText.setOnLongClickListener(v -> onLongClickItem());
        titleView.setOnLongClickListener(v -> onLongClickItem());
        jumpView.setOnLongClickListener(v -> onLongClickItem());
    }

    /**
     * Outside select mode the long press goes to the listener and returning true consumes it; in
     * select mode returning false leaves the event unconsumed.
     */
    final boolean onLongClickItem() {
        if (!selectMode) {
            longClickListener.onBingLongClick(bingMessage);
            return true;

        } else {
            return false;
        }
    }

    /**
     * In select mode a tap flips the message's select flag and redraws the checkbox to match;
     * otherwise the tap goes to the item click listener, if one is set.
     */
    final void onClickItem() {
        if (selectMode) {
            bingMessage.select = !bingMessage.select;
            select(bingMessage.select);
        } else {
            if (null != itemClickListener) {
                itemClickListener.onBingClick(bingMessage);
            }
        }
    }

    @Override
    protected ImageView getSelectView() {
        return selectView;
    }

    @Override
    protected TextView getNameView() {
        return nameView;
    }

    /**
     * This layout has no confirm-emergency view or message-source view, so those getters return
     * null.
     */
    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    @Override
    protected ImageView getAvatarView() {
        return avatarView;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }

    @Override
    protected PostMessage getMessage() {
        return bingMessage;
    }

    @Override
    public void bindMessage(PostMessage message) {
        super.bindMessage(message);

        bingMessage = (BingChatMessage) message;

        // A discussion id is passed only when the message targets a Discussion; for any other
        // target type the title request gets null.
        String discussionId = MessageSource.Discussion == bingMessage.mToType ? bingMessage.to : null;

        this.loadBingStatus();

        ChatAvatarRequest request = ChatAvatarRequest.newRequest()
                .setTextView(titleView)
                .setUserId(bingMessage.from)
                .setDomainId(bingMessage.mFromDomain)
                .setDiscussionId(discussionId)
                .setFormat(AtworkApplication.getResourceString(R.string.bing_msg_receive_title));

        BingDataManager.getInstance().loadTitle(request);

        voiceText.setText(bingMessage.getVoiceText());
    }

    private void loadBingStatus() {
        // Each bind writes a new random tag to the dot. A query started by an earlier bind on this
        // reused row then finds a different tag in its callback and leaves the dot alone.
        String tag = UUID.randomUUID().toString();
        dotView.setTag(tag);

        BingDataManager.getInstance().queryBingConfirmed(bingMessage.mBingId, confirmed -> {
            // ignore results meant for a message this view no longer shows
            if (tag.equals(dotView.getTag())) {
                // A confirmed bing hides the dot, and an unconfirmed one shows it.
                if (confirmed) {
                    dotView.setVisibility(View.GONE);
                } else {
                    dotView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
