package com.selnotro.atwork.modules.voip.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.api.sdk.organization.OrganizationApi;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.model.voip.CallRole;
import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingMember;
import com.selnotro.atwork.infrastructure.model.voip.VoipType;
import com.selnotro.atwork.manager.VoipCallStateManager;
import com.selnotro.atwork.manager.VoipManager;
import com.selnotro.atwork.modules.voip.activity.agora.AgoraCallActivity;
import com.selnotro.atwork.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Questions about the voice and video meeting the user is in, and the ways into one.
 */
public class VoipMeetingUtil {

    /** A call is going on (ringing or connected), so another call, recording or playing voice would clash with it. */
    public static boolean isHandlingVoipMeeting() {
        return null != VoipCallStateManager.getInstance().getCurrentMeeting();
    }

    /** The login user may make calls. */
    public static boolean hasVoipAuth(Context context) {
        return true;
    }

    /** Calls can be started from the chats. */
    public static boolean isVoipEnabled(Context context) {
        return true;
    }

    /** A picker refused more members: at most max may be picked. */
    public static void showMaxMemberTip(Context context, int max) {
        ToastUtils.showToast(R.string.voip_max_member_tip, max);
    }

    /** The other one of two people, or null when neither or both are someone else. */
    public static ShowListItem findPeerUser(Context context, List<? extends ShowListItem> users) {
        ShowListItem peer = null;
        for (ShowListItem user : users) {
            if (!User.isYourself(context, user.getId())) {
                if (null != peer) {
                    return null;
                }
                peer = user;
            }
        }
        return peer;
    }

    /** "mm:ss", or "h:mm:ss" from an hour on. */
    public static String formatDuration(long seconds) {
        if (3600 <= seconds) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Opens the call screen for a meeting: a new one that the server makes with the members
     * (meetingId null: the user calls them), or the meeting of that id the user was invited to by
     * the inviter. isNew and users are the picker's view of it; the members are what the call
     * works with, self among them. The user's own member is made from the login user unless given.
     */
    public static void goToVoipMeeting(Context context, MeetingInfo meetingInfo, VoipType voipType, boolean isNew, List<? extends ShowListItem> users,
                                       boolean openCallScreen, String meetingId, UserHandleInfo inviter, VoipMeetingMember self, List<VoipMeetingMember> members) {
        if (null == self) {
            User user = AtworkApplication.getLoginUser(context);
            self = new VoipMeetingMember(user.mUserId, user.mDomainId, user.mName, null == meetingId ? CallRole.Originator : CallRole.Recipient);
        }
        VoipManager.getInstance().startMeeting(meetingInfo, voipType, meetingId, self, members);
        if (openCallScreen) {
            Intent intent = AgoraCallActivity.getIntent(context, voipType, false, inviter);
            context.startActivity(context instanceof Activity ? intent : intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Joins the meeting going on in a chat (a discussion, or with a user): the server names it,
     * and the call screen shows it as an incoming call to answer or reject. A meeting notice that
     * comes in (tapped false) rings so, and says nothing when its meeting is over.
     */
    public static void joinMeeting(Context context, MeetingInfo meetingInfo, boolean tapped) {
        String url = OrganizationApi.url(context, "voip/meetings?type=" + meetingInfo.mType + "&id=" + meetingInfo.mId);
        ApiResponse.getAsync(url, response -> {
            if (!response.isSuccess()) {
                if (tapped) {
                    ToastUtils.showToast(R.string.voip_meeting_ended);
                }
                return;
            }
            if (isHandlingVoipMeeting() || context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            JsonObject meeting = response.result.getAsJsonObject();
            MeetingInfo info = new MeetingInfo();
            info.mType = MeetingInfo.MeetingType.valueOf(meeting.get("type").getAsString());
            info.mId = meeting.get("id").getAsString();
            info.mOrgCode = meeting.get("org_code").getAsString();
            String creator = meeting.get("creator").getAsString();
            UserHandleInfo inviter = null;
            List<VoipMeetingMember> members = new ArrayList<>();
            for (JsonElement element : meeting.getAsJsonArray("members")) {
                JsonObject member = element.getAsJsonObject();
                String userId = member.get("user_id").getAsString();
                String status = member.get("status").getAsString();
                if (!"invited".equals(status) && !"joined".equals(status)) {
                    continue;
                }
                VoipMeetingMember voipMember = new VoipMeetingMember(userId, member.get("domain_id").getAsString(), member.get("name").getAsString(),
                        creator.equals(userId) ? CallRole.Originator : CallRole.Recipient);
                members.add(voipMember);
                if (creator.equals(userId)) {
                    inviter = voipMember;
                }
            }
            goToVoipMeeting(context, info, VoipType.valueOf(meeting.get("voip_type").getAsString()), false, null, true,
                    meeting.get("meeting_id").getAsString(), inviter, null, members);
        });
    }
}
