/*
 * Singleton that turns QR codes into app actions in two directions. requestJoinQrcode fetches a
 * discussion join QR image on a background thread and hands the decoded bitmap and its expiry time
 * to a QrcodeCallback. handleScanResult routes scanned text by its marker to a discussion join, a
 * user profile or a QR login, each after fetching details from QrcodeApiManager, and reports
 * progress through ScanCallback. extractId and extractParam pull the query values out of the text.
 */
package com.selnotro.atwork.modules.qrcode.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.api.sdk.util.ResponseErrorHandler;
import com.selnotro.atwork.api.sdk.qrcode.QrcodeApi;
import com.selnotro.atwork.api.sdk.qrcode.QrcodeApiManager;
import com.selnotro.atwork.api.sdk.qrcode.responseModel.GetDiscussionJoinQrcodeResponseJson;
import com.selnotro.atwork.api.sdk.qrcode.responseModel.GetQrCodeJoinInfoResponse;
import com.selnotro.atwork.api.sdk.qrcode.responseModel.WorkplusQrCodeInfo;
import com.selnotro.atwork.data.cache.DiscussionCache;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.utils.BitmapUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.modules.chat.activity.DiscussionScanAddActivity;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.qrcode.activity.QrLoginActivity;
import com.selnotro.atwork.modules.qrcode.helper.QrcodeErrorHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ScanActionHandler {

    private static final Object sLock = new Object();

    private static ScanActionHandler instance;

    /**
     * Creation is guarded by sLock, so concurrent first calls still build a single instance.
     */
    public static ScanActionHandler getInstance() {
        synchronized (sLock) {
            if (instance == null) {
                instance = new ScanActionHandler();
            }
        }
        return instance;
    }

    private ScanActionHandler() {
    }

    /**
     * Results arrive on the main thread through onPostExecute: callback.onSuccess for a decodable
     * image, otherwise ResponseErrorHandler.handleError with the same callback.
     */
    public void requestJoinQrcode(final Context context, final String qrcodeId, final String sourceUserId, final QrcodeApiManager.QrcodeCallback callback) {
        new AsyncTask<Void, Void, ApiResponse>() {

            @Override
            protected ApiResponse doInBackground(Void... params) {
                // doInBackground only brackets requestQrcode with the monitoring start and end
                // calls; the network work happens inside requestQrcode.
                MobileDispatcher.CloudwiseThreadStart();
                ApiResponse apiResponse = requestQrcode(params);
                MobileDispatcher.CloudwiseThreadEnd("android.os.AsyncTask", "doInBackground");
                return apiResponse;
            }

            @Override
            protected void onPostExecute(ApiResponse apiResponse) {

                deliverResult(apiResponse);
            }

            protected ApiResponse requestQrcode(final Void... params) {
                MobileDispatcher.CloudwiseThreadStart();
                String userStr = LoginUserInfo.getInstance().getLoginUserStr(context);

                ApiResponse apiResponse = null;
                try {
                    // The login user string is URL-encoded as UTF-8 before being sent along with
                    // the QR code id and source user id.
                    apiResponse = QrcodeApi.getInstance().getDiscussionJoinQrcode(context, qrcodeId, sourceUserId, URLEncoder.encode(userStr, "utf-8"));

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                MobileDispatcher.CloudwiseThreadEnd("android.os.AsyncTask", "doInBackground");
                return apiResponse;
            }

            protected void deliverResult(final ApiResponse apiResponse) {
                // Runs on the main thread. A response counts as usable only if it succeeded and
                // its content decodes to a bitmap; if either check fails, the error handler is
                // called instead of onSuccess.
                final boolean successGetResponse = apiResponse.isSuccess();

                boolean successGetBitmap = false;
                if (successGetResponse) {
                    final GetDiscussionJoinQrcodeResponseJson getQrcodeResponseJson = (GetDiscussionJoinQrcodeResponseJson) apiResponse.resultModel;

                    Bitmap bitmap = BitmapUtils.decodeBitmap(getQrcodeResponseJson.result.content);
                    if (null != bitmap) {

                        // ttl is in seconds, and 1000L makes the product a long, so a large ttl
                        // cannot overflow int. Example: a ttl of 300 gives now plus 300000 ms.
                        final long expiredTime = TimeUtil.getCurrentTimeInMillis() + getQrcodeResponseJson.result.ttl * 1000L;

                        callback.onSuccess(bitmap, expiredTime);
                        successGetBitmap = true;
                    }
                }

                if (!successGetResponse || !successGetBitmap) {
                    ResponseErrorHandler.handleError(apiResponse, callback);
                }


            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Markers are checked in the order /#/DISCUSSION, /#/USER, /#/qr-login with case-sensitive
     * contains, so the first match wins. Text with none of them gets only onUnknownResult. Each
     * matching branch calls onProcessing before its request; if the request fails, it calls
     * onFailure followed by QrcodeErrorHandler.
     */
    public void handleScanResult(final Activity activity, String result, final ScanCallback callback) {
        if (result.contains("/#/DISCUSSION")) {
            final String id = extractId(result);
            final String from = extractParam(result, "from=");

            callback.onProcessing();
            QrcodeApiManager.getInstance().getQrcodeJoinInfo(activity, id, from, new QrcodeApiManager.JoinInfoCallback() {
                @Override
                public void onSuccess(GetQrCodeJoinInfoResponse getQrCodeResponseJson) {


                    final WorkplusQrCodeInfo info = getQrCodeResponseJson.result.info;
                    // The scanned id is stored as the info key, so the info handed to
                    // DiscussionCheckCallback, and from there to the join screen, carries it.
                    info.key = id;

                    // 判断当前用户对于该讨论组是否存在
                    DiscussionCache.getInstance().queryDiscussion(
                            info.discussionId,
                            DiscussionCheckCallback.create(ScanActionHandler.this, info, activity, callback)
                    );
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    callback.onFailure();
                    QrcodeErrorHandler.handleError(activity, errorCode, errorMsg, callback);
                }
            });

        } else if (result.contains("/#/USER")) {
            final String id = extractId(result);
            final String from = extractParam(result, "from=");

            callback.onProcessing();
            QrcodeApiManager.getInstance().getQrcodeJoinInfo(activity, id, from, new QrcodeApiManager.JoinInfoCallback() {
                @Override
                public void onSuccess(GetQrCodeJoinInfoResponse getQrCodeResponseJson) {
                    final WorkplusQrCodeInfo info = getQrCodeResponseJson.result.info;

                    // A locally known user is shown as stored; otherwise a minimal User is built
                    // from the id, avatar, name and domain in the QR info.
                    User user = UserManager.getInstance().queryUser(info.userId);

                    if (null == user) {
                        user = new User();

                        user.mUserId = info.userId;
                        user.mAvatar = info.avatar;
                        user.mName = info.name;
                        user.mDomainId = info.domainId;
                    }

                    activity.startActivity(PersonalInfoActivity.newIntent(activity, user));
                    callback.onSuccess();
                    // The scanning activity is finished after the profile is started, so going
                    // back from the profile does not return to the scanner.
                    activity.finish();
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    callback.onFailure();
                    QrcodeErrorHandler.handleError(activity, errorCode, errorMsg, callback);
                }
            });

        } else if (result.contains("/#/qr-login")) {
            final String id = extractId(result);
            final String from = extractParam(result, "from=");

            callback.onProcessing();
            // qrLogin receives the id and an empty string; the from value is only passed on to
            // QrLoginActivity.
            QrcodeApiManager.getInstance().qrLogin(activity, id, "", new QrcodeApiManager.JoinResultCallback() {
                @Override
                public void success() {
                    Intent intent = QrLoginActivity.newIntent(activity, id, from);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    activity.finish();
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    callback.onFailure();
                    QrcodeErrorHandler.handleError(activity, errorCode, errorMsg, callback);
                }

            });

        } else {
            callback.onUnknownResult();

        }
    }

    @NonNull
    private String extractId(String result) {
        // Takes the text between the first "id=" and the next '&'. Example:
        // "…/#/USER?id=42&from=u1" gives "42".
        int idIndex = result.indexOf("id=");
        // the id ends at the first '&' after it, or at the end of the text
        int idEnd = result.indexOf("&", idIndex);
        if (-1 == idEnd) {
            idEnd = result.length();
        }
        final String id = result.substring(idIndex + 3, idEnd);
        return id;
    }

    private String extractParam(String result, String paramStartKey) {
        // Uses the last occurrence of the key. Example: "…id=abc&from=u1&x=2" with "from=" gives
        // "u1"; with no following '&', the rest of the text is returned; without the key, "".
        int paramIndex = result.lastIndexOf(paramStartKey);
        if (-1 == paramIndex) {
            return "";
        }
        String paramMay = result.substring(paramIndex + paramStartKey.length());
        int nextSymbol = paramMay.indexOf("&");
        return -1 != nextSymbol ? paramMay.substring(0, nextSymbol) : paramMay;
    }

    /**
     * Package-private so DiscussionCheckCallback can open the add-discussion screen for a
     * discussion the user is not in; the current activity is not finished here.
     */
    final void openDiscussion(WorkplusQrCodeInfo info, Activity activity) {
        activity.startActivity(DiscussionScanAddActivity.newIntent(activity, info));
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Progress hooks for handleScanResult. onProcessing precedes each request and onFailure marks
     * a failed request. onSuccess follows a completed discussion or user action, and
     * onUnknownResult alone answers unrecognised text.
     */
    public interface ScanCallback {

        void onProcessing();

        void onSuccess();

        void onFailure();

        void onFinish();

        void onUnknownResult();

    }
}
