/*
 * Lists the targets of a share pop-up as text rows and sends the article when one is tapped. After
 * reloadItems the list holds a single title, the share-to-chat text. The article arrives later
 * through setChatArticle and must be set before a tap. handleShareClick closes the pop-up, builds
 * a share card from the login user and that article, and opens the user picker with the card as
 * the message to forward.
 */
package com.selnotro.atwork.modules.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.BusinessCardMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatArticle;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The targets of a share pop-up: sending the article as a card to a chat the user picks.
 */
public class WebAppAdapter extends BaseAdapter {

    private final Context mContext;
    private final PopupWindow mPopup;
    private final BusinessCardMessage.ShareType mShareType;
    /**
     * Row titles. handleShareClick matches a tapped title against the same string resource, so
     * both sides must use R.string.share_to_chat.
     */
    private final List<String> mItems = new ArrayList<>();
    private ChatArticle mChatArticle;

    public WebAppAdapter(Context context, Fragment fragment, List<Organization> organizations, PopupWindow popup,
                         BusinessCardMessage.ShareType shareType) {
        mContext = context;
        mPopup = popup;
        mShareType = shareType;
        reloadItems();
    }

    public void setChatArticle(ChatArticle chatArticle) {
        mChatArticle = chatArticle;
    }

    public void reloadItems() {
        mItems.clear();
        mItems.add(mContext.getString(R.string.share_to_chat));
    }

    public void clearItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void refreshData() {
        reloadItems();
        notifyDataSetChanged();
    }

    public void refreshView() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is passed, else inflates item_web_share, whose root
        // must be a TextView for the cast to hold.
        TextView item = (TextView) (null == convertView
                ? LayoutInflater.from(mContext).inflate(R.layout.item_web_share, parent, false) : convertView);
        item.setText(mItems.get(position));
        // The listener is rebuilt on each bind, so a recycled row never keeps the title of the
        // position it showed before.
        item.setOnClickListener(ShareItemClickListener.create(this, mItems.get(position)));
        return item;
    }

    /** Sends the article from the login user to the chat he picks. */
    static void handleShareClick(WebAppAdapter adapter, String shareTitle, View view) {
        // The pop-up is dismissed before the title check, so a tap on any row closes it even when
        // nothing is sent.
        adapter.mPopup.dismiss();
        if (!adapter.mContext.getString(R.string.share_to_chat).equals(shareTitle)) {
            return;
        }
        User me = AtworkApplication.getLoginUser(adapter.mContext);
        BusinessCardMessage message = BusinessCardMessage.newShareMessage(adapter.mChatArticle, me.mUserId, me.mDomainId,
                me.getShowName(), me.mAvatar, MessageSource.User, MessageType.Share, adapter.mShareType);
        List<BusinessCardMessage> messages = new ArrayList<>();
        messages.add(message);
        Intent intent = UserSelectActivity.getIntent(adapter.mContext, UserSelectActivity.SendMode.FORWARDS_ITEM_BY_ITEM, true);
        // The card goes in a list because the picker takes messages under this key, and the cast
        // relies on ArrayList being Serializable.
        intent.putExtra("DATA_SEND_MESSAGES", (Serializable) messages);
        adapter.mContext.startActivity(intent);
    }
}
