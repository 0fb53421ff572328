/*
 * Lays out the chat member grid as one position range: tiles() action tiles first, then the
 * members shifted by that count. Mode, member list, show-all and remove mode are the shared state,
 * and every setter calls notifyDataSetChanged so the grid redraws from it. getCount applies the
 * nine-item cap unless showAll was called, and hasMore tells the caller whether the cap is hiding
 * anyone. Drawing is handed to ChatInfoContactItemView, as a tile or as a member with the remove
 * flag and listener.
 */
package com.selnotro.atwork.modules.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selnotro.atwork.component.BlockingLoadingDialog;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.chat.detail.ChatInfoFragment;
import com.selnotro.atwork.modules.contact.component.ChatInfoContactItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The member grid of chat info: the add tile (and the remove tile) first, then the members, at
 * most nine items until all are asked for. In remove mode each member shows a mark that removes
 * him (ChatInfoContactItemView).
 */
public class ChatMemberAdapter extends BaseAdapter {

    /**
     * The cap counts tiles too, e.g. CanAddAndRemove with 10 members gives 12 items, of which 2
     * tiles and 7 members are shown.
     */
    private static final int LIMIT = 9;

    private final Context mContext;
    private final ChatInfoFragment.MemberActionListener mListener;
    private ChatMemberMode mMode;
    private List<ShowListItem> mMembers = new ArrayList<>();
    private boolean mShowAll;
    private boolean mRemoveMode;

    public ChatMemberAdapter(Context context, ChatMemberMode mode, ChatInfoFragment.MemberActionListener listener, BlockingLoadingDialog loadingDialog) {
        mContext = context;
        mMode = mode;
        mListener = listener;
    }

    public void setData(ChatMemberMode mode, List<? extends ShowListItem> members) {
        mMode = mode;
        // Copied, so later changes to the caller's list do not reach the grid until setData is
        // called again.
        mMembers = new ArrayList<>(members);
        notifyDataSetChanged();
    }

    public void setMode(ChatMemberMode mode) {
        mMode = mode;
        notifyDataSetChanged();
    }

    private int tiles() {
        // Gives 2, 1 or 0; Noting, or a null mode, gives 0 because equals on a constant with null
        // is false.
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
        // OnlyCanAdd with 8 members gives 1 + 8 = 9, not above 9, so false; with 9 members it
        // gives 10, so true.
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
        // E.g. OnlyCanAdd with 3 members gives 4, under the cap, so all are shown either way.
        return mShowAll ? count : Math.min(count, LIMIT);
    }

    @Override
    public Object getItem(int position) {
        // Tile positions have no item and return null; position 2 with two tiles maps to member 0.
        return position < tiles() ? null : mMembers.get(position - tiles());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView only when it is the expected type, so any other recycled view is
        // replaced.
        ChatInfoContactItemView view = convertView instanceof ChatInfoContactItemView
                ? (ChatInfoContactItemView) convertView : new ChatInfoContactItemView(mContext);
        if (position < tiles()) {
            // Position 0 passes true and position 1 passes false, so with one tile only the true
            // variant appears.
            view.setTile(0 == position);
        } else {
            // The remove flag is passed on every bind, which is how enterRemoveMode and resetMode
            // reach cells that are already drawn.
            view.setMember((ShowListItem) getItem(position), mRemoveMode, mListener);
        }
        return view;
    }
}
