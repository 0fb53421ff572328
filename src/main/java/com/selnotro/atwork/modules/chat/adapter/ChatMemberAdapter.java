package com.selnotro.atwork.modules.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.LoadingDialog2;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.chat.detail.ChatInfoFragment;
import com.selnotro.atwork.utils.AvatarLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The member grid of chat info: the add tile (and the remove tile) first, then the members, at
 * most nine items until all are asked for. In remove mode each member shows a mark that removes
 * him.
 */
public class ChatMemberAdapter extends BaseAdapter {

    private static final int LIMIT = 9;

    private final Context mContext;
    private final ChatInfoFragment.MemberActionListener mListener;
    private ChatMemberMode mMode;
    private List<ShowListItem> mMembers = new ArrayList<>();
    private boolean mShowAll;
    private boolean mRemoveMode;

    public ChatMemberAdapter(Context context, ChatMemberMode mode, ChatInfoFragment.MemberActionListener listener, LoadingDialog2 loadingDialog) {
        mContext = context;
        mMode = mode;
        mListener = listener;
    }

    public void setData(ChatMemberMode mode, List<? extends ShowListItem> members) {
        mMode = mode;
        mMembers = new ArrayList<>(members);
        notifyDataSetChanged();
    }

    public void setMode(ChatMemberMode mode) {
        mMode = mode;
        notifyDataSetChanged();
    }

    private int tiles() {
        return ChatMemberMode.CanAddAndRemove.equals(mMode) ? 2 : ChatMemberMode.OnlyCanAdd.equals(mMode) ? 1 : 0;
    }

    public void showAll() {
        mShowAll = true;
        notifyDataSetChanged();
    }

    public void showLimited() {
        mShowAll = false;
        notifyDataSetChanged();
    }

    /** Whether the limit hides some members. */
    public boolean hasMore() {
        return !mShowAll && tiles() + mMembers.size() > LIMIT;
    }

    public void enterRemoveMode() {
        mRemoveMode = true;
        notifyDataSetChanged();
    }

    public boolean isRemoveMode() {
        return mRemoveMode;
    }

    public void resetMode() {
        mRemoveMode = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = tiles() + mMembers.size();
        return mShowAll ? count : Math.min(count, LIMIT);
    }

    @Override
    public Object getItem(int position) {
        return position < tiles() ? null : mMembers.get(position - tiles());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null == convertView ? LayoutInflater.from(mContext).inflate(R.layout.item_chat_member, parent, false) : convertView;
        ImageView avatar = view.findViewById(R.id.chat_member_avatar);
        TextView name = view.findViewById(R.id.chat_member_name);
        TextView remove = view.findViewById(R.id.chat_member_remove);
        remove.setVisibility(View.GONE);
        if (position < tiles()) {
            boolean add = 0 == position;
            avatar.setImageResource(add ? R.mipmap.icon_member_add : R.mipmap.icon_member_remove);
            name.setText(add ? R.string.chat_info_add : R.string.chat_info_remove);
            return view;
        }
        ShowListItem member = (ShowListItem) getItem(position);
        AvatarLoader.setAvatar(avatar, member.getId(), member.getDomainId(), true, true);
        name.setText(member.getTitle());
        if (mRemoveMode) {
            remove.setVisibility(View.VISIBLE);
            remove.setOnClickListener(v -> mListener.removeMember(member));
        }
        return view;
    }
}
