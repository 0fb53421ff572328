package com.selnotro.atwork.infrastructure.config;

import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.model.domain.SwitchState;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.support.AtworkConstants;

/**
 * The app's build settings.
 */
public class AppConfig {

    /** Sign in through the device's IES single sign-on client. */
    public static boolean ENABLE_IES = false;

    /** Logged-out users always get the account and password screen, never the last user's. */
    public static boolean useDefaultLogin = false;

    /** The web page that changes the password; the app's own screen does it while none is set. */
    public static String changePasswordUrl = null;

    /** The me tab's wallet, dropbox rows, and the product name after "About" in Chinese. */
    public static boolean walletEnabled = true;
    public static boolean dropboxEnabled = true;
    /** Bing (urgent notices) can be sent from chats. */
    public static boolean bingEnabled = true;
    public static boolean versionSuffixHidden = false;

    /** Whether users may change their avatar. */
    public static boolean canChangeAvatar = true;

    /** Largest image, in bytes, that may be sent as an original. */
    public static long FULL_IMAGE_SIZE_LIMIT = 10L * 1024 * 1024;

    /** Which items the personal info shows beside the name. */
    public static UserInfoConfig userInfoConfig = new UserInfoConfig();

    public static class UserInfoConfig {
        public boolean showBirthday = true;
        public boolean showGender = true;
    }

    private static final AppConfig sInstance = new AppConfig();

    /** Whether a user without a gesture lock is asked to set one after login, and may skip it. */
    public static SwitchState codeLockState = SwitchState.DISABLED;

    /** Hides the register and sms login entries of the login screen. */
    private boolean mSimpleLoginMode = false;

    public static AppConfig getInstance() {
        return sInstance;
    }

    public SwitchState getCodeLockState() {
        return codeLockState;
    }

    public boolean isSimpleLoginMode() {
        return mSimpleLoginMode;
    }

    public static boolean isForgetPasswordEnabled() {
        return AtworkConfig.isForgetPasswordEnabled();
    }

    public static boolean isWebChangePassword() {
        return !TextUtils.isEmpty(changePasswordUrl);
    }

    /** The org tree shows each member's mobile number, and profiles show positions. */
    public static boolean showExtraInfo = true;

    /** Search results of employees show their info line (org and position). */
    public static boolean showEmployeeInfo = true;

    /** A tap beside the employee search closes it. */
    public static boolean dismissOnOutsideClick = true;

    /** Whether profiles show that a member is offline. */
    public boolean isUserOnlineEnabled() {
        return false;
    }

    /** 1: members may save colleagues to the phone's contacts; 0: they may not. */
    public int getContactMode() {
        return 1;
    }

    /** The lowest member level that may save a profile to the phone's contacts; -1 for none. */
    public int getContactSyncLevel() {
        return 0;
    }

    public boolean isExitOrgAllowed() {
        return true;
    }

    /** A profile offers to invite the member to the login user's orgs. */
    public boolean isOrgInviteEnabled() {
        return true;
    }

    /** Web meetings (the server's page, AtworkConfig.WEB_URL) can be started from chats. */
    public static boolean meetingEnabled = true;

    public static boolean isMeetingEnabled() {
        return meetingEnabled;
    }

    /** The read-time quotas of burn messages: by text length, and for a voice. */
    public enum QuotaType {
        Words15, Words30, Words100, Words140, VoiceRead
    }

    public enum BurnType {
        ImageRead
    }

    /** Seconds a burn message may be read, once opened. */
    public int getQuota(QuotaType type) {
        switch (type) {
            case Words15:
                return 10;
            case Words30:
                return 15;
            case Words100:
                return 30;
            case Words140:
                return 40;
            default:
                return 60;
        }
    }

    /** Seconds a burn image shows once opened. */
    public int getCountDown(BurnType type) {
        return 10;
    }

    /** How long an unread burn message is kept, in ms. */
    public long getBurnDuration() {
        return 24 * 60 * 60 * 1000L;
    }

    /** How long an unread burn image is kept, in ms. */
    public long getBurnTime() {
        return getBurnDuration();
    }

    /** The chat's more panel offers sending files. */
    public boolean isChatFileTransferHidden() {
        return false;
    }

    /** The chats show whether their peer is online. */
    public boolean isOnlineStatusEnabled() {
        return false;
    }

    /** Files sent in chats stop being served after getFileExpireDays days. */
    public boolean isFileExpireEnabled() {
        return false;
    }

    public int getFileExpireDays() {
        return 7;
    }

    /** "show" draws the login user's watermark behind one-to-one chats; "none" a plain colour. */
    public String getUserWatermarkMode() {
        return "none";
    }

    /** "show", "none", or "customer" (each discussion's own setting) for discussions. */
    public String getDiscussionWatermarkMode() {
        return "customer";
    }

    /** The contact lists fetch their members' current profiles from the server. */
    public boolean isContactSyncEnabled() {
        return true;
    }

    /** The contacts tab shows the user's pending applications to join orgs. */
    public boolean isOrgApplyingEnabled() {
        return true;
    }

    /** The contacts tab offers the page that invites colleagues. */
    public boolean isInviteEnabled() {
        return true;
    }

    public boolean isFriendEnabled() {
        return true;
    }

    /** Chat images and files may be forwarded (and their long-press menu offered). */
    public boolean isForwardDisabled() {
        return false;
    }

    /** Previews of files carry the login user's watermark. */
    public boolean isWatermarkEnabled() {
        return false;
    }

    /** Every member may save a discussion's files into the cloud drive, whatever the discussion says. */
    public boolean isDropboxForAllEnabled() {
        return false;
    }

    /** Files of chats stay in the app: no download button row, no menu. */
    public boolean isEnterpriseSecure() {
        return false;
    }

    /** The build's customer profile; "customer" builds offer the group watermark, as this one does. */
    public String getProfile() {
        return "customer";
    }

    /** Groups between friends have a group file store too. */
    public boolean isGroupFileEnabled() {
        return true;
    }

    /** Chat info fetches its members' profiles and online states. */
    public boolean isMemberSyncEnabled() {
        return true;
    }

    public boolean isMemberInfoSyncEnabled() {
        return isMemberSyncEnabled();
    }

    /** Chats may be copied to WeChat (no WeChat link in this build). */
    public boolean isWeChatSyncEnabled() {
        return false;
    }

    /** The most people a call may start with, and the most a running call may hold. */
    public static final int VOIP_USER_MAX_NUM = AtworkConstants.VOIP_MAX_MEMBER_COUNT;
    public static final int VOIP_MEMBER_MAX_COUNT = AtworkConstants.VOIP_MAX_MEMBER_COUNT;

    /** Which edition of the calls this build has. */
    public static final VoipEdition VOIP_EDITION = VoipEdition.AGORA;
}
