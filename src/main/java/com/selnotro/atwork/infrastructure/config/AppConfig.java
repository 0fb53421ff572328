package com.selnotro.atwork.infrastructure.config;

import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.model.domain.SwitchState;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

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
    public static boolean walletEnabled = false;
    public static boolean dropboxEnabled = false;
    public static boolean versionSuffixHidden = false;

    /** Whether users may change their avatar. */
    public static boolean canChangeAvatar = true;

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
}
