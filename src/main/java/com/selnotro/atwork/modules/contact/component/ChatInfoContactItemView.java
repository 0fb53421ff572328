package com.selnotro.atwork.modules.contact.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.chat.detail.ChatInfoFragment;
import com.selnotro.atwork.utils.AvatarLoader;

/**
 * One tile of chat info's member grid: a member, with a mark that removes him in remove mode, or
 * the add or the remove tile.
 */
public class ChatInfoContactItemView extends LinearLayout {

    private final ImageView mAvatar;
    private final TextView mName;
    private final TextView mRemove;
    private ShowListItem mItem;
    private ChatInfoFragment.MemberActionListener mListener;

    public ChatInfoContactItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_chat_member, this);
        mAvatar = findViewById(R.id.chat_member_avatar);
        mName = findViewById(R.id.chat_member_name);
        mRemove = findViewById(R.id.chat_member_remove);
        mRemove.setOnClickListener(ChatInfoContactItemClickListener.create(this));
    }

    /** The add tile, or the remove tile. */
    public void setTile(boolean add) {
        mItem = null;
        mRemove.setVisibility(View.GONE);
        mAvatar.setImageResource(add ? R.mipmap.icon_member_add : R.mipmap.icon_member_remove);
        mName.setText(add ? R.string.chat_info_add : R.string.chat_info_remove);
    }

    public void setMember(ShowListItem item, boolean removeMode, ChatInfoFragment.MemberActionListener listener) {
        mItem = item;
        mListener = listener;
        AvatarLoader.setAvatar(mAvatar, item.getId(), item.getDomainId(), true, true);
        mName.setText(item.getTitle());
        mRemove.setVisibility(removeMode ? View.VISIBLE : View.GONE);
    }

    /** The remove mark was tapped: the member is removed. */
    static void onItemClick(ChatInfoContactItemView view, View clicked) {
        view.mListener.removeMember(view.mItem);
    }
}
