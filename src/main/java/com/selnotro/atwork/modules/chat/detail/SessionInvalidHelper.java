package com.selnotro.atwork.modules.chat.detail;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;

/** Why a chat can't be used any more, by the type the server gives. */
public class SessionInvalidHelper {

    /** 1: the peer's account is gone; 2: the discussion was dismissed; else the login user left it. */
    public static int getTipResId(int type) {
        switch (type) {
            case 1:
                return R.string.session_invalid_user;
            case 2:
                return R.string.session_invalid_discussion_dismissed;
            default:
                return R.string.session_invalid_removed;
        }
    }

    public static String getInvalidTip(int type) {
        return AtworkApplication.getResourceString(getTipResId(type));
    }
}
