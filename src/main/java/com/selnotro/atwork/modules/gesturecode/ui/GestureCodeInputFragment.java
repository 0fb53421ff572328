/*
 * Lets the user draw a new gesture code twice and, when both drawings match, stores it through
 * DropboxStore and closes the screen. The integer read from the "DATA_MODE" argument selects what
 * follows. Mode 0 returns RESULT_OK to the caller. Mode 2 also enables the gesture code, clears
 * the lock time and starts the login flow, and in that mode the back key asks whether to log out.
 * The listener classes in this package forward title-bar taps and the logout confirmation to
 * onBackPressed, onSkipClick and logout.
 */
package com.selnotro.atwork.modules.gesturecode.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.dialog.AlertDialogBuilder;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.infrastructure.model.domain.SwitchState;
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity;
import com.selnotro.atwork.modules.login.util.LoginHelper;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ToastUtils;
import com.takwolf.android.lock9.Lock9View;

public class GestureCodeInputFragment extends BaseFragment {

    private Lock9View lockView;
    private TextView resultTip;
    private TextView tipText;

    /**
     * Set by the first drawing and never cleared, so after a mismatch every later drawing is still
     * compared with the same firstCode.
     */
    private boolean firstInputDone = false;
    private String firstCode = "";
    private TextView rightText;
    private TextView titleView;
    private ImageView backView;
    private Animation mAnimation;
    private int mMode = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gesture_code_input, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // readArguments has to run before updateViews, because the skip text depends on mMode.
        // bindViews comes first because the later steps use the views.
        bindViews(view);
        readArguments();
        bindListeners();
        updateViews();
    }

    private void updateViews() {
        titleView.setText(R.string.gesture_code);
        // The skip text is shown only in mode 2 while AppConfig reports the code lock as ENABLED.
        // onSkipClick checks that state again before acting.
        if (2 == mMode && SwitchState.ENABLED == AppConfig.getInstance().getCodeLockState()) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(getString(R.string.over_jump));
            rightText.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_item_black));
        } else {
            rightText.setVisibility(View.GONE);
        }
    }

    private void bindViews(View view) {
        mAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.text_shake);

        titleView = (TextView) view.findViewById(R.id.title_bar_common_title);
        backView = (ImageView) view.findViewById(R.id.title_bar_common_back);
        rightText = (TextView) view.findViewById(R.id.title_bar_common_right_text);
        lockView = (Lock9View) view.findViewById(R.id.lock_9_view);
        tipText = (TextView) view.findViewById(R.id.tv_tip_input_sth);
        resultTip = (TextView) view.findViewById(R.id.tv_result_tip);

        setupLock9View(lockView);
    }

    private void bindListeners() {
        backView.setOnClickListener(InputBackClickListener.create(this));
        rightText.setOnClickListener(InputRightClickListener.create(this));
        lockView.setCallBack(new Lock9View.a_2() {
            @Override
            public void fG(String code) {
                // Only modes 0 and 2 react to a drawn code. In any other mode the drawing is
                // ignored.
                if (0 == mMode || 2 == mMode) {
                    // the code has to be drawn twice before it is saved
                    if (!firstInputDone) {
                        // On the first drawing the code is remembered and the grid is cleared so
                        // the user can repeat it.
                        firstInputDone = true;
                        firstCode = code;
                        lockView.clear();
                        resultTip.setText(R.string.please_input_gesture_code_again);
                    } else {
                        if (firstCode.equals(code)) {
                            DropboxStore.getInstance().saveGestureCode(mActivity, code);
                            UserManager.getInstance().mIsInitOpenCodeLock = true;
                            UserManager.getInstance().mLastCodeLockTime = -1L;

                            resultTip.setText("");
                            ToastUtils.showToast(R.string.input_gesture_code_success);

                            // Mode 0 returns control to the caller with RESULT_OK. Mode 2 first
                            // sets the stored lock time to -1 through resetGestureCode, enables
                            // the gesture code and opens the login flow, then finishes.
                            if (0 == mMode) {
                                mActivity.setResult(Activity.RESULT_OK);
                                mActivity.finish();
                            } else if (2 == mMode) {
                                resetGestureCode();
                                DropboxStore.getInstance().setGestureCodeEnabled(mActivity, true);
                                UserManager.getInstance().mIsInitOpenCodeLock = true;
                                LoginHelper.start(mActivity);
                                mActivity.finish();
                            }
                        } else {
                            // On a mismatch firstCode is kept, so the user must redraw that same
                            // first pattern.
                            resultTip.setText(R.string.please_input_gesture_code_right);
                            showErrorAnimation();
                            lockView.akV();
                        }
                    }
                }
            }

            @Override
            public void hY(String code) {
                // firstInputDone and firstCode are left untouched here, so a first drawing that
                // was already accepted still stands.
                resultTip.setText(R.string.at_least_4_points_wrong);
                showErrorAnimation();
                lockView.akV();
            }
        });
    }

    /**
     * Acts only while the code lock is ENABLED. It saves no code and does not finish the activity:
     * it clears the lock time, starts LoginHelper and calls setAutoLogin(false).
     */
    void onSkipClick() {
        if (SwitchState.ENABLED == AppConfig.getInstance().getCodeLockState()) {
            resetGestureCode();
            LoginHelper.start(getActivity());
            setAutoLogin(false);
        }
    }

    final void resetGestureCode() {
        DropboxStore.getInstance().setLockTime(mActivity, -1);
    }

    private void readArguments() {
        // getArguments() must not be null here. If the "DATA_MODE" key is missing, Bundle.getInt
        // returns 0, which selects mode 0.
        Bundle extra = getArguments();
        mMode = extra.getInt("DATA_MODE");
    }

    private void showErrorAnimation() {
        resultTip.startAnimation(mAnimation);
    }

    /**
     * Every branch returns false. Mode 0 finishes, mode 2 opens a dialog whose confirm action
     * reaches logout() through LogoutConfirmListener, and other modes do nothing.
     */
    @Override
    protected boolean onBackPressed() {
        if (mMode == 0) {
            mActivity.finish();
            return false;
        } else if (2 == mMode) {
            new AlertDialogBuilder(getActivity(), AlertDialogBuilder.DialogStyle.SIMPLE)
                    .setContent(R.string.ask_sure_to_log_out)
                    .setOnConfirmListener(LogoutConfirmListener.create(this))
                    .show();
            return false;
        }
        return false;
    }

    final void logout() {
        // Login data is cleared before the account login screen is started, and then this activity
        // finishes.
        AtworkApplication.clearLoginData();
        mActivity.startActivity(LoginWithAccountActivity.createIntent(mActivity));
        mActivity.finish();
    }
}
