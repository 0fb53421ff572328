/*
 * Keeps each login user's settings in a SharedPreferences file of their own, so a user who logs in
 * on the device sees only their own values. Every getter and setter goes through prefs, which
 * reads the login user id at the moment of the call. After a user switch, all later reads and
 * writes therefore go to the new user's file, with no reset needed here. Writers use apply, which
 * changes the in-memory values at once and saves to disk in the background. Getters fall back to
 * fixed defaults when a key was never written.
 */
package com.selnotro.atwork.infrastructure.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.model.wallet.WalletInfo;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

/**
 * Settings of the logged-in user, each user in a file of their own: the current org, the
 * user-agreement flags, the gesture lock (its code, its switch and the last lock time), the
 * new-message notification switches and the text size.
 */
public class DropboxStore {

    /**
     * Key names inside the preference file; renaming one leaves any value saved under the old name
     * unread.
     */
    private static final String KEY_CURRENT_ORG = "current_org_code";
    private static final String KEY_NEED_SIGN_AGREEMENT = "need_sign_agreement";
    private static final String KEY_SIGNED_AGREEMENT = "signed_agreement";
    private static final String KEY_GESTURE_CODE = "gesture_code";
    private static final String KEY_GESTURE_CODE_ENABLED = "gesture_code_enabled";
    private static final String KEY_LOCK_TIME = "lock_time";
    private static final String KEY_PUSH_NOTICE = "push_notice";
    private static final String KEY_PUSH_VOICE = "push_voice";
    private static final String KEY_PUSH_VIBRATE = "push_vibrate";
    private static final String KEY_TEXT_SIZE_LEVEL = "text_size_level";
    private static final String KEY_WALLET_INFO = "wallet_info";

    /**
     * The class has no fields of its own that change, so the single instance is only a shared
     * entry point.
     */
    private static final DropboxStore sInstance = new DropboxStore();

    public static DropboxStore getInstance() {
        return sInstance;
    }

    private static SharedPreferences prefs(Context context) {
        // The file name ends in the login user id read now, e.g. user "u42" gets
        // "dropbox_store_u42"; MODE_PRIVATE keeps the file to this app.
        return context.getSharedPreferences("dropbox_store_" + LoginUserInfo.getInstance().getLoginUserId(context), Context.MODE_PRIVATE);
    }

    public String getCurrentOrgCode(Context context) {
        // Null until an org has been set for this user.
        return prefs(context).getString(KEY_CURRENT_ORG, null);
    }

    public void setCurrentOrgCode(Context context, String orgCode) {
        prefs(context).edit().putString(KEY_CURRENT_ORG, orgCode).apply();
    }

    /** What the device keeps of a dropbox's files, by its source id: nothing, its screen loads them from the server. */
    public String getCache(Context context, String sourceId) {
        return null;
    }

    public boolean isNeedSignAgreement(Context context) {
        // False until set; the signed flag is kept under a key of its own.
        return prefs(context).getBoolean(KEY_NEED_SIGN_AGREEMENT, false);
    }

    public void setNeedSignAgreement(Context context, boolean need) {
        prefs(context).edit().putBoolean(KEY_NEED_SIGN_AGREEMENT, need).apply();
    }

    public void setSignedAgreement(Context context, boolean signed) {
        prefs(context).edit().putBoolean(KEY_SIGNED_AGREEMENT, signed).apply();
    }

    public String getGestureCode(Context context) {
        return prefs(context).getString(KEY_GESTURE_CODE, "");
    }

    public void saveGestureCode(Context context, String code) {
        prefs(context).edit().putString(KEY_GESTURE_CODE, code).apply();
    }

    /**
     * The gesture lock is on when it is switched on and a code is saved.
     */
    public boolean isGestureCodeEnabled(Context context) {
        // Both must hold: a switched-on lock whose saved code is empty, the default "", counts as
        // off.
        return prefs(context).getBoolean(KEY_GESTURE_CODE_ENABLED, false) && !getGestureCode(context).isEmpty();
    }

    public void setGestureCodeEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_GESTURE_CODE_ENABLED, enabled).apply();
    }

    public void setLockTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_LOCK_TIME, time).apply();
    }

    public String getUserId(Context context) {
        return LoginUserInfo.getInstance().getLoginUserId(context);
    }

    public String getLoginUserId(Context context) {
        // Returns the same id as getUserId, which is also the id that names the preference file.
        return getUserId(context);
    }

    public boolean isPushNoticeEnabled(Context context) {
        // Notifications, sound and vibration all default to on until the user turns them off.
        return prefs(context).getBoolean(KEY_PUSH_NOTICE, true);
    }

    public void setPushNoticeEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_PUSH_NOTICE, enabled).apply();
    }

    public boolean isPushVoiceEnabled(Context context) {
        return prefs(context).getBoolean(KEY_PUSH_VOICE, true);
    }

    public void setPushVoiceEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_PUSH_VOICE, enabled).apply();
    }

    public boolean isPushVibrateEnabled(Context context) {
        return prefs(context).getBoolean(KEY_PUSH_VIBRATE, true);
    }

    public void setPushVibrateEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_PUSH_VIBRATE, enabled).apply();
    }

    /**
     * The text size, 0 (smallest) to 5; 1 is the usual size.
     */
    public int getTextSizeLevel(Context context) {
        return prefs(context).getInt(KEY_TEXT_SIZE_LEVEL, 1);
    }

    public void setTextSizeLevel(Context context, int level) {
        prefs(context).edit().putInt(KEY_TEXT_SIZE_LEVEL, level).apply();
    }

    /**
     * The wallet as last fetched, or null before the first fetch.
     */
    public WalletInfo getWalletInfo(Context context) {
        // Stored as Gson JSON; when nothing is saved the string is null, and Gson returns null for
        // it.
        return new Gson().fromJson(prefs(context).getString(KEY_WALLET_INFO, null), WalletInfo.class);
    }

    public void setWalletInfo(Context context, WalletInfo walletInfo) {
        // Saving null writes the JSON text "null", which reads back as null.
        prefs(context).edit().putString(KEY_WALLET_INFO, new Gson().toJson(walletInfo)).apply();
    }
}
