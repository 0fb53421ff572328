/*
 * Row for a shared link from another member: a card whose title, summary and cover come from the
 * message's article. The card layout takes taps and long presses. A tap outside select mode hands
 * the article to ArticleNavigator.openArticle, and a long press reports the message through
 * onShareLongClick. In select mode a tap toggles the message's selection. The base binds the
 * source line, because this row returns its source view.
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
import com.selnotro.atwork.modules.chat.voice.ArticleNavigator;
import com.selnotro.atwork.utils.ImageLoader;

/**
 * A link someone else shared, as a card with the page's title and summary: a tap opens the page
 * in the web view, a long press the message's menu.
 */
public class LeftLinkShareChatItemView extends LeftBasicUserChatItemView {

    private ImageView avatarView;
    private TextView nameView;
    private ImageView selectView;
    /**
     * contentLayout and message have package access, unlike the other fields, so other classes in
     * this package can read them.
     */
    LinearLayout contentLayout;
    private TextView titleView;
    private TextView summaryView;
    private ImageView coverView;
    private MessageSourceView messageSourceView;

    BusinessCardMessage message;

    public LeftLinkShareChatItemView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.chat_left_link_share_message, this);
        avatarView = view.findViewById(R.id.chat_left_link_avatar);
        nameView = view.findViewById(R.id.chat_left_link_username);
        selectView = view.findViewById(R.id.left_link_select);
        contentLayout = view.findViewById(R.id.chat_left_link_content);
        titleView = view.findViewById(R.id.chat_left_link_title);
        summaryView = view.findViewById(R.id.chat_left_link_summary);
        coverView = view.findViewById(R.id.chat_left_link_cover);
        messageSourceView = view.findViewById(R.id.message_srouce_from);
        initListeners();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        contentLayout.setOnClickListener(LeftLinkShareChatItemClickListener.create(this));
        contentLayout.setOnLongClickListener(LeftLinkShareChatItemLongClickListener.create(this));
    }

    static void handleClick(LeftLinkShareChatItemView itemView, View view) {
        if (itemView.selectMode) {
            itemView.message.select = !itemView.message.select;
            itemView.select(itemView.message.select);
        } else {
            // The article is read from the row at tap time, so it comes from the last bound
            // message.
            ArticleNavigator.openArticle(itemView.getContext(), null, itemView.message.article);
        }
    }

    static boolean handleLongClick(LeftLinkShareChatItemView itemView, View view) {
        if (!itemView.selectMode) {
            itemView.longClickListener.onShareLongClick(itemView.message);
            return true;
        }
        return false;
    }

    @Override
    public void bindMessage(PostMessage postMessage) {
        // The cast limits this row to BusinessCardMessage, the same type the contact card row
        // takes. Storing it before super keeps getMessage current for the base steps.
        message = (BusinessCardMessage) postMessage;
        super.bindMessage(postMessage);
        titleView.setText(message.article.title);
        // An empty or null summary is replaced by the article's address; a summary with text is
        // shown as it is.
        summaryView.setText(TextUtils.isEmpty(message.article.summary) ? message.article.url : message.article.summary);
        // Without a cover address the link icon is set directly, which also replaces a cover left
        // from an earlier bind. With an address, the loader is given options built from the same
        // icon.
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
