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
    public static boolean dropboxEnabled = true;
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
