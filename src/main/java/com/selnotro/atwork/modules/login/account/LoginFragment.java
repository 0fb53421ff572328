/*
 * Shows the username and password login screen, with an optional secure code row, and turns its
 * input into a call to LoginHelper.login. onCreate closes the IM socket and, if the app is not yet
 * initialized, runs initialization on a pool thread behind a blocking dialog. onViewCreated first
 * looks up every view, then sets the avatar, back button and dialog, then attaches keyboard, text,
 * focus and click listeners. The login button runs isInputValid and then doLogin, which normalizes
 * the username, clears the session cache and hands the fields to LoginHelper.login. Each onResume
 * re-applies entry visibility and, when IES login is enabled, may fill in credentials and log in
 * by itself.
 */
package com.selnotro.atwork.modules.login.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.component.BlockingLoadingDialog;
import com.selnotro.atwork.listener.SimpleTextWatcher;
import com.selnotro.atwork.manager.AppSessionCache;
import com.selnotro.atwork.manager.IesManager;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.infrastructure.beeworks.BeeworksConfigHolder;
import com.selnotro.atwork.infrastructure.permissions.PermissionManager;
import com.selnotro.atwork.infrastructure.shared.KeyboardHelper;
import com.selnotro.atwork.infrastructure.model.IesLoginInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.LogUtils;
import com.selnotro.atwork.infrastructure.utils.ScreenUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtils;
import com.selnotro.atwork.layout.KeyboardRelativeLayout;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.app.model.WebViewControlAction;
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity;
import com.selnotro.atwork.modules.login.util.LoginHelper;
import com.selnotro.atwork.services.ImSocketService;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.tab.manager.TabManager;
import com.selnotro.atwork.infrastructure.support.ThreadPool;
import com.selnotro.atwork.utils.AppInitUtils;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.selnotro.atwork.utils.ToastUtils;

import java.util.Locale;

/**
 * View fields stay null until bindViews runs in onViewCreated, so every listener and helper below
 * assumes the view has been created.
 */
public class LoginFragment extends BaseFragment {

    private static final String TAG = LoginFragment.class.getSimpleName();
    private KeyboardRelativeLayout keyboardLayout;

    ScrollView scrollView;

    EditText usernameEditText;
    EditText passwordEditText;


    ImageView usernameCancelButton;
    ImageView passwordCancelButton;
    ImageView passwordToggleButton;

    private Button loginButton;
    TextView registerText; // 注册


    TextView smsLoginText;


    TextView forgetPwdText;
    private ImageView userAvatar;

    /**
     * Read from the "ACCOUNT_SWITCH" argument; it decides whether the back button is shown and
     * what onBackPressed does.
     */
    private boolean accountSwitch;

    View usernameLine;
    View passwordLine;
    private ImageView backButton;


    /**
     * Whether this layout is currently shown decides if a secure code is required by isInputValid,
     * and that flag is passed on to LoginHelper.login.
     */
    private View secureCodeLayout;

    ImageView secureCodeImage;

    private ImageView secureCodeRefresh;

    private EditText secureCodeEditText;

    View secureCodeLine;

    /**
     * Created in initAvatarAndBackButton, shown by doLogin and then handed to LoginHelper.login
     * together with the secure code views.
     */
    private BlockingLoadingDialog loadingDialog;

    private View copyrightLayout;

    public LoginFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.checkLoginStatus = false;
        // Keeps this fragment instance across configuration changes, so fields such as
        // accountSwitch survive rotation.
        setRetainInstance(true);
        ImSocketService.closeConnection();
        // Uses the host activity as the context, either for full background initialization or only
        // for the keyboard helper.
        ensureInitialized(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run first, because the next three calls and all listeners read the fields it
        // assigns.
        bindViews(view);

        initAvatarAndBackButton();

        setKeyboardListeners();

        bindListeners();
    }


    @Override
    public void onStart() {
        super.onStart();

        setUserVisibleHint(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; in simple login mode the register and SMS entries are hidden.
        scheduleLoginStateUpdate(AppConfig.getInstance().isSimpleLoginMode());
        // IES login is attempted on each resume while the flag is on, not only on the first one.
        if (AtworkConfig.ENABLE_IES_LOGIN) {
            loginWithIes();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PermissionManager.getInstance().clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void refreshView() {
        // Reapplies the same delayed visibility update that onResume schedules.
        scheduleLoginStateUpdate(AppConfig.getInstance().isSimpleLoginMode());
    }

    // hides the register and sms login entries when hideEntries is true
    private void scheduleLoginStateUpdate(final boolean hideEntries) {
        // A new Handler posts to the calling thread's looper, and after 20 ms the views are
        // updated through runOnUiThread; the forget password entry is only ever made visible here,
        // never hidden.
        new Handler().postDelayed(() -> mActivity.runOnUiThread(() -> {
            ViewUtils.setVisible(registerText, !hideEntries);
            ViewUtils.setVisible(smsLoginText, !hideEntries);
            if (AtworkConfig.isForgetPasswordEnabled()) {
                forgetPwdText.setText(R.string.forget_pwd);
                forgetPwdText.setVisibility(View.VISIBLE);
            }
        }), 20);
    }

    /**
     * 初始化头像信息
     */
    private void initAvatarAndBackButton() {
        // Any null link in the config chain down to avatarUrl lands in the catch, and the avatar
        // then keeps its layout default.
        try {
            String userAvatar = BeeworksConfigHolder.getInstance().config.login.avatarUrl;
            if (!TextUtils.isEmpty(userAvatar)) {
                TabManager.getInstance().loadImage(this.userAvatar, userAvatar, 0);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        loadingDialog = new BlockingLoadingDialog(mActivity);

        Bundle bundle = getArguments();
        // With no arguments the fragment acts as a first login: no back button, and back sends the
        // task to the background.
        if (null == bundle) {
            accountSwitch = false;
        } else {
            accountSwitch = bundle.getBoolean("ACCOUNT_SWITCH", false);
        }

        if (accountSwitch) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        keyboardLayout.setOnClickListener(v -> KeyboardUtils.hideKeyboard(mActivity));


        // Each edit refreshes the button background and the clear button; this happens whether or
        // not the field has focus.
        usernameEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonBackground();
                setClearButtonVisible(usernameCancelButton, s);

            }
        });

        passwordEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonBackground();
                setClearButtonVisible(passwordCancelButton, s);
                setClearButtonVisible(passwordToggleButton, s);
            }
        });

        secureCodeEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonBackground();
            }
        });


        usernameCancelButton.setOnClickListener(v -> usernameEditText.setText(""));


        passwordCancelButton.setOnClickListener(v -> passwordEditText.setText(""));


        passwordToggleButton.setOnClickListener(v -> {
            // Only the exact text-plus-password type counts as hidden, which switches to plain
            // text; any other type is switched back to password, and the cursor is put back at the
            // end after the type change.
            if ((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) == passwordEditText.getInputType()) {
                passwordToggleButton.setImageResource(R.mipmap.icon_show_pwd);
                passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                passwordEditText.setSelection(passwordEditText.getText().length());
            } else {
                passwordToggleButton.setImageResource(R.mipmap.icon_hide_pwd);
                passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordEditText.setSelection(passwordEditText.getText().length());
            }
        });


        // The button stays clickable whatever its background; isInputValid alone decides whether
        // login proceeds.
        loginButton.setOnClickListener(v -> {
            if (isInputValid()) {
                KeyboardUtils.hideKeyboard(mActivity);
                doLogin();
            }
        });


        smsLoginText.setOnClickListener(v -> {
            // The same account URL template is formatted with 1 for SMS login and with 0 for
            // registration, so both open different pages of one template in the web view.
            String url = String.format(AppServerConfig.getInstance().getAccountUrlTemplate(), 1);
            WebViewControlAction action = WebViewControlAction.newAction().setUrl(url).setTitle(getString(R.string.valid_info)).setNeedShare(false);
            startActivity(WebViewActivity.createIntent(mActivity, action));
        });


        registerText.setOnClickListener(v -> {
            String url = String.format(AppServerConfig.getInstance().getAccountUrlTemplate(), 0);
            WebViewControlAction action = WebViewControlAction.newAction().setUrl(url).setTitle(getString(R.string.new_register)).setNeedShare(false);
            startActivity(WebViewActivity.createIntent(mActivity, action));
        });

        //忘记密码
        forgetPwdText.setOnClickListener(v -> {
            // The flag is checked again on click, because scheduleLoginStateUpdate only ever shows
            // this entry.
            if (AtworkConfig.isForgetPasswordEnabled()) {
                WebViewControlAction action = WebViewControlAction.newAction().setUrl(AtworkConfig.FORGET_PASSWORD_URL)
                        .setNeedShare(false);
                startActivity(WebViewActivity.createIntent(mActivity, action));
            }
        });

        backButton.setOnClickListener(v -> onBackPressed());

        secureCodeRefresh.setOnClickListener(v -> LoginHelper.refreshSecureCode(secureCodeImage));

        // On focus, the clear button reflects whether there is text; on losing focus it is hidden
        // regardless of content.
        usernameEditText.setOnFocusChangeListener((v, hasFocus) -> {
            ViewUtils.setFocusState(usernameLine, hasFocus);
            if (hasFocus) {
                setClearButtonVisible(usernameCancelButton, usernameEditText.getText());
            } else {
                usernameCancelButton.setVisibility(View.INVISIBLE);
            }
        });

        passwordEditText.setOnFocusChangeListener((v, hasFocus) -> {
            ViewUtils.setFocusState(passwordLine, hasFocus);
            if (hasFocus) {
                setClearButtonVisible(passwordCancelButton, passwordEditText.getText());
                setClearButtonVisible(passwordToggleButton, passwordEditText.getText());
            } else {
                passwordCancelButton.setVisibility(View.INVISIBLE);
                passwordToggleButton.setVisibility(View.INVISIBLE);
            }
        });

        secureCodeEditText.setOnFocusChangeListener((v, hasFocus) -> ViewUtils.setFocusState(secureCodeLine, hasFocus));
    }

    /**
     * Null or empty text hides the view with INVISIBLE, so it keeps its layout space and the row
     * does not shift.
     */
    private void setClearButtonVisible(ImageView view, Editable s) {
        if (null != s && s.length() > 0) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    //更新用户输入变化
    private void updateLoginButtonBackground() {
        // The active background needs a non-empty username and a non-empty password; the secure
        // code is never read, even though its watcher calls this method.
        if (usernameEditText.getText().length() <= 0) {
            loginButton.setBackgroundResource(R.drawable.shape_login_rect_input_nothing);
            return;
        }
        if (passwordEditText.getText().length() <= 0) {
            loginButton.setBackgroundResource(R.drawable.shape_login_rect_input_nothing);
            return;
        }
        loginButton.setBackgroundResource(R.drawable.shape_login_rect_input_something);
    }

    /**
     * 点击登陆之后的最终表现
     */
    final void doLogin() {
        loadingDialog.showWithMessage(getResources().getString(R.string.login_message));

        // Trimmed and lowercased with Locale.ROOT so casing does not depend on the device
        // language, e.g. "  Alice " becomes "alice"; the password is sent exactly as typed.
        String username = usernameEditText.getText().toString().trim().toLowerCase(Locale.ROOT);

        String password = passwordEditText.getText().toString();


        String secureCode = secureCodeEditText.getText().toString();

        int endPos = username.length();
        // Writing the normalized name back fires the username text watcher, which can show the
        // clear button again.
        usernameEditText.setText(username);
        usernameEditText.setSelection(endPos, endPos);

        // These calls come after setText so the buttons the watchers just re-showed end up hidden
        // while login runs.
        applyVisibility(passwordCancelButton, View.INVISIBLE);
        applyVisibility(passwordToggleButton, View.INVISIBLE);
        applyVisibility(usernameCancelButton, View.INVISIBLE);

        // Cached session data is cleared before every login attempt.
        AppSessionCache.getInstance().clear();




        // isShown is true only while the layout and all its ancestors are visible, so the helper
        // is told whether the secure code applies.
        LoginHelper.login(mActivity, username, password, secureCode, loadingDialog, secureCodeLayout, secureCodeImage, secureCodeLayout.isShown());
    }


    final boolean isInputValid() {
        if (StringUtils.isEmpty(usernameEditText.getText().toString())
                || StringUtils.isEmpty(passwordEditText.getText().toString())) {
            return false;
        }

        // The secure code is required only while its layout is on screen; otherwise an empty code
        // still passes.
        if (secureCodeLayout.isShown()) {
            if (TextUtils.isEmpty(secureCodeEditText.getText().toString())) {
                return false;
            }

        }

        return true;
    }

    private void setKeyboardListeners() {
        keyboardLayout.setOnKeyboardChangeListener(state -> {
            // Only state -3 from the keyboard layout triggers the scroll; every other state is
            // ignored.
            if (state == -3) {
                scrollToLoginButton();
            }
        });

        // Every reported keyboard height is stored through KeyboardHelper.
        keyboardLayout.setOnKeyBoardHeightListener(height -> KeyboardHelper.saveKeyboardHeight(mActivity, height));
    }

    private void bindViews(View rootView) {
        // getView already returns the inflated root here, because onCreateView has returned before
        // onViewCreated runs.
        keyboardLayout = (KeyboardRelativeLayout) getView().findViewById(R.id.login_layout);

        scrollView = (ScrollView) rootView.findViewById(R.id.login_scroll);


        usernameEditText = (EditText) rootView.findViewById(R.id.et_login_username_EditText);
        usernameCancelButton = (ImageView) rootView.findViewById(R.id.iv_login_username_cancel_btn);


        passwordEditText = (EditText) rootView.findViewById(R.id.et_login_password);
        passwordCancelButton = (ImageView) rootView.findViewById(R.id.iv_login_password_cancel_btn);
        passwordToggleButton = (ImageView) rootView.findViewById(R.id.iv_pwd_input_show_or_hide);


        loginButton = (Button) rootView.findViewById(R.id.login_login_button);
        registerText = (TextView) rootView.findViewById(R.id.tv_login_register_button);

        smsLoginText = (TextView) rootView.findViewById(R.id.tv_login_with_sms_code);

        forgetPwdText = (TextView) rootView.findViewById(R.id.tv_forget_pwd);

        userAvatar = (ImageView) rootView.findViewById(R.id.iv_login_user_avatar);

        backButton = (ImageView) rootView.findViewById(R.id.iv_back);


        secureCodeLayout = rootView.findViewById(R.id.secure_code_layout);


        // The secure code views are looked up inside secureCodeLayout, so they are found only
        // within that subtree.
        secureCodeImage = (ImageView) secureCodeLayout.findViewById(R.id.iv_login_secure_code);

        secureCodeRefresh = (ImageView) secureCodeLayout.findViewById(R.id.iv_login_secure_code_refresh);

        secureCodeEditText = (EditText) secureCodeLayout.findViewById(R.id.et_login_secure_code);

        copyrightLayout = getView().findViewById(R.id.copyright_layout);
        boolean showCopyright = ScreenUtils.shouldShowCopyright(mActivity);
        copyrightLayout.setVisibility(showCopyright ? View.VISIBLE: View.GONE);

        usernameLine = rootView.findViewById(R.id.v_username_input_line);

        passwordLine = rootView.findViewById(R.id.v_password_input_line);

        secureCodeLine = rootView.findViewById(R.id.v_line_secure_code_input);


    }


    final void scrollToLoginButton() {
        int delay = 100;

        // After 100 ms the scroll view moves to a fixed y of 300 pixels, whatever the actual
        // position of the login button.
        scrollView.postDelayed(() -> scrollView.smoothScrollTo(0, 300), delay);
    }

    /**
     * 响应返回键
     */
    @Override
    protected boolean onBackPressed() {
        // With accountSwitch set, the fragment opens LoginWithAccountActivity with a left-to-right
        // slide and finishes this activity; otherwise the task goes to the background and nothing
        // is finished.
        if (accountSwitch) {
            Intent intent = LoginWithAccountActivity.createIntent(mActivity);
            startActivity(intent);
            mActivity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            mActivity.finish();
        } else {
            mActivity.moveTaskToBack(true);
        }


        // Always reports the back press as handled.
        return true;
    }


    private void applyVisibility(ImageView view, int visibility) {
        view.setVisibility(visibility);
    }


    /**
     * A failed IES init is only logged and toasted, and the login request is still made. A nonzero
     * request result is toasted. With result 0 and info present, the fields are filled after 100
     * ms and doLogin runs directly, bypassing isInputValid, but only when both account name and
     * password are non-empty.
     */
    private void loginWithIes() {
        boolean success = IesManager.getInstance().initIes(mActivity);
        if (!success) {
            LogUtils.e("IES", "init ies result = " + success);
            ToastUtils.showToast(mActivity, "mainActivity, init ies result = " + success);
        }

        int result = IesManager.getInstance().requestIesLogin(mActivity);
        if (result != 0) {
            LogUtils.e("IES", "requestIesLogin result = " + result);
            ToastUtils.showToast(mActivity, "requestIesLogin result = " + result);
        } else {
            IesLoginInfo iesLoginInfo = IesManager.getInstance().getIesLoginInfo(mActivity);
            if (iesLoginInfo == null) {
                return;
            } else {
                new Handler().postDelayed(() -> {
                    if (!TextUtils.isEmpty(iesLoginInfo.iesAccountName) && !TextUtils.isEmpty(iesLoginInfo.iesPassword)) {
                        usernameEditText.setText(iesLoginInfo.iesAccountName);
                        passwordEditText.setText(iesLoginInfo.iesPassword);
                        doLogin();
                    }
                }, 100);
            }
        }
    }

    /**
     * When the app is already initialized, only the keyboard helper is set up; otherwise both
     * steps run off the main thread.
     */
    private void ensureInitialized(Context context) {
        if (!AppInitUtils.isInitialized(context)) {
            initInBackground(context);
        } else {
            KeyboardHelper.init(context);
        }
    }

    /**
     * The lint warning is suppressed for the anonymous AsyncTask, which holds a reference to the
     * enclosing fragment while it runs.
     */
    @SuppressLint("StaticFieldLeak")
    private void initInBackground(Context context) {

        BlockingLoadingDialog dialog = new BlockingLoadingDialog(context);
        // The blocking dialog is shown before the task starts and stays up until onPostExecute
        // dismisses it on the main thread.
        dialog.show(false, -1L);

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The dispatcher start and end calls bracket the work, and KeyboardHelper.init
                // runs after AppInitUtils.initialize, as it does on the already-initialized path.
                MobileDispatcher.CloudwiseThreadStart();
                AppInitUtils.initialize(context);
                KeyboardHelper.init(context);
                MobileDispatcher.CloudwiseThreadEnd("android.os.AsyncTask", "doInBackground");
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                dialog.dismiss();
            }
        }.executeOnExecutor(ThreadPool.getExecutor());
    }
}
