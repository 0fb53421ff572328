package com.selnotro.atwork.utils;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.manager.callback.AsyncCallback;

/** The login user as a member of an org. */
public class OrgSelfHelper {

    /** Hands the login user's profile to the callback; the same profile stands for every org. */
    public static void getSelfInOrg(String orgId, AsyncCallback<ShowListItem> callback) {
        User self = UserManager.getInstance().queryUser(UserManager.getInstance().getLoginUserId(AtworkApplication.appContext));
        callback.onResult(self);
    }
}
