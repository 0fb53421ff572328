package com.selnotro.atwork;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.api.sdk.user.UserApi;
import com.selnotro.atwork.infrastructure.model.domain.DomainSettings;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.language.LocaleUtils;
import com.selnotro.atwork.manager.AppSessionCache;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.services.ImSocketService;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The application. The code reaches the application context under several static names; all of
 * them are this one instance.
 */
public class AtworkApplication extends Application {

    public static AtworkApplication sApp;
    public static AtworkApplication AA;
    public static AtworkApplication application;
    public static AtworkApplication instance;
    public static Context appContext;
    public static Context baseContext;

    /** The app's activities between onStart and onStop; none means the app is in the background. */
    public int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = AA = application = instance = this;
        appContext = baseContext = getApplicationContext();
        LocaleUtils.setLocale(this, LocaleUtils.getLocale(this));
        AppServerConfig.getInstance().followApiUrl();
    }

    /** The login user's profile: as kept on the device, else fetched from the server. */
    /** The login user's kept profile, or null before it is fetched. */
    public static com.selnotro.atwork.infrastructure.model.user.User getLoginUser() {
        return com.selnotro.atwork.manager.UserManager.getInstance().queryUser(LoginUserInfo.getInstance().getLoginUserId(appContext));
    }

    public static void getLoginUser(UserApi.LoginUserListener listener) {
        String userId = LoginUserInfo.getInstance().getLoginUserId(appContext);
        User user = UserManager.getInstance().queryUser(userId);
        if (null != user) {
            listener.onSuccess(user);
            return;
        }
        UserManager.getInstance().queryUser(appContext, userId, null, new UserApi.UserInfoCallback() {
            @Override
            public void onSuccess(User loginUser) {
                listener.onSuccess(loginUser);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                listener.networkFail(errorCode, errorMsg);
            }
        });
    }

    public static DomainSettings getDomainSettings() {
        DomainSettings settings = DomainSettings.getInstance();
        settings.mInviteUrl = AppServerConfig.getInstance().getInviteUrl();
        return settings;
    }

    /** The string, formatted when arguments are given (without them a format comes back as it is). */
    public static String getResourceString(int resId, Object... formatArgs) {
        return 0 == formatArgs.length ? sApp.getString(resId) : sApp.getString(resId, formatArgs);
    }

    /**
     * Logs out: the token and the session's cache go, the relay connection closes. The last
     * user's name stays for the quick login.
     */
    public static void clearLoginData() {
        LoginUserInfo.getInstance().clearLoginToken(appContext);
        AppSessionCache.getInstance().clear();
        ImSocketService.closeConnection();
        ChatSessionManager.getInstance().clear();
    }

    /** The packages installed on the device, as last loaded; kept up to date by the apps tab. */
    private static final Set<String> sInstalledPackages = Collections.synchronizedSet(new HashSet<>());

    public static void loadInstalledPackages() {
        Set<String> packages = new HashSet<>();
        for (PackageInfo info : appContext.getPackageManager().getInstalledPackages(0)) {
            packages.add(info.packageName);
        }
        sInstalledPackages.retainAll(packages);
        sInstalledPackages.addAll(packages);
    }

    public static Set<String> getInstalledPackages() {
        return sInstalledPackages;
    }

    /**
     * The logged-in user's profile as last fetched, or null.
     */
    public static User getLoginUser(Context context) {
        return UserManager.getInstance().queryUser(LoginUserInfo.getInstance().getLoginUserId(context));
    }

    /**
     * The logged-in user's profile, from the device when kept there, else from the server; the
     * answer comes on the main thread.
     */
    public static void getLoginUser(UserApi.UserInfoCallback callback) {
        User user = getLoginUser(appContext);
        if (null == user) {
            UserManager.getInstance().fetchLoginUser(appContext, callback);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(user));
        }
    }

    /** The logged-in user: the kept profile, else a user with the login id only. */
    public static User getUserInfo() {
        User user = getLoginUser(appContext);
        if (null == user) {
            user = new User();
            user.mUserId = LoginUserInfo.getInstance().getLoginUserId(appContext);
        }
        return user;
    }
}
