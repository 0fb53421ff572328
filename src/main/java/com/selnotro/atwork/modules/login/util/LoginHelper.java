package com.selnotro.atwork.modules.login.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.api.sdk.agreement.AgreementService;
import com.selnotro.atwork.api.sdk.http.HttpClientHelper;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.component.BlockingLoadingDialog;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.infrastructure.model.domain.SwitchState;
import com.selnotro.atwork.infrastructure.model.user.LoginToken;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.ThreadPool;
import com.selnotro.atwork.infrastructure.utils.LockFlags;
import com.selnotro.atwork.manager.CallbackHolder;
import com.selnotro.atwork.manager.ContactRefresher;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.ad.manager.AdManager;
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeInputActivity;
import com.selnotro.atwork.modules.login.activity.LoginActivity;
import com.selnotro.atwork.modules.login.activity.LoginSignAgreementActivity;
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.utils.ErrorHandler;

import java.net.URLEncoder;
import java.io.UnsupportedEncodingException;

/**
 * Logs in against the server and leads the user to the screen that comes next.
 */
public class LoginHelper {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /** The username of the last login attempt; its captcha is the one to draw. */
    private static String sLastUsername = "";

    /**
     * Opens the first screen for the user on this device: the main screen when logged in (under
     * the agreement when one waits to be signed; the first time since the app started, behind the
     * gesture lock when it is on), else the last user's login when one is remembered and the
     * default login is not forced, else the account and password login.
     */
    public static void start(Activity activity) {
        LoginUserInfo loginUserInfo = LoginUserInfo.getInstance();
        if (loginUserInfo.isLogin(activity)) {
            if (!UserManager.getInstance().mIsInitOpenCodeLock) {
                UserManager.getInstance().mIsInitOpenCodeLock = true;
                LockFlags.locked = DropboxStore.getInstance().isGestureCodeEnabled(activity);
            }
            enter(activity, DropboxStore.getInstance().isNeedSignAgreement(activity) && !LoginSignAgreementActivity.isShowing());
        } else if (!TextUtils.isEmpty(loginUserInfo.getLoginUsername(activity)) && !AppConfig.useDefaultLogin) {
            activity.startActivity(LoginWithAccountActivity.createIntent(activity));
        } else {
            activity.startActivity(LoginActivity.createIntent(activity, false));
        }
    }

    /**
     * Asks the server for a token, then fetches the user's profile and orgs and keeps them. On
     * success the login screen gives way to the main screen, or first to setting a gesture lock
     * when the app asks for one and the user has none; when the server wants a captcha,
     * the captcha row is shown with a new image; any other failure shows the server's message.
     */
    public static void login(Activity activity, String username, String password, String secureCode, BlockingLoadingDialog dialog,
                             View secureCodeLayout, ImageView secureCodeImage, boolean secureCodeShown) {
        sLastUsername = username;
        Context context = activity.getApplicationContext();
        ThreadPool.getExecutor().execute(() -> {
            ApiResponse response = requestLogin(context, username, password, secureCodeShown ? secureCode : "");
            sMainHandler.post(() -> {
                dialog.dismiss();
                if (response.isSuccess()) {
                    UserManager.getInstance().mIsInitOpenCodeLock = true;
                    if (SwitchState.ENABLED == AppConfig.getInstance().getCodeLockState()
                            && !DropboxStore.getInstance().isGestureCodeEnabled(context)) {
                        activity.startActivity(GestureCodeInputActivity.getIntent(activity, 2));
                    } else {
                        enter(activity, DropboxStore.getInstance().isNeedSignAgreement(context));
                    }
                    activity.finish();
                    return;
                }
                if (ApiResponse.NEED_CAPTCHA == response.status) {
                    secureCodeLayout.setVisibility(View.VISIBLE);
                    refreshSecureCode(secureCodeImage);
                }
                ErrorHandler.handleError(response.status, response.message);
            });
        });
    }

    /**
     * Shows a new captcha image for the username of the last login attempt.
     */
    public static void refreshSecureCode(ImageView imageView) {
        String url;
        try {
            url = AppServerConfig.getInstance().getApiUrl("captcha?username=" + URLEncoder.encode(sLastUsername, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        ThreadPool.getExecutor().execute(() -> {
            HttpClientHelper.HttpResult image = HttpClientHelper.getInstance().getHttp(url);
            if (image.isNetSuccess()) {
                sMainHandler.post(() -> imageView.setImageBitmap(BitmapFactory.decodeByteArray(image.bytes, 0, image.bytes.length)));
            }
        });
    }

    /**
     * Blocking. Keeps the token, the user, the current org and the agreement state only when
     * every call succeeded, then fetches the starred contacts (which the user pickers read from the
     * device, whichever screen opens first) and the org's boot page and ads for the next start.
     */
    private static ApiResponse requestLogin(Context context, String username, String password, String captcha) {
        JsonObject body = new JsonObject();
        body.addProperty("grant_type", "password");
        body.addProperty("client_id", username);
        body.addProperty("client_secret", password);
        body.addProperty("captcha", captcha);
        body.addProperty("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        AppServerConfig config = AppServerConfig.getInstance();
        HttpClientHelper http = HttpClientHelper.getInstance();
        ApiResponse response = ApiResponse.from(http.postHttp(config.getApiUrl("token"), body.toString()));
        if (!response.isSuccess()) {
            return response;
        }
        LoginToken token = response.getResult(LoginToken.class);
        String query = "?access_token=" + token.accessToken;
        ApiResponse user = ApiResponse.from(http.getHttp(config.getApiUrl("users/" + token.clientId + query)));
        if (!user.isSuccess()) {
            return user;
        }
        ApiResponse orgs = ApiResponse.from(http.getHttp(config.getApiUrl("users/" + token.clientId + "/orgs" + query)));
        if (!orgs.isSuccess()) {
            return orgs;
        }
        if (token.needSignAgreement) {
            ApiResponse agreement = AgreementService.queryAgreement(context, token.accessToken);
            if (!agreement.isSuccess()) {
                return agreement;
            }
        }
        LoginUserInfo.getInstance().setLoginToken(context, token, username);
        UserManager.getInstance().saveUser(user.result.getAsJsonObject());
        ContactRefresher.getInstance().checkRefresh(context, 0L);
        CallbackHolder.getInstance().storeOrganizations(context, orgs.result.getAsJsonArray());
        String orgCode = currentOrgCode(DropboxStore.getInstance().getCurrentOrgCode(context), orgs);
        DropboxStore.getInstance().setCurrentOrgCode(context, orgCode);
        DropboxStore.getInstance().setNeedSignAgreement(context, token.needSignAgreement);
        if (null != orgCode) {
            AdManager.getInstance().requestAdConfig(context, orgCode, token.accessToken);
        }
        return response;
    }

    /**
     * The org the user worked in last, while the user still belongs to it, else the first one.
     */
    private static String currentOrgCode(String lastOrgCode, ApiResponse orgs) {
        String first = null;
        for (JsonElement org : orgs.result.getAsJsonArray()) {
            String orgCode = org.getAsJsonObject().get("org_code").getAsString();
            if (orgCode.equals(lastOrgCode)) {
                return orgCode;
            }
            if (null == first) {
                first = orgCode;
            }
        }
        return first;
    }

    /**
     * The main screen in a new task, with the agreement over it while one waits to be signed.
     */
    private static void enter(Activity activity, boolean needSignAgreement) {
        Intent main = new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (needSignAgreement) {
            activity.startActivities(new Intent[]{main, LoginSignAgreementActivity.createIntent(activity)});
        } else {
            activity.startActivity(main);
        }
    }
}
