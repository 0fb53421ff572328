package com.selnotro.atwork.infrastructure.utils;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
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

    public static List<String> toUserIdList(List<? extends ShowListItem> items) {
        List<String> ids = new ArrayList<>();
        for (ShowListItem item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    /** The name in pinyin, syllables joined, in lower case. */
    public static String getFullPinyin(ShowListItem item) {
        return null == item.getTitle() ? null : PinyinUtil.toPinyin(item.getTitle()).toLowerCase();
    }
}
