/*
 * Renders an outgoing shared business card as a chat bubble with the card's cover image and title,
 * and opens that person's profile when the bubble is tapped. The one-argument constructor inflates
 * the layout and then wires the listeners, which need the inflated views. bindMessage stores the
 * card message, and the click handlers read that stored message when they fire, so a message must
 * be bound before the bubble is tapped. The view hooks exposed through the overridden getters are
 * what the base class uses for the avatar, selection, source label and send status.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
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
import com.selnotro.atwork.utils.ImageLoader;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.utils.DrawableUtils;

public class RightBusinessCardShareChatItemView extends RightBasicUserChatItemView {


    /**
     * Set by bindMessage and read by both content listeners when they fire, so it is null until a
     * message is bound.
     */
    BusinessCardMessage message;
    private ChatSendStatusView sendStatusView;
    private LinearLayout contentLayout;
    private ImageView coverView;
    private TextView mTitleView;
    private ImageView avatarView;
    private ImageView selectView;
    private MessageSourceView messageSourceView;
    /**
     * Kept only to start the profile activity from the click handler, and assigned before
     * initViews and initListeners run.
     */
    Context mContext;

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return this.sendStatusView;
    }

    public RightBusinessCardShareChatItemView(Context context) {
        super(context);

        this.mContext = context;
        initViews();
        initListeners();

    }

    public RightBusinessCardShareChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        return this.messageSourceView;
    }

    @Override
    protected PostMessage getMessage() {
        return this.message;
    }

    /**
     * Inflates straight into this view and caches the child views that the getters and listeners
     * depend on.
     */
    private void initViews() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View contentView = inflater.inflate(R.layout.chat_right_share_message_businesscard, this);

        this.selectView = (ImageView) contentView.findViewById(R.id.right_share_select_card);
        this.avatarView = (ImageView) contentView.findViewById(R.id.chat_right_share_avatar_card);
        this.contentLayout = (LinearLayout) contentView.findViewById(R.id.chat_right_share_content_card);
        this.coverView = (ImageView) contentView.findViewById(R.id.chat_right_share_cover_card);
        this.mTitleView = (TextView) contentView.findViewById(R.id.chat_right_share_name_card);
        this.sendStatusView = (ChatSendStatusView) contentView.findViewById(R.id.chat_right_share_send_status_card);

        // The selection marker starts hidden, so it does not show until select mode is entered.
        this.selectView.setVisibility(GONE);

        this.messageSourceView = (MessageSourceView) contentView.findViewById(R.id.message_srouce_from);

    }

    @Override
    protected void initListeners() {
        super.initListeners();


        // In select mode a tap flips the message's selection flag and redraws the marker;
        // otherwise it opens the card owner's profile.
        this.contentLayout.setOnClickListener(v -> {
            if (selectMode) {
                message.select = !message.select;
                select(message.select);
            } else {
                // The locally cached user is preferred, and the card's own fields are used only
                // when the cache has no entry for that id.
                User user = UserManager.getInstance().queryUser(message.article.mUserId);
                // user not cached locally, build one from the card's data
                if (user == null) {
                    user = new User();
                    user.mUserId = message.article.mUserId;
                    // The card's cover URL is used as the avatar and its title as the name, so the
                    // profile screen has something to show for an uncached user.
                    user.mAvatar = message.article.mCoverUrl;
                    user.mName = message.article.title;
                    user.mDomainId = message.article.mDomainId;
                }
                mContext.startActivity(PersonalInfoActivity.newIntent(mContext, user));
            }
        });
        // Returning true consumes the long press, which stops the tap from also firing; in select
        // mode it returns false so the press is not consumed.
        this.contentLayout.setOnLongClickListener(v -> {
            if (!selectMode) {
                longClickListener.onShareLongClick(message);
                return true;
            }
            return false;
        });
    }


    /**
     * The cast assumes the caller only binds business-card messages, and any other type throws
     * ClassCastException.
     */
    @Override
    public void bindMessage(PostMessage postMessage) {
        super.bindMessage(postMessage);

        this.message = (BusinessCardMessage) postMessage;


        ImageLoader.displayImage(message.article.mCoverUrl, coverView, ImageLoader.getAvatarOptions());
        // An empty title leaves whatever text the title view already holds.
        if (!TextUtils.isEmpty(message.article.title)) {
            mTitleView.setText(message.article.title);
        }

    }


    /**
     * The bubble background is applied again whenever content is shown or hidden, so the bubble
     * styling is restored after the base class updates the content.
     */
    @Override
    protected void onShowContent() {
        super.onShowContent();
        DrawableUtils.applyBubbleBackground(contentLayout);
    }

    @Override
    protected void onHideContent() {
        super.onHideContent();
        DrawableUtils.applyBubbleBackground(contentLayout);
    }


}
