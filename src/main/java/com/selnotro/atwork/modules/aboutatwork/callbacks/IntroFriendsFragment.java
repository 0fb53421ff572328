/*
 * Shows a QR code that friends can scan. When the domain settings carry a non-empty intro URL,
 * that URL is encoded straight away. Otherwise loadQrCode builds a share route URL from the domain
 * id and the login access token, posts a request on the ThreadPool executor, and encodes the
 * returned content back on the main thread. Views are looked up in onViewCreated, before
 * onActivityCreated uses qrcodeImage, so the image view exists whichever path draws into it. Back
 * closes the whole activity with a slide-out animation.
 */
package com.selnotro.atwork.modules.aboutatwork.callbacks;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.cloudwise.agent.app.mobile.g2.JSONObjectInjector;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.UrlConstant;
import com.selnotro.atwork.api.sdk.http.HttpClientHelper;
import com.selnotro.atwork.api.sdk.util.ResponseUtil;
import com.selnotro.atwork.infrastructure.model.domain.DomainSettings;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.support.ThreadPool;
import com.selnotro.atwork.qrcode.encode.helper.QrCodeEncoder;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ToastUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class IntroFriendsFragment extends BaseFragment {
    public static final String TAG = IntroFriendsFragment.class.getSimpleName();

    private TextView titleText;
    private ImageView backButton;
    private ImageView qrcodeImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro_friends, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        setListeners();

        titleText.setText(R.string.intro_friends);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A configured intro URL takes precedence, and no network request is made in that case.
        DomainSettings ds = AtworkApplication.getDomainSettings();
        if (ds != null && !TextUtils.isEmpty(ds.introUrl)) {
            // Encodes at 300 by 300, the same size used for the fetched route below.
            new QrCodeEncoder(mActivity).displayQrCode(ds.introUrl, qrcodeImage, 300, 300);
        } else {
            loadQrCode();
        }
    }

    /**
     * Each call builds and starts a new task, so calling it again repeats the request.
     */
    public void loadQrCode() {
        LoginUserInfo loginUserInfo = LoginUserInfo.getInstance();
        // The template from UrlConstant is filled in order with the domain id and the current
        // access token; this runs on the calling thread before the task starts.
        String routeUrl = String.format(UrlConstant.getInstance().getShareRouteUrl(), AtworkConfig.DOMAIN_ID, loginUserInfo.getLoginToken(mActivity).accessToken);

        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                MobileDispatcher.CloudwiseThreadStart();
                // If any exception is thrown, this initial value is returned and no code is shown.
                String routeResponse = "";
                try {
                    // The request body is the JSON object {"format":"url"}.
                    JSONObject param = JSONObjectInjector.JSONObjectInjector("com/selnotro/atwork/modules/aboutatwork/fragment/IntroFriendsFragment$1",
                            "doInBackground").put("format", "url");
                    JSONObject response = JSONObjectInjector.JSONObjectInjector(ResponseUtil.parseResult(HttpClientHelper.getInstance()
                            .postHttp(routeUrl, param.toString()).result),
                            "com/selnotro/atwork/modules/aboutatwork/fragment/IntroFriendsFragment$1",
                            "doInBackground");
                    // optString yields an empty string when the response has no content field, and
                    // showQrCode treats that the same as a failure.
                    routeResponse = response.optString("content");


                } catch (Exception e) {
                    e.printStackTrace();
                }

                MobileDispatcher.CloudwiseThreadEnd("android.os.AsyncTask", "doInBackground");
                return routeResponse;
            }

            @Override
            protected void onPostExecute(String s) {
                // Runs on the main thread, so the toast and the image update inside showQrCode can
                // touch views.
                showQrCode(s);
            }

            protected void showQrCode(String s) {
                super.onPostExecute(s);

                // An empty route means the request failed, so nothing is encoded.
                if (TextUtils.isEmpty(s)) {
                    ToastUtils.showToast(R.string.network_error);
                    return;
                }

                new QrCodeEncoder(mActivity).displayQrCode(s, qrcodeImage, 300, 300);
            }
        };


        // Runs on the shared executor from ThreadPool instead of AsyncTask's default one.
        task.executeOnExecutor(ThreadPool.getExecutor());
    }

    private void initViews(View view) {
        qrcodeImage = (ImageView) view.findViewById(R.id.iv_qrcode);
        titleText = (TextView) view.findViewById(R.id.title_bar_common_title);
        backButton = (ImageView) view.findViewById(R.id.title_bar_common_back);
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // report the click to the monitoring agent
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list,
                        "com/selnotro/atwork/modules/aboutatwork/fragment/IntroFriendsFragment$$Lambda$1", "onClick",
                        "onClick(Landroid/view/View;)V");
                onBackPressed();
            }
        });
    }

    @Override
    protected boolean onBackPressed() {
        // Finishes the host activity rather than popping the fragment, and the custom transition
        // makes the screen slide out to the right.
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        return false;
    }
}
