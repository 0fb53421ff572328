/*
 * Shows a user agreement page in a WebView after login and requires the user to tick a check box
 * before signing. onViewCreated binds views, sets up the title bar and WebView client, attaches
 * the listener classes, and marks in DropboxStore that signing is needed. It then loads the
 * agreement URL behind a blocking loading dialog, which onPageFinished dismisses. The listener
 * classes call back into static handlers here. The next button signs through AgreementService only
 * when agreed is true, then clears the need flag and finishes.
 */
package com.selnotro.atwork.modules.login.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.delegate.CWWebViewClient;
import com.cloudwise.agent.app.mobile.delegate.CWWebViewUtil;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.RequestCallback;
import com.selnotro.atwork.api.sdk.agreement.AgreementService;
import com.selnotro.atwork.api.sdk.agreement.AgreementUrlHelper;
import com.selnotro.atwork.component.BlockingLoadingDialog;
import com.selnotro.atwork.component.dialog.AlertDialogBuilder;
import com.selnotro.atwork.component.dialog.DialogAction;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.infrastructure.utils.DensityUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtils;
import com.selnotro.atwork.modules.login.activity.LoginSignAgreementActivity;
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ErrorHandler;

/**
 * 登陆后签署协议界面
 */
public class LoginSignAgreementFragment extends BaseFragment {

    private View titleBar;
    private ImageView backButton;
    private TextView titleText;
    private TextView nextButton;
    private TextView agreementTitle;
    private WebView agreementWebView;
    private RelativeLayout signAgreementLayout;
    private CheckBox selectCheckBox;
    private TextView agreementTipView;

    /**
     * Created lazily in loadAgreementPage, which onViewCreated calls. onPageFinished and
     * onNextClick rely on it existing by then.
     */
    BlockingLoadingDialog loadingDialog;

    /**
     * Mirrors the check box state. onSelectCheckedChanged sets it; updateNextButtonColor and
     * onNextClick read it.
     */
    boolean agreed = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_sign_agreement, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        bindViews(view);
        setupViews();
        setListeners();

        // Set before the page loads, so the need-to-sign flag is on as soon as the screen is
        // shown. A successful sign or logout clears it.
        DropboxStore.getInstance().setNeedSignAgreement(getActivity(), true);

        LoginSignAgreementActivity.onAgreementViewCreated();

        // Must follow setupViews, because the page's onPageFinished runs in the client installed
        // there. It also uses the loadingDialog created inside loadAgreementPage.
        loadAgreementPage();
    }

    private void bindViews(View view) {
        titleBar = view.findViewById(R.id.layout_title_bar);
        backButton = view.findViewById(R.id.title_bar_common_back);
        titleText = view.findViewById(R.id.title_bar_common_title);
        nextButton = view.findViewById(R.id.title_bar_common_right_text);

        agreementTitle = view.findViewById(R.id.tv_agreement_title);
        agreementWebView = view.findViewById(R.id.wv_agreement_content);
        // Registered right after the WebView is found, using the fragment's class path as the
        // label.
        CWWebViewUtil.addJavascriptInterface(agreementWebView,
                "com/selnotro/atwork/modules/login/fragment/LoginSignAgreementFragment");
        selectCheckBox = view.findViewById(R.id.cb_select);
        signAgreementLayout = view.findViewById(R.id.rl_sign_agreement);
        agreementTipView = view.findViewById(R.id.tv_agreement_tip);
    }

    private void setupViews() {
        titleText.setText(R.string.user_agreement);
        nextButton.setText(R.string.next_step);
        nextButton.setVisibility(View.VISIBLE);

        // The elevation is given as 16 dp and converted to pixels by DensityUtils for the current
        // screen.
        ViewUtils.setElevation(signAgreementLayout, DensityUtils.dip2px(getActivity(), 16.0F));

        // Colours the next button for the initial agreed value of false before any listener is
        // attached.
        updateNextButtonColor();

        setupWebView();
    }

    private void setupWebView() {
        agreementWebView.setWebViewClient(new CWWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The title bar switches from the user_agreement text set in setupViews to the
                // loaded page's own title. The WebView and sign row are made visible, and the
                // dialog from loadAgreementPage is dismissed.
                titleText.setText(view.getTitle());
                agreementWebView.setVisibility(View.VISIBLE);
                signAgreementLayout.setVisibility(View.VISIBLE);
                loadingDialog.dismiss();
            }
        });
    }

    private void setListeners() {
        // Each listener is bound to this fragment and calls the static handlers below.
        selectCheckBox.setOnCheckedChangeListener(AgreementCheckedChangeListener.create(this));
        backButton.setOnClickListener(AgreementBackClickListener.create(this));
        nextButton.setOnClickListener(AgreementNextClickListener.create(this));
        signAgreementLayout.setOnClickListener(AgreementSignClickListener.create(this));
        agreementTipView.setOnClickListener(ClearUsernameListener.create(this));
    }

    static void onSelectCheckedChanged(LoginSignAgreementFragment fragment, CompoundButton button, boolean isChecked) {
        // Store first, then recolour, because updateNextButtonColor reads agreed.
        fragment.agreed = isChecked;
        fragment.updateNextButtonColor();
    }

    static void onBackClick(LoginSignAgreementFragment fragment, View view) {
        fragment.onBackPressed();
    }

    // signs the agreement only once the check box has been ticked
    static void onNextClick(LoginSignAgreementFragment fragment, View view) {
        // When agreed is false the tap does nothing: no dialog and no request.
        if (fragment.agreed) {
            fragment.loadingDialog.show();
            AgreementService.signAgreement(fragment.getActivity(), new RequestCallback() {
                @Override
                public void onSuccess() {
                    // Marks the agreement signed and clears the need-to-sign flag set in
                    // onViewCreated, then dismisses the dialog and closes the screen.
                    DropboxStore.getInstance().setSignedAgreement(AtworkApplication.appContext, true);
                    DropboxStore.getInstance().setNeedSignAgreement(AtworkApplication.appContext, false);

                    fragment.loadingDialog.dismiss();

                    fragment.finish();
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    // On failure ErrorHandler reports the error and the screen stays open with
                    // agreed unchanged, so next can be tapped again.
                    ErrorHandler.handleError(errorCode, errorMsg);

                    fragment.loadingDialog.dismiss();
                }
            });
        }
    }

    static void onSignLayoutClick(LoginSignAgreementFragment fragment, View view) {
        fragment.toggleCheckBox();
    }

    static void onTipClick(LoginSignAgreementFragment fragment, View view) {
        fragment.toggleCheckBox();
    }

    /**
     * Goes through setChecked, so the check-change listener also updates agreed and the button
     * colour.
     */
    final void toggleCheckBox() {
        selectCheckBox.setChecked(!selectCheckBox.isChecked());
    }

    final void updateNextButtonColor() {
        if (agreed) {
            // Black when agreed, grey otherwise. Only the colour changes; the button stays
            // clickable and onNextClick does the gating.
            nextButton.setTextColor(getResources().getColor(R.color.common_item_black));
        } else {
            nextButton.setTextColor(getResources().getColor(R.color.title_bar_rightest_text_gray));
        }
    }

    @Override
    public boolean onBackPressed() {
        // Only shows a simple dialog asking whether to log out, then returns false. Nothing is
        // closed directly here.
        new AlertDialogBuilder(getActivity(), AlertDialogBuilder.DialogStyle.SIMPLE)
                .setContent(R.string.ask_sure_to_log_out)
                .setOnConfirmListener(ClearPasswordListener.create(this))
                .show();
        return false;
    }

    private void loadAgreementPage() {
        // Reuses an existing dialog, so a repeated load does not create a second one.
        if (loadingDialog == null) {
            loadingDialog = new BlockingLoadingDialog(getActivity());
        }
        loadingDialog.show();

        agreementWebView.loadUrl(AgreementUrlHelper.getAgreementUrl(getActivity()));
    }

    static void onLogoutConfirmed(LoginSignAgreementFragment fragment, DialogAction dialog) {
        // The dialog argument is ignored; confirming always logs out.
        fragment.logout();
    }

    final void logout() {
        // Clears the need-to-sign flag and wipes login data, then opens account login and finishes
        // the current activity.
        DropboxStore.getInstance().setNeedSignAgreement(getActivity(), false);
        AtworkApplication.clearLoginData();

        mActivity.startActivity(LoginWithAccountActivity.createIntent(mActivity));
        mActivity.finish();
    }
}
