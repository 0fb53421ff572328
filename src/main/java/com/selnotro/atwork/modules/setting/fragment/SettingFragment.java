/*
 * Shows the main settings menu: a list of string items from a resource array, a back button and a
 * logout text. onCreateView binds the views, installs this fragment as the click and item click
 * listener, and fills the list. Item clicks are routed by comparing the clicked label to localized
 * strings, and each match opens its settings activity. Password change goes either to a web page
 * or to a native screen, depending on AppConfig. Logout first leaves any active voice meeting.
 * After 100 ms it clears login data, opens a login screen, finishes with RESULT_OK and closes the
 * IM socket connection.
 */
package com.selnotro.atwork.modules.setting.fragment;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.infrastructure.utils.LogUtils;
import com.selnotro.atwork.manager.VoipCallStateManager;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.app.model.WebViewControlAction;
import com.selnotro.atwork.modules.common.adapter.SimpleListAdapter;
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeManagerActivity;
import com.selnotro.atwork.modules.login.activity.LoginActivity;
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity;
import com.selnotro.atwork.modules.setting.activity.ChangePasswordActivity;
import com.selnotro.atwork.modules.setting.activity.LanguageSettingActivity;
import com.selnotro.atwork.modules.setting.activity.MessagePushSettingActivity;
import com.selnotro.atwork.modules.setting.activity.TextSizeSettingActivity;
import com.selnotro.atwork.modules.voip.util.VoipMeetingUtil;
import com.selnotro.atwork.services.ImSocketService;
import com.selnotro.atwork.support.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置页面
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener  {
    private static final String TAG = SettingFragment.class.getSimpleName();

    private ImageView backButton;
    private TextView titleText;
    private ListView settingList;
    private TextView logoutText;

    private SimpleListAdapter adapter;
    /**
     * Labels loaded from R.array.setting_array. onItemClick identifies rows by comparing against
     * string resources, so these entries must match those strings for a row to do anything.
     */
    private String[] items;
    /**
     * Set to null before the adapter is built, so the adapter is given no icons.
     */
    private TypedArray icons;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        bindViews(view);
        setup();
        setupList();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void bindViews(View view) {
        backButton = (ImageView) view.findViewById(R.id.title_bar_common_back);
        titleText = (TextView) view.findViewById(R.id.title_bar_common_title);
        settingList = (ListView) view.findViewById(R.id.setting_list);
        // Removes the list's default divider between rows.
        settingList.setDivider(null);
        logoutText = (TextView) view.findViewById(R.id.setting_logout_tv);
    }

    private void setup() {
        backButton.setOnClickListener(this);
        settingList.setOnItemClickListener(this);
        logoutText.setOnClickListener(this);
    }

    private void setupList() {
        titleText.setText(getString(R.string.setting));

        items = getResources().getStringArray(R.array.setting_array);
        icons = null;
        adapter = new SimpleListAdapter(mActivity, items, icons);
        settingList.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/setting/fragment/SettingFragment",
                "onClick", "onClick(Landroid/view/View;)V");
        switch (view.getId()) {
            case R.id.title_bar_common_back:
                finish();
                break;
            case R.id.setting_logout_tv:
                // The meeting is left before doLogout runs. doLogout clears login data only after
                // its delay, so getLoginUser inside leaveVoip still runs before that clearing.
                leaveVoip();
                doLogout();
                break;
            default:break;
        }
    }

    private void doLogout() {
        // The logout work runs 100 ms later on a Handler bound to the calling thread's looper. The
        // click handler returns at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MobileDispatcher.CloudwiseThreadStart();
                AtworkApplication.clearLoginData();
                    // AppConfig.useDefaultLogin chooses between LoginActivity, created with a true
                    // argument, and LoginWithAccountActivity.
                    if (AppConfig.useDefaultLogin) {
                        mActivity.startActivity(LoginActivity.createIntent(getActivity(), true));
                    } else {
                        mActivity.startActivity(LoginWithAccountActivity.createIntent(getActivity()));
                    }

                    // The result is set before finish so that it accompanies the activity as it
                    // closes.
                    mActivity.setResult(Activity.RESULT_OK);
                    finish();

                // The socket connection is closed last, after the login screen has been started
                // and finish has been called.
                ImSocketService.closeConnection();
                MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
            }
        }, 100);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<Object> list = new ArrayList<>();
        list.add(parent);
        list.add(view);
        list.add(Integer.valueOf(position));
        list.add(Long.valueOf(id));
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/setting/fragment/SettingFragment",
                "onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
        // The item is cast to String, which relies on the adapter returning the label at each
        // position.
        String item = (String) parent.getItemAtPosition(position);
        // Comparisons ignore case, and the first matching branch wins. A label that matches none
        // of the five strings leaves the click with no effect.
        if (getString(R.string.push_message_setting).equalsIgnoreCase(item)) {
            startActivity(MessagePushSettingActivity.getIntent(mActivity));
        } else if (getString(R.string.change_password).equalsIgnoreCase(item)) {
            // When isWebChangePassword is true, a WebViewActivity opens on
            // AppConfig.changePasswordUrl with sharing turned off. Otherwise the native
            // ChangePasswordActivity opens.
            if (AppConfig.isWebChangePassword()) {
                 WebViewControlAction action = WebViewControlAction.newAction()
                        .setUrl(AppConfig.changePasswordUrl)
                        .setNeedShare(false);

                startActivity(WebViewActivity.createIntent(mActivity, action));
            } else {
                startActivity(ChangePasswordActivity.getIntent(mActivity));
            }
        } else if (getString(R.string.gesture_password_manager).equalsIgnoreCase(item)) {
            startActivity(GestureCodeManagerActivity.getIntent(mActivity));
        } else if (getString(R.string.language_setting).equalsIgnoreCase(item)) {
            startActivity(LanguageSettingActivity.getIntent(mActivity));
        } else if (getString(R.string.text_size).equalsIgnoreCase(item)) {
            startActivity(TextSizeSettingActivity.getIntent(mActivity));
        }
    }

    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }

    public void leaveVoip() {
        // Acts only while a meeting is being handled. It then leaves the current meeting by its id
        // on behalf of the logged-in user. onSuccess only logs, and onError has no body.
        if (VoipMeetingUtil.isHandlingVoipMeeting()) {
            VoipCallStateManager.leaveMeeting(getActivity(), null, null, VoipCallStateManager.getInstance().getCurrentMeeting().getMeetingId(), AtworkApplication.getLoginUser(mActivity), new VoipCallStateManager.VoipCallback() {
                @Override
                public void onSuccess() {
                    LogUtils.e("VOIP", "leave success");
                }

                @Override
                public void onError(int code, String result) {

                }
            });
        }
    }
}
