package com.selnotro.atwork.modules.bing.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.BingSourceType;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingContentType;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMember;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A Bing as the server sends it: its sender, body (text or voice), receivers with their
 * confirmations, attachments and links, and the login user's star. The replies go to the bing's
 * own session (sessionId, the bing's id).
 */
public class BingModel {

    public enum BingConfirmState {
        NOT_CONFIRMED, CONFIRMED
    }

    @SerializedName("bing_id")
    public String mBingId;

    @SerializedName("session_id")
    public String sessionId;

    @SerializedName("domain_id")
    public String domainId;

    @SerializedName("org_code")
    public String mOrgCode;

    @SerializedName("from")
    public String fromUserId;

    @SerializedName("from_domain")
    public String fromDomainId;

    @SerializedName("from_name")
    public String fromName;

    @SerializedName("content_type")
    public BingContentType contentType;

    @SerializedName("text")
    public String mContent;

    @SerializedName("media_id")
    public String mediaId;

    @SerializedName("duration")
    public int voiceDuration;

    @SerializedName("source_type")
    public BingSourceType sourceType;

    @SerializedName("source_id")
    public String mSourceId;

    @SerializedName("favorite")
    public boolean favorite;

    @SerializedName("create_time")
    public long timestamp;

    @SerializedName("delivery_time")
    public long deliveryTime;

    @SerializedName("members")
    public List<BingMember> mMemberList = new ArrayList<>();

    @SerializedName("attachments")
    public List<BingAttachment> mAttachList = new ArrayList<>();

    @SerializedName("hyperlinks")
    public List<BingHyperlink> mLinkList = new ArrayList<>();

    /** What a reply carries along to its bing's session. */
    public transient Object mExtra;

    /** The replies as last shown, kept on the device. */
    public transient List<com.selnotro.atwork.infrastructure.newmessage.post.PostMessage> mReplies = new ArrayList<>();

    /** Whether the login user opened it; kept on the device. */
    public transient ReadStatus readStatus = ReadStatus.Unread;

    /** The bing as a message of its session. */
    public transient BingPostMessage originalMessage;

    public boolean isSentBy(Context context) {
        return LoginUserInfo.getInstance().getLoginUserId(context).equals(fromUserId);
    }

    /** The sender counts as confirmed; a receiver once they confirmed. */
    public BingConfirmState getConfirmState(Context context) {
        if (isSentBy(context)) {
            return BingConfirmState.CONFIRMED;
        }
        String me = LoginUserInfo.getInstance().getLoginUserId(context);
        for (BingMember member : mMemberList) {
            if (me.equals(member.mUserId)) {
                return member.mConfirmed ? BingConfirmState.CONFIRMED : BingConfirmState.NOT_CONFIRMED;
            }
        }
        return BingConfirmState.CONFIRMED;
    }

    public boolean isAllConfirmed() {
        return 0 == getConfirmCount();
    }

    /** How many receivers have not confirmed yet. */
    public int getConfirmCount() {
        int count = 0;
        for (BingMember member : mMemberList) {
            if (!member.mConfirmed) {
                count++;
            }
        }
        return count;
    }

    /** The sender's own attachments need no download actions. */
    public boolean getSourceList(Context context) {
        return isSentBy(context);
    }
}
