package com.selnotro.atwork.infrastructure.utils;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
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
}
