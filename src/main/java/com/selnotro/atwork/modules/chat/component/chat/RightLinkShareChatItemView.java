/*
 * Renders a link card the user sent. The constructor inflates the right-hand layout, keeps its
 * children and attaches lambdas to the content layout. bindMessage reads the article held in the
 * BusinessCardMessage for the title, summary and cover. The base class fills the avatar,
 * selection, source and send status through the getter overrides. A tap toggles selection in
 * select mode and otherwise opens the article through ArticleNavigator; a long press outside
 * select mode goes to the share long-click handler.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.BusinessCardMessage;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.voice.ArticleNavigator;
import com.selnotro.atwork.utils.ImageLoader;

/**
 * A link or an org invitation the user shared, as a card with its title and summary: a tap opens
 * its page in the web view, a long press the message's menu.
 */
public class RightLinkShareChatItemView extends RightBasicUserChatItemView {

    private ImageView avatarView;
    private ImageView selectView;
    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView summaryView;
    private ImageView coverView;
    private ChatSendStatusView sendStatusView;
    private MessageSourceView messageSourceView;

    private BusinessCardMessage message;

    public RightLinkShareChatItemView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.chat_right_link_share_message, this);
        avatarView = view.findViewById(R.id.chat_right_link_avatar);
        selectView = view.findViewById(R.id.right_link_select);
        contentLayout = view.findViewById(R.id.chat_right_link_content);
        titleView = view.findViewById(R.id.chat_right_link_title);
        summaryView = view.findViewById(R.id.chat_right_link_summary);
        coverView = view.findViewById(R.id.chat_right_link_cover);
        sendStatusView = view.findViewById(R.id.chat_right_link_send_status);
        messageSourceView = view.findViewById(R.id.message_srouce_from);
        // This runs after the lookups, because the lambdas are attached to contentLayout.
        initListeners();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The lambdas read the message field when clicked, so they act on whichever message was
        // bound last.
        contentLayout.setOnClickListener(v -> {
            if (selectMode) {
                message.select = !message.select;
                select(message.select);
            } else {
                // Opening the article does not go through itemClickListener, so it works even when
                // no item click listener is set.
                ArticleNavigator.openArticle(getContext(), null, message.article);
            }
        });
        contentLayout.setOnLongClickListener(v -> {
            if (!selectMode) {
                longClickListener.onShareLongClick(message);
                return true;
            }
            // In select mode the long press is not consumed.
            return false;
        });
    }

    @Override
    public void bindMessage(PostMessage postMessage) {
        // The field is set before super.bindMessage, so getMessage returns this message during the
        // base class's binding.
        message = (BusinessCardMessage) postMessage;
        super.bindMessage(postMessage);
        titleView.setText(message.article.title);
        // A null or empty summary falls back to the article's url, so the second line is not left
        // blank.
        summaryView.setText(TextUtils.isEmpty(message.article.summary) ? message.article.url : message.article.summary);
        // The same link icon is given to the loader's options and set directly when there is no
        // cover url, so the cover view shows an image in both cases.
        if (!TextUtils.isEmpty(message.article.mCoverUrl)) {
            ImageLoader.displayImage(message.article.mCoverUrl, coverView, ImageLoader.getOptions(R.mipmap.icon_bing_link));
        } else {
            coverView.setImageResource(R.mipmap.icon_bing_link);
        }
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
        return messageSourceView;
    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return sendStatusView;
    }

    @Override
    protected PostMessage getMessage() {
        return message;
    }
}
