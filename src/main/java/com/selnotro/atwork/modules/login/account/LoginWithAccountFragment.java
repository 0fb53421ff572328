/*
 * Shows the password step of an account login for a user already stored on the device. The avatar
 * and name come from stored login info, the user types a password and, when the secure-code layout
 * is visible, a code, and the login button hands these to LoginHelper.login. Nearly every step
 * reads mActivity, so all of it relies on onAttach having run; onViewCreated finds the views and
 * only then attaches listeners. Each onResume reloads the user and schedules the forget-password
 * check. When AppConfig.ENABLE_IES is set, it also tries to fetch an IES password and log in with
 * it automatically.
 */
package com.selnotro.atwork.modules.login.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.listener.IntCallback;
import com.selnotro.atwork.manager.AppSessionCache;
import com.selnotro.atwork.manager.IesManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.infrastructure.permissions.PermissionManager;
import com.selnotro.atwork.infrastructure.shared.KeyboardHelper;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.infrastructure.model.IesLoginInfo;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.DensityUtils;
import com.selnotro.atwork.infrastructure.utils.LogUtils;
import com.selnotro.atwork.infrastructure.utils.ScreenUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtils;
import com.selnotro.atwork.layout.KeyboardRelativeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.selnotro.atwork.modules.login.activity.LoginActivity;
import com.selnotro.atwork.modules.login.util.LoginHelper;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ImageCacheHelper;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.selnotro.atwork.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 使用账号密码登陆
 */

public class LoginWithAccountFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = LoginWithAccountFragment.class.getSimpleName();

    /**
     * Set in onAttach and read by findViews, login, IES, keyboard and navigation code, so all of
     * them depend on the fragment being attached.
     */
    Activity mActivity;
    private ScrollView rootScroll;
    private KeyboardRelativeLayout keyboardLayout;
    private TextView switchAccountView;

    private ImageView avatarView;
    private ImageView cancelPwdView;
    private ImageView pwdShowHideView;
    private TextView userNameView;
    EditText passwordInput;
    private Button loginButton;
    View pwdLine;
    View secureCodeLine;
    private View secureCodeLayout;
    ImageView secureCodeImage;
    private ImageView secureCodeRefresh;
    private EditText secureCodeInput;

    /**
     * Created in loadCurrentUser when a stored user is found, otherwise lazily in doLogin, so it
     * can be null until the first login attempt.
     */
    private ProgressDialogHelper progressDialog;
    private View copyrightLayout;
    TextView forgetPasswordView;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity= activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUseDefaultSetting = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_with_account, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listeners read the view fields, so findViews must run first or setListeners would
        // hit null views.
        findViews(view);
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadCurrentUser();
        scheduleForgetPasswordCheck();

        if (AppConfig.ENABLE_IES) {
            initIesLogin();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // PermissionManager state is cleared each time the fragment leaves the foreground.
        PermissionManager.getInstance().clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void refreshView() {
        //检测是否存在检测找回密码选项
        scheduleForgetPasswordCheck();
    }

    private void setListeners() {
        keyboardLayout.setOnKeyboardChangeListener(new KeyboardRelativeLayout.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardHeightChanged(int keyboardHeight) {
                // Only the value -3 scrolls, and every other height is ignored by this listener;
                // 100 ms later the scroll view moves smoothly to y = 300.
                if (keyboardHeight == -3) {
                    rootScroll.postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            MobileDispatcher.CloudwiseThreadStart();
                            rootScroll.smoothScrollTo(0, 300);
                            MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
                        }
                    }, 100);

                }
            }
        });

        // Tapping the layout itself dismisses the keyboard.
        keyboardLayout.setOnClickListener(v -> {
            List<Object> list = new ArrayList<>();
            list.add(v);
            MobileDispatcher.monitorListener(list,
                    "com/selnotro/atwork/modules/login/fragment/LoginWithAccountFragment$$Lambda$2", "onClick",
                    "onClick(Landroid/view/View;)V");
            hideSoftInput();
        });

        keyboardLayout.setOnKeyBoardHeightListener(new IntCallback() {
            @Override
            public void onKeyboardHeightChanged(int height) {

                // Every reported height is stored for the activity through KeyboardHelper, with no
                // filtering here, unlike the -3 check above.
                KeyboardHelper.saveKeyboardHeight(mActivity, height);

            }
        });

        // These four views share onClick below, which tells them apart by id.
        switchAccountView.setOnClickListener(this);
        cancelPwdView.setOnClickListener(this);
        pwdShowHideView.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text shows the clear and show/hide icons and the filled login
                // button style; emptying the field, including through setText(""), hides them
                // again.
                updateInputIcons(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Focus changes only recolour the matching underline view through ViewUtils.
        passwordInput.setOnFocusChangeListener((v, hasFocus) -> ViewUtils.setFocusState(pwdLine, hasFocus));
        secureCodeInput.setOnFocusChangeListener((view, hasFocus) -> ViewUtils.setFocusState(secureCodeLine, hasFocus));


        secureCodeRefresh.setOnClickListener((View view) -> {
            List<Object> list = new ArrayList<>();
            list.add(view);
            MobileDispatcher.monitorListener(list,
                    "com/selnotro/atwork/modules/login/fragment/LoginWithAccountFragment$$Lambda$6", "onClick",
                    "onClick(Landroid/view/View;)V");
            LoginHelper.refreshSecureCode(secureCodeImage);
        });
    }

    private void findViews(View view) {
        rootScroll= (ScrollView) view.findViewById(R.id.sv_root);
        keyboardLayout = (KeyboardRelativeLayout) view.findViewById(R.id.login_with_account_layout);
        switchAccountView = (TextView) view.findViewById(R.id.switch_account);

        avatarView = (ImageView) view.findViewById(R.id.iv_user_avatar);
        cancelPwdView = (ImageView) view.findViewById(R.id.iv_cancel_pwd_input);
        pwdShowHideView = (ImageView) view.findViewById(R.id.iv_pwd_input_show_or_hide);
        userNameView = (TextView) view.findViewById(R.id.tv_user_name);
        passwordInput = (EditText) view.findViewById(R.id.et_password_input);
        loginButton = (Button) view.findViewById(R.id.login_button);
        pwdLine = view.findViewById(R.id.v_line_pwd_input);
        secureCodeLine = view.findViewById(R.id.v_line_secure_code_input);
        secureCodeLayout = view.findViewById(R.id.secure_code_layout);
        // The secure-code views are looked up inside secureCodeLayout, so they must exist in that
        // sub-layout.
        secureCodeImage = (ImageView) secureCodeLayout.findViewById(R.id.iv_login_secure_code);
        secureCodeRefresh = (ImageView) secureCodeLayout.findViewById(R.id.iv_login_secure_code_refresh);
        secureCodeInput = (EditText) secureCodeLayout.findViewById(R.id.et_login_secure_code);


        // getView() already returns the inflated view here, because this runs from onViewCreated.
        copyrightLayout = getView().findViewById(R.id.copyright_layout);
        copyrightLayout.setVisibility(ScreenUtils.shouldShowCopyright(mActivity) ? View.VISIBLE : View.GONE);

        forgetPasswordView= (TextView) view.findViewById(R.id.tv_login_forget_password);
    }

    private void loadCurrentUser() {
        // The user is found by the stored login id; if UserManager has no such user, the avatar,
        // name and progress dialog are left as they were.
        String identifier = LoginUserInfo.getInstance().getLoginUserId(getActivity());

        User user = UserManager.getInstance().queryUser(identifier);
        if (user != null) {
            showUserAvatar(user);

            userNameView.setText(user.getShowName());

            // A new dialog helper replaces any earlier one on every resume that finds the user.
            progressDialog = new ProgressDialogHelper(mActivity);
        }
    }

    private void showUserAvatar(User user) {
        // Starts at 132 dp so the placeholder shows at that size; the load listener shrinks the
        // avatar to 100 dp only after an image loads, and keeps 132 dp on failure.
        setAvatarSize(132);
        ImageCacheHelper.displayImage(user.mAvatar, avatarView, createAvatarOptions(), new ImageCacheHelper.AvatarLoadListener() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                setAvatarSize(100);
            }

            @Override
            public void onLoadFail() {
                setAvatarSize(132);
            }
        });
    }

    private void setAvatarSize(int size) {
        // Width and height both come from the same dp value, so the avatar stays square.
        ViewGroup.LayoutParams params = avatarView.getLayoutParams();
        params.height = DensityUtils.dpToPx(AtworkApplication.appContext, size);
        params.width = DensityUtils.dpToPx(AtworkApplication.appContext, size);
        avatarView.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        // The report runs before the switch, so every click on a registered view is recorded,
        // including ids that fall to default.
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/login/fragment/LoginWithAccountFragment",
                "onClick", "onClick(Landroid/view/View;)V");
        switch (v.getId()) {
            case R.id.iv_pwd_input_show_or_hide:
                // 129 equals TYPE_CLASS_TEXT (1) | TYPE_TEXT_VARIATION_PASSWORD (128), the type
                // the else branch sets. So a masked field is switched to plain text here, and any
                // other type, such as plain text (1), goes to else and is masked.
                if (129 == passwordInput.getInputType()) {
                    pwdShowHideView.setImageResource(R.mipmap.icon_show_pwd);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    // Both branches put the cursor after the last character once the type has
                    // changed.
                    passwordInput.setSelection(passwordInput.getText().length());
                } else {
                    pwdShowHideView.setImageResource(R.mipmap.icon_hide_pwd);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordInput.setSelection(passwordInput.getText().length());
                }
                break;

            case R.id.iv_cancel_pwd_input:
                // Clearing fires the TextWatcher, which hides the icons through
                // updateInputIcons(false).
                passwordInput.setText("");
                break;

            case R.id.login_button:
                // The keyboard is hidden before the login starts.
                hideSoftInput();

                doLogin();
                break;

            case R.id.switch_account:
                switchAccount();
                break;

            default:
                break;
        }
    }

    private void updateInputIcons(boolean hasInput) {
        if (hasInput) {
            cancelPwdView.setVisibility(View.VISIBLE);
            pwdShowHideView.setVisibility(View.VISIBLE);
            loginButton.setBackgroundResource(R.drawable.shape_login_rect_input_something);
        } else {
            cancelPwdView.setVisibility(View.INVISIBLE);
            pwdShowHideView.setVisibility(View.INVISIBLE);
            loginButton.setBackgroundResource(R.drawable.shape_login_rect_input_nothing);
        }
    }

    final void doLogin() {
        String password = passwordInput.getText().toString();
        String secureCode = secureCodeInput.getText().toString();
        // Returns with no message when the password is empty, or when the secure-code layout is on
        // screen with no code. isShown() is false if the layout or any ancestor is hidden, so a
        // hidden layout never blocks login. Example: password "abc" with code "" goes ahead when
        // the layout is hidden, and returns here when it is shown.
        if (TextUtils.isEmpty(password) || (secureCodeLayout.isShown() && TextUtils.isEmpty(secureCode))) {
            return;
        }

        // The username is not typed on this screen; it is read from the stored login info for the
        // activity.
        String username = LoginUserInfo.getInstance().getLoginUsername(mActivity);
        if (progressDialog == null) {
            progressDialog = new ProgressDialogHelper(mActivity);
        }
        progressDialog.show(getResources().getString(R.string.login_message));

        //保证干净的sessionCache数据
        AppSessionCache.getInstance().clear();

        // LoginHelper.login receives the open progress dialog, the secure-code views, and whether
        // the code layout is shown at this moment.
        LoginHelper.login(mActivity, username, password, secureCode, progressDialog, secureCodeLayout, secureCodeImage, secureCodeLayout.isShown());
    }

    /**
     * 切换账号
     */
    public void switchAccount() {
        // The current activity is finished after the new one starts, so back does not return to
        // this screen.
        Intent intent = LoginActivity.createIntent(mActivity, true);
        getActivity().startActivity(intent);

        // The transition override follows startActivity, so the in_from_right / out_to_left
        // animation applies to this switch.
        mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        mActivity.finish();
    }

    final void hideSoftInput() {
        KeyboardUtils.hideKeyboard(new WeakReference<Activity>(mActivity));
    }

    @Override
    protected boolean onBackPressed() {
        // Back always finishes the hosting activity before returning false.
        mActivity.finish();
        return false;
    }

    public DisplayImageOptions createAvatarOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // The same default avatar is used while loading, for an empty URI and on failure. Images
        // are cached both on disk and in memory, and the displayer rounds corners with radius 180.
        builder.cacheOnDisk(true);
        builder.cacheInMemory(true);
        builder.showImageOnLoading(R.mipmap.default_login_avatar);
        builder.showImageForEmptyUri(R.mipmap.default_login_avatar);
        builder.showImageOnFail(R.mipmap.default_login_avatar);
        builder.displayer(new RoundedBitmapDisplayer(180));
        DisplayImageOptions options = builder.build();

        return options;
    }

    private void initIesLogin() {
        boolean initSuccess = IesManager.getInstance().initIes(mActivity);
        // A failed init is only logged and toasted; the code still goes on to requestIesLogin.
        if (!initSuccess) {
            LogUtils.e("IES", "init ies result = " + initSuccess);
            ToastUtils.showToast(mActivity, "mainActivity, init ies result = " + initSuccess);
        }

        int requestResult = IesManager.getInstance().requestIesLogin(mActivity);
        // Any non-zero result is reported as a failure; only 0 leads on to reading the login info.
        if (requestResult != 0) {
            LogUtils.e("IES", "requestIesLogin result = " + requestResult);
            ToastUtils.showToast(mActivity, "requestIesLogin result = " + requestResult);

        } else {
            final IesLoginInfo iesLoginInfo = IesManager.getInstance().getIesLoginInfo(mActivity);
            if (null != iesLoginInfo) {
                // new Handler() binds to the calling thread's looper, here the main thread that
                // runs onResume, so the delayed block touches the views on that thread 100 ms
                // later.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        MobileDispatcher.CloudwiseThreadStart();
                        // Only a non-empty IES password fills the field and calls doLogin. doLogin
                        // can still return early if the secure-code layout is showing with no code
                        // typed.
                        if(!TextUtils.isEmpty(iesLoginInfo.iesPassword)) {
                            passwordInput.setText(iesLoginInfo.iesPassword);
                            doLogin();
                        }
                        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
                    }
                }, 100);

            }
        }
    }


    private void scheduleForgetPasswordCheck(){
        // Runs after 20 ms on the calling thread's Handler. runOnUiThread then runs the inner
        // block at once if that is already the UI thread, and otherwise posts it.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                MobileDispatcher.CloudwiseThreadStart();
                mActivity.runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        MobileDispatcher.CloudwiseThreadStart();
                        // This only ever makes the link visible and never hides it; it runs from
                        // both onResume and refreshView.
                        if(AppConfig.isForgetPasswordEnabled()){
                            forgetPasswordView.setText(R.string.forget_pwd);
                            forgetPasswordView.setVisibility(View.VISIBLE);
                        }
                        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
                    }
                });
                MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
            }
        }, 20);
    }

}
