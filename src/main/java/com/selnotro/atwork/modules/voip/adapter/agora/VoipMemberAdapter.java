/*
 * Binds each VoipMeetingMember of the given list to the shared MemberHolder cell in white text.
 * The tip is set to the waiting string and shown only while the member's joined flag is false. The
 * list is held by reference, so the screen changes it and calls refresh to rebind every cell.
 */
package com.selnotro.atwork.modules.voip.adapter.agora;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingMember;
import com.selnotro.atwork.modules.voip.adapter.VoipMemberAdapter.MemberHolder;
import com.selnotro.atwork.utils.AvatarLoader;

import java.util.List;

/** The members of a group call on the call screen; those not in the call yet show "waiting". */
public class VoipMemberAdapter extends RecyclerView.Adapter<MemberHolder> {

    private final Activity mActivity;
    private final List<VoipMeetingMember> mParticipants;

    public VoipMemberAdapter(Activity activity, List<VoipMeetingMember> participants) {
        mActivity = activity;
        mParticipants = participants;
    }

    /**
     * Rebinds all cells after the shared list has changed.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mParticipants.size();
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_voip_member, parent, false));
    }

    @Override
    public void onBindViewHolder(MemberHolder holder, int position) {
        VoipMeetingMember member = mParticipants.get(position);
        AvatarLoader.setAvatar(holder.avatar, member.mUserId, member.mDomainId, true, true);
        holder.name.setText(member.mShowName);
        holder.name.setTextColor(Color.WHITE);
        holder.tip.setText(R.string.voip_waiting);
        // The waiting tip is visible only while joined is false.
        holder.tip.setVisibility(member.joined ? View.GONE : View.VISIBLE);
    }
}
