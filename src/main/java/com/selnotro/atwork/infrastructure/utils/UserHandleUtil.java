package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.voip.CallRole;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingMember;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;

import java.util.ArrayList;
import java.util.List;

/** Picked contacts as the users a message mentions. */
public class UserHandleUtil {

    public static UserHandleInfo toAtUser(ShowListItem item) {
        UserHandleInfo info = new UserHandleInfo();
        info.mUserId = item.getId();
        info.mDomainId = item.getDomainId();
        info.mShowName = item.getTitle();
        return info;
    }

    public static List<UserHandleInfo> toHandleInfos(List<ShowListItem> items) {
        List<UserHandleInfo> infos = new ArrayList<>();
        for (ShowListItem item : items) {
            infos.add(toAtUser(item));
        }
        return infos;
    }

    /** The name a person goes by besides his title: a user's login name, lower case. */
    public static String getNickName(ShowListItem item) {
        if (item instanceof User && null != ((User) item).mUsername) {
            return ((User) item).mUsername.toLowerCase();
        }
        return null;
    }

    public static List<String> toUserIdList(List<? extends ShowListItem> items) {
        List<String> ids = new ArrayList<>();
        for (ShowListItem item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    /** The people of a call the user starts: the user as its originator, the others as called. */
    public static List<VoipMeetingMember> toVoipMemberList(Context context, List<? extends ShowListItem> items) {
        List<VoipMeetingMember> members = new ArrayList<>();
        for (ShowListItem item : items) {
            members.add(new VoipMeetingMember(item.getId(), item.getDomainId(), item.getTitle(),
                    User.isYourself(context, item.getId()) ? CallRole.Originator : CallRole.Recipient));
        }
        return members;
    }

    /** The name in pinyin, syllables joined, in lower case. */
    public static String getFullPinyin(ShowListItem item) {
        return null == item.getTitle() ? null : PinyinUtil.toPinyin(item.getTitle()).toLowerCase();
    }
}
