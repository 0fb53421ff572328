/*
 * Shows the picked list as member cells, plus an add cell at position members.size() whose tap
 * calls onAddClick. mMode decides whether the add cell exists and whether a long press may turn on
 * the public deleteMode flag. Turning it on rebinds every cell to show the remove mark on all but
 * the user's own cell; while it is on, tapping a member reports its adapter position to
 * onRemoveClick. The adapter never edits the list itself.
 */
package com.selnotro.atwork.modules.voip.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.utils.AvatarLoader;

import java.util.List;

/**
 * The members picked for a call, with an "add" cell after them unless the call is full. A long
 * press starts delete mode (not with two members), where tapping a member removes it.
 */
public class VoipMemberAdapter extends RecyclerView.Adapter<VoipMemberAdapter.MemberHolder> {

    /**
     * Implemented by the list's owner; onRemoveClick gets the adapter position, which equals the
     * index into the members list because the add cell comes last.
     */
    public interface MemberAdapterListener {
        void onAddClick();

        void onRemoveClick(int index);
    }

    private final Activity mActivity;
    private final List<ShowListItem> mMembers;
    private final MemberAdapterListener mListener;

    /**
     * Public so the owner can turn it off; the adapter only ever sets it to true.
     */
    public boolean deleteMode = false;

    /** 0: members and "add"; 1: full, no "add"; 2: two members, no delete mode. */
    private int mMode;

    public VoipMemberAdapter(Activity activity, List<ShowListItem> members, MemberAdapterListener listener) {
        mActivity = activity;
        mMembers = members;
        mListener = listener;
    }

    /**
     * No refresh happens here; notify the adapter after changing the mode, since the item count
     * depends on it.
     */
    public void setMode(int mode) {
        mMode = mode;
    }

    @Override
    public int getItemCount() {
        // Example: three members give 4 cells in modes 0 and 2, and 3 in mode 1.
        return mMembers.size() + (1 == mMode ? 0 : 1);
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_voip_member, parent, false));
    }

    @Override
    public void onBindViewHolder(MemberHolder holder, int position) {
        // In mode 1 this position is never bound, because the count stops before it.
        if (position == mMembers.size()) {
            holder.avatar.setImageResource(R.mipmap.icon_chat_add);
            holder.name.setText(R.string.voip_add_member);
            holder.tip.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> mListener.onAddClick());
            // Cleared because holders are reused: a recycled member cell would otherwise keep its
            // long-press handler.
            holder.itemView.setOnLongClickListener(null);
            return;
        }
        ShowListItem member = mMembers.get(position);
        AvatarLoader.setAvatar(holder.avatar, member.getId(), member.getDomainId(), true, true);
        holder.name.setText(member.getTitle());
        holder.tip.setText("×");
        // The mark shows only in delete mode, and never on the user's own cell.
        holder.tip.setVisibility(deleteMode && !User.isYourself(mActivity, member.getId()) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time; NO_POSITION covers a cell that is being removed or
            // not yet laid out.
            if (deleteMode && RecyclerView.NO_POSITION != holder.getAdapterPosition()) {
                mListener.onRemoveClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            // Mode 2 keeps delete mode off; the press is consumed either way, so no click follows
            // it.
            if (2 != mMode) {
                deleteMode = true;
                notifyDataSetChanged();
            }
            return true;
        });
    }

    /** A member's cell; the call screen's member list uses it too. */
    public static class MemberHolder extends RecyclerView.ViewHolder {
        public final ImageView avatar;
        public final TextView name;
        public final TextView tip;

        public MemberHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.iv_voip_member_avatar);
            name = view.findViewById(R.id.tv_voip_member_name);
            tip = view.findViewById(R.id.tv_voip_member_tip);
        }
    }
}
