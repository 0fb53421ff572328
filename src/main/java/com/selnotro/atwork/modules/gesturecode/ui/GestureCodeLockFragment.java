/*
 * Guards the app with the stored gesture code and offers a second mode that unlocks by checking
 * the account password through AuthApi. Both unlock paths meet in onUnlockSuccess, which clears
 * LockFlags.locked. With an "action_route_class" argument it then starts that activity; without
 * one it finishes with RESULT_OK. The screen is closable, meaning it has a title bar and back
 * finishes it, when a route class is given or "action_close_switch" is 1. LockSwitchClickListener
 * flips the package-visible mMode and then calls updateMode. The other listener classes forward
 * taps to onBackPressed, verifyPassword and onRootClick.
 */
package com.selnotro.atwork.modules.gesturecode.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.auth.AuthApi;
import com.selnotro.atwork.component.BlockingLoadingDialog;
import com.selnotro.atwork.infrastructure.shared.KeyboardHelper;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.infrastructure.utils.LockFlags;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeInputActivity;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ErrorHandler;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.takwolf.android.lock9.Lock9View;

import java.io.Serializable;

public class GestureCodeLockFragment extends BaseFragment {

    private TextView tipView;

    EditText passwordInput;

    // 0: gesture lock, 1: password verification
    int mMode = 0;
    private TextView hintText;
    private RelativeLayout loginLayout;
    private RelativeLayout titleBar;
    private Animation mAnimation;
    private Lock9View lockView;
    private TextView titleView;
    private ImageView backView;
    private TextView switchText;
    private TextView loginButton;

    BlockingLoadingDialog loadingDialog;
    /**
     * The activity to open after unlocking. When it is null the fragment finishes with RESULT_OK
     * instead.
     */
    private Class routeClass;
    private RelativeLayout rootLayout;
    /**
     * True when routeClass is set or closeSwitch is 1. It controls whether the title bar is
     * visible and whether back finishes the activity.
     */
    private boolean closable;
    /**
     * Holds -1 only until readArguments replaces it. A missing "action_close_switch" key yields 0.
     */
    private int closeSwitch = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gesture_code_lock, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        bindListeners();
        // readArguments must come before both updateMode and the closable check below. The hint
        // written below then overrides the one updateMode just set.
        readArguments();
        updateMode(mMode);
        if (closable) {
            titleBar.setVisibility(View.VISIBLE);
            titleView.setText(R.string.gesture_code);
            // Closable without closeSwitch 1 means a route class was given. In that case the hint
            // asks for the old gesture code.
            if (1 != closeSwitch) {
                hintText.setText(R.string.please_input_old_gesture_code);
            }
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The keyboard is disabled here and again on unlock, and re-enabled on destroy.
        KeyboardHelper.setKeyboardEnabled(mActivity, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KeyboardHelper.setKeyboardEnabled(mActivity, true);
    }

    private void bindViews(View view) {
        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root);

        mAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.text_shake);

        titleView = (TextView) view.findViewById(R.id.title_bar_common_title);
        backView = (ImageView) view.findViewById(R.id.title_bar_common_back);
        lockView = (Lock9View) view.findViewById(R.id.lock_9_view);
        switchText = (TextView) view.findViewById(R.id.tv_login);
        tipView = (TextView) view.findViewById(R.id.tv_result_tip);

        loginLayout = (RelativeLayout) view.findViewById(R.id.rl_login);
        passwordInput = (EditText) view.findViewById(R.id.et_login_input);
        loginButton = (TextView) view.findViewById(R.id.tv_login_click);
        hintText = (TextView) view.findViewById(R.id.tv_tip_input_sth);
        titleBar = (RelativeLayout) view.findViewById(R.id.title_bar_common);

        loadingDialog = new BlockingLoadingDialog(mActivity);

        setupLock9View(lockView);
    }

    private void bindListeners() {
        backView.setOnClickListener(LockBackClickListener.create(this));
        switchText.setOnClickListener(LockSwitchClickListener.create(this));
        loginButton.setOnClickListener(LockLoginClickListener.create(this));

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field hides the login button, so verifyPassword is normally reached
                // only with some text. Typing also clears any earlier error tip.
                if (StringUtils.isEmpty(s.toString())) {
                    loginButton.setVisibility(View.GONE);
                } else {
                    loginButton.setVisibility(View.VISIBLE);
                    tipView.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        lockView.setCallBack(new Lock9View.a_2() {
            @Override
            public void fG(String code) {
                // String.equals returns false when the stored code is null, so with no saved code
                // every drawing takes the error branch. A match calls akU before unlocking, a
                // mismatch calls akV, and nothing here counts failed attempts.
                if (code.equals(DropboxStore.getInstance().getGestureCode(mActivity))) {
                    lockView.akU();
                    onUnlockSuccess();
                } else {
                    tipView.setText(R.string.input_gesture_coed_wrong);
                    showErrorAnimation();
                    lockView.akV();
                }
            }

            @Override
            public void hY(String code) {
                // Uses the same feedback as a wrong code, but with the at_least_4_points_wrong
                // message.
                tipView.setText(R.string.at_least_4_points_wrong);
                showErrorAnimation();
                lockView.akV();
            }
        });

        rootLayout.setOnClickListener(LockRootClickListener.create(this));
    }

    /**
     * Sends the typed password to AuthApi.login while the blocking dialog is shown, and both
     * callbacks dismiss the dialog. A false result keeps the typed text and shows the
     * wrong-password tip. onFailure passes the code and message to ErrorHandler as a Login error
     * and leaves the tip unchanged.
     */
    void verifyPassword() {
        String pwd = passwordInput.getText().toString();

        AuthApi authApi = new AuthApi(mActivity);

        loadingDialog.show();
        authApi.login(mActivity, pwd, new AuthApi.AuthCallback() {
            @Override
            public void onResult(boolean isLoginSuccess) {
                loadingDialog.dismiss();
                if (isLoginSuccess) {
                    KeyboardUtils.hideKeyboard(mActivity, passwordInput);
                    onUnlockSuccess();
                } else {
                    tipView.setText(R.string.input_login_pw_wrong);
                    showErrorAnimation();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                loadingDialog.dismiss();

                ErrorHandler.handleError(ErrorHandler.ErrorType.Login, errorCode, msg);
            }
        });
    }

    void onRootClick() {
        // Tapping the root layout hides the soft keyboard attached to the password field.
        KeyboardUtils.hideKeyboard(mActivity, passwordInput);
    }

    /**
     * Shared by the gesture and password paths. It clears LockFlags.locked, keeps the keyboard
     * disabled, then either routes onward and finishes or returns RESULT_OK. For
     * GestureCodeInputActivity the intent carries "DATA_MODE" 0, the key GestureCodeInputFragment
     * reads, where 0 selects its save-then-RESULT_OK flow.
     */
    private void onUnlockSuccess() {
        LockFlags.locked = false;
        KeyboardHelper.setKeyboardEnabled(mActivity, false);
        tipView.setText("");

        if (routeClass != null) {
            Intent intent = new Intent(mActivity, routeClass);

            if (GestureCodeInputActivity.class == routeClass) {
                intent.putExtra("DATA_MODE", 0);
            }

            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            mActivity.finish();
        } else {
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
        }
    }

    /**
     * Only redraws the views for the given mode and does not store mMode, so callers must set that
     * field themselves. The lock and login panels are toggled with INVISIBLE, which keeps their
     * layout space, and mode 1 opens the keyboard on the password field. Any other value only
     * clears the tip.
     */
    final void updateMode(int mode) {
        if (mode == 0) {
            hintText.setText(R.string.please_input_gesture_code);
            lockView.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.INVISIBLE);

            switchText.setText(R.string.login_with_id_and_pw);
            titleView.setText(R.string.gesture_code);
        } else if (1 == mode) {
            titleView.setText(R.string.valid_password);
            hintText.setText(R.string.please_input_id_and_pw);
            lockView.setVisibility(View.INVISIBLE);
            loginLayout.setVisibility(View.VISIBLE);

            switchText.setText(R.string.login_with_gesture_lock);

            KeyboardUtils.showKeyboard(mActivity, passwordInput);
        }
        tipView.setText("");
    }

    private void showErrorAnimation() {
        tipView.startAnimation(mAnimation);
    }

    private void readArguments() {
        // getArguments() must not be null. An absent route class leaves routeClass null, which
        // makes the screen non-closable unless closeSwitch is 1.
        Bundle extra = getArguments();
        Serializable serArgs = extra.getSerializable("action_route_class");
        routeClass = (Class) serArgs;

        closeSwitch = extra.getInt("action_close_switch");

        closable = routeClass != null || 1 == closeSwitch;
    }

    /**
     * In password mode back returns to gesture mode and reports true. Otherwise it finishes the
     * activity only when the screen is closable. The title-bar back button goes through this same
     * method.
     */
    @Override
    public boolean onBackPressed() {
        if (1 == mMode) {
            updateMode(0);
            mMode = 0;
            return true;
        } else if (closable) {
            mActivity.finish();
            return true;
        }
        return false;
    }
}
