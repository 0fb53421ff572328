package com.selnotro.atwork.infrastructure.model.voip;

import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;

/**
 * A member of a voice/video meeting: the user, the role in the call, whether the member is in the
 * engine's channel, muted, or sending video. The engine knows members by a number (uid) made from
 * the user id.
 */
public class VoipMeetingMember extends UserHandleInfo {

    private final CallRole mCallRole;

    public boolean joined;

    public boolean isMute;

    public boolean isVideoShown;

    public VoipMeetingMember(String userId, String domainId, String showName, CallRole callRole) {
        mUserId = userId;
        mDomainId = domainId;
        mShowName = showName;
        mCallRole = callRole;
    }

    public CallRole getCallRole() {
        return mCallRole;
    }

    public int getUid() {
        return uidOf(mUserId);
    }

    public static int uidOf(String userId) {
        return userId.hashCode() & 0x7fffffff;
    }
}
