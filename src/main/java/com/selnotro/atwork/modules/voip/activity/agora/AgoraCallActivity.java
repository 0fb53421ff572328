/*
 * Registers itself with the VoipManager singleton as call controller from onCreate to onDestroy,
 * and registers its fragment as view listener from onResume to onPause, so the manager reaches the
 * screen only while it is shown. Most controller calls go straight to the manager. Inviting goes
 * through the user picker and comes back in onActivityResult. Minimising opens a floating window
 * holding an intent back to this screen, then closes without the end toast. finish shows the
 * meeting-ended toast only when the tip flag is set and the manager reports no call.
 */
package com.selnotro.atwork.modules.voip.activity.agora;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.model.voip.CallRole;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingMember;
import com.selnotro.atwork.infrastructure.model.voip.VoipType;
import com.selnotro.atwork.manager.VoipManager;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.voip.activity.CallActivity;
import com.selnotro.atwork.modules.voip.call.agora.contract.CallController;
import com.selnotro.atwork.modules.voip.fragment.agora.AgoraCallFragment;
import com.selnotro.atwork.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The call screen (AgoraCallFragment) and its controller: answering and joining go to the
 * VoipManager, inviting picks users, minimising leaves a floating window.
 */
public class AgoraCallActivity extends CallActivity implements CallController {

    /**
     * Request code of the invite picker, matched in onActivityResult.
     */
    private static final int REQUEST_INVITE = 3;

    /**
     * Cleared through setShowEndTip to keep finish quiet; minimize skips the toast anyway by
     * calling super.finish.
     */
    private boolean mShowEndTip = true;

    /**
     * Set on each resume and compared in onPause with the manager's listener.
     */
    private AgoraCallFragment mFragment;

    /** The screen of the current call; startFromOutside: back to a running call (its state is kept). */
    public static Intent getIntent(Context context, VoipType voipType, boolean startFromOutside, UserHandleInfo inviter) {
        // minimize builds this with startFromOutside true and a null inviter.
        return new Intent(context, AgoraCallActivity.class)
                .putExtra("extra_voip_type", voipType)
                .putExtra("extra_start_from_outside", startFromOutside)
                .putExtra("extra_inviter", inviter);
    }

    @Override
    protected Fragment createFragment() {
        return new AgoraCallFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is registered before the fragment can ask to answer or join; onDestroy
        // clears it only if no newer screen has taken its place.
        VoipManager.getInstance().setCallController(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Looked up by container id rather than kept from createFragment, so the instance the
        // fragment manager holds after a recreate is the one registered.
        mFragment = (AgoraCallFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        VoipManager.getInstance().setCallViewListener(mFragment);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears only its own registration, so a newer screen that already took the listener keeps
        // it.
        if (mFragment == VoipManager.getInstance().getCallViewListener()) {
            VoipManager.getInstance().setCallViewListener(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same guard as onPause: a newer instance may already be the controller.
        if (this == VoipManager.getInstance().getCallController()) {
            VoipManager.getInstance().setCallController(null);
        }
    }

    /** Whether closing the screen at the call's end says so. */
    public void setShowEndTip(boolean showEndTip) {
        mShowEndTip = showEndTip;
    }

    @Override
    public void finish() {
        // While the manager still reports a call, closing says nothing.
        if (mShowEndTip && !VoipManager.getInstance().isInCall()) {
            ToastUtils.showToast(R.string.voip_meeting_ended);
        }
        super.finish();
    }

    @Override
    public void acceptCall() {
        VoipManager.getInstance().acceptCall();
    }

    @Override
    public void joinCall() {
        VoipManager.getInstance().joinCall();
    }

    /** Picks users beside the members, who can't be unpicked. */
    @Override
    public void inviteMembers() {
        // Current members become User items with id, domain and show name; the picker gets them as
        // the pre-picked set.
        List<ShowListItem> members = new ArrayList<>();
        for (VoipMeetingMember member : VoipManager.getInstance().getMemberList()) {
            User user = new User();
            user.mUserId = member.mUserId;
            user.mDomainId = member.mDomainId;
            user.mName = member.mShowName;
            members.add(user);
        }
        startActivityForResult(UserSelectActivity.newIntent(this, UserSelectActivity.SelectAction.VOIP, members, AgoraCallFragment.TAG), REQUEST_INVITE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing happens if the call ended while picking; the choices are read from the picker's
        // static holder, not from the result intent.
        if (REQUEST_INVITE == requestCode && RESULT_OK == resultCode && VoipManager.getInstance().isInCall()) {
            List<VoipMeetingMember> invited = new ArrayList<>();
            for (ShowListItem item : UserSelectActivity.SelectResultHolder.getSelectedList()) {
                // Each picked item becomes a Recipient member built from its id, domain and title.
                invited.add(new VoipMeetingMember(item.getId(), item.getDomainId(), item.getTitle(), CallRole.Recipient));
            }
            VoipManager.getInstance().inviteMembers(invited);
        }
    }

    @Override
    public void notifyNoAnswer() {
        VoipManager.getInstance().notifyNoAnswer();
    }

    /** The call goes on behind a floating window that brings this screen back. */
    @Override
    public void minimize() {
        // Reads the current meeting's type, so a meeting must still be set here; super.finish
        // bypasses this class's finish and its end toast.
        showFloatWindow(this, getIntent(this, VoipManager.getInstance().getCurrentMeeting().voipType, true, null));
        super.finish();
    }
}
