package com.selnotro.atwork.infrastructure.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

/**
 * Settings of the logged-in user, each user in a file of their own: the current org and the
 * user-agreement flags.
 */
public class DropboxStore {

    private static final String KEY_CURRENT_ORG = "current_org_code";
    private static final String KEY_NEED_SIGN_AGREEMENT = "need_sign_agreement";
    private static final String KEY_SIGNED_AGREEMENT = "signed_agreement";

    private static final DropboxStore sInstance = new DropboxStore();

    public static DropboxStore getInstance() {
        return sInstance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("dropbox_store_" + LoginUserInfo.getInstance().getLoginUserId(context), Context.MODE_PRIVATE);
    }

    public String getCurrentOrgCode(Context context) {
        return prefs(context).getString(KEY_CURRENT_ORG, null);
    }

    public void setCurrentOrgCode(Context context, String orgCode) {
        prefs(context).edit().putString(KEY_CURRENT_ORG, orgCode).apply();
    }

    public boolean isNeedSignAgreement(Context context) {
        return prefs(context).getBoolean(KEY_NEED_SIGN_AGREEMENT, false);
    }

    public void setNeedSignAgreement(Context context, boolean need) {
        prefs(context).edit().putBoolean(KEY_NEED_SIGN_AGREEMENT, need).apply();
    }

    public void setSignedAgreement(Context context, boolean signed) {
        prefs(context).edit().putBoolean(KEY_SIGNED_AGREEMENT, signed).apply();
    }
}
