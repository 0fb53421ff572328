/*
 * Edits the stored login for one VPN route. onCreateView inflates the layout, finds the views and
 * wires the listeners. It then calls loadSettings, which reads the VpnSettings from the arguments
 * and closes the screen if they are absent. loadSettings also widens the six labels to one width
 * and fills in route name, type, host and port. When the organisation has VPN enabled for the
 * logged-in user, the saved username and password come from VpnAccountStore, keyed by user id and
 * route id, and the keyboard is raised. Save writes the edited pair back under the same keys,
 * restarts the VPN and closes. The text watchers on the two credential fields decide whether Save
 * is enabled.
 */
package com.selnotro.atwork.modules.vpn.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.config.OrgCache;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.infrastructure.store.VpnAccountStore;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnType;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtils;
import com.selnotro.atwork.infrastructure.utils.DensityUtils;
import com.selnotro.atwork.modules.vpn.util.VpnManager;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.selnotro.atwork.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ModifyVpnSettingFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = ModifyVpnSettingFragment.class.getSimpleName();

    /**
     * Argument key for the Parcelable VpnSettings. ModifyVpnSettingActivity.createIntent writes an
     * intent extra under this same key.
     */
    public static final String DATA_VPN_SETTING = "DATA_VPN_SETTING";
    private TextView typeText;
    private TextView routeNameLabel;
    private TextView addressLabel;
    private TextView portLabel;
    private TextView accountLabel;
    private TextView passwordLabel;
    private EditText routeTypeEdit;
    private EditText routeNameEdit;
    private EditText hostEdit;
    private EditText portEdit;
    EditText usernameEdit;
    private EditText passwordEdit;
    private ImageView usernameCancelIcon;
    private ImageView passwordCancelIcon;
    private TextView saveText;

    private ImageView backIcon;
    private TextView titleText;

    /**
     * Set only by loadSettings. The Save handler uses its mId, so the route must be loaded before
     * Save can act.
     */
    private VpnSettings settings;

    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);
        // Kept for the keyboard calls, including the one inside the delayed Runnable, and for
        // VpnManager.restartVpn on Save.
        this.mActivity = mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modify_vpn_setting, container, false);
        // initViews must run first because the other two calls use its fields. loadSettings comes
        // after bindListeners, so filling the credential fields fires the watchers, which set the
        // clear icons and the Save state from the loaded text.
        initViews(view);
        bindListeners();
        loadSettings();

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initViews(View view) {
        typeText = (TextView) view.findViewById(R.id.tv_vpn_type);
        routeNameLabel = (TextView) view.findViewById(R.id.tv_vpn_route_name);
        addressLabel = (TextView) view.findViewById(R.id.tv_vpn_addr);
        portLabel = (TextView) view.findViewById(R.id.tv_vpn_port);
        accountLabel = (TextView) view.findViewById(R.id.tv_vpn_account);
        passwordLabel = (TextView) view.findViewById(R.id.tv_vpn_password);
        routeTypeEdit = (EditText) view.findViewById(R.id.et_vpn_route_type);
        routeNameEdit = (EditText) view.findViewById(R.id.et_vpn_route_name);
        hostEdit = (EditText) view.findViewById(R.id.modify_vpn_host_edit);
        portEdit = (EditText) view.findViewById(R.id.modify_vpn_port_edit);
        usernameEdit = (EditText) view.findViewById(R.id.modify_vpn_username_edit);
        passwordEdit = (EditText) view.findViewById(R.id.modify_vpn_password_edit);
        usernameCancelIcon = (ImageView) view.findViewById(R.id.modify_vpn_username_cancelBtn);
        passwordCancelIcon = (ImageView) view.findViewById(R.id.modify_vpn_password_cancelBtn);
        saveText = (TextView) view.findViewById(R.id.title_bar_common_right_text);

        backIcon = (ImageView) view.findViewById(R.id.title_bar_common_back);
        titleText = (TextView) view.findViewById(R.id.title_bar_common_title);
    }

    private void bindListeners() {
        passwordCancelIcon.setOnClickListener(this);
        usernameCancelIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        saveText.setOnClickListener(this);

        // Each watcher updates only its own clear icon, but both set saveText. Save therefore
        // follows whichever field changed last: if the username is bob and the password is then
        // cleared, Save is disabled.
        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateCancelIcon(s, usernameCancelIcon);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateCancelIcon(s, passwordCancelIcon);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Null or zero-length text counts as empty. The enabled flag set here is what the Save click
     * handler checks through isEnabled().
     */
    private void updateCancelIcon(CharSequence text,ImageView cancelIcon){
        if (TextUtils.isEmpty(text)) {
            saveText.setTextColor(getResources().getColor(R.color.title_bar_rightest_text_gray));
            cancelIcon.setVisibility(View.GONE);
            saveText.setEnabled(false);
        } else {
            saveText.setTextColor(getResources().getColor(R.color.common_item_black));
            cancelIcon.setVisibility(View.VISIBLE);
            saveText.setEnabled(true);
        }
    }

    private void loadSettings() {
        Bundle arguments = getArguments();
        // Without arguments or without the parcel there is nothing to edit. The screen closes
        // before any field is touched, and settings stays null.
        if (arguments == null) {
            finish();
            return;
        } else {
            settings = arguments.getParcelable(DATA_VPN_SETTING);

            if (settings == null) {
                finish();
                return;
            }
        }

        alignLabels();

        routeNameEdit.setText(settings.mName);
        // The type is matched ignoring case. For any other type, routeTypeEdit keeps whatever text
        // the layout gave it.
        if (settings.mType.equalsIgnoreCase(VpnType.OPENVPN.toString())) {
            routeTypeEdit.setText(R.string.vpn_openvpn_type_label);
        } else if (settings.mType.equalsIgnoreCase(VpnType.SANGFOR.toString())) {
            routeTypeEdit.setText(R.string.vpn_sxfvpn_type_label);
        }
        hostEdit.setText(settings.mHost);
        // Concatenating with an empty string makes the port text, so it is not passed to the
        // setText overload that takes a resource id.
        portEdit.setText("" + settings.mPort);

        titleText.setText(getString(R.string.vpn_route_setting));
        saveText.setText(getString(R.string.save));

        saveText.setVisibility(View.VISIBLE);

        // Credentials are loaded and the keyboard raised only when the organisation cache reports
        // VPN enabled for the logged-in user. Otherwise both credential fields are left untouched.
        boolean isOn = OrgCache.getInstance().isVpnEnabled(DropboxStore.getInstance().getLoginUserId(AtworkApplication.appContext));
        if (isOn) {
            String username = "";
            String pwd = "";


            String userId = DropboxStore.getInstance().getLoginUserId(getActivity());
            // Accounts are keyed by login user id and route id, the same pair the Save handler
            // writes under. A missing entry leaves both fields empty.
            VpnAccountStore.VpnAccountInfo accountInfo = VpnAccountStore.getInstance().getAccountInfo(getActivity(), userId, settings.mId);

            if (accountInfo != null) {
                username = accountInfo.mUsername;
                pwd = accountInfo.mPassword;
            }

            usernameEdit.setText(username);
            if (!StringUtils.isEmpty(username)) {
                // Puts the cursor after the loaded username, so typing appends to it.
                usernameEdit.setSelection(username.length());
            }
            // The password is set last, so its watcher decides the final Save state. For example,
            // a stored username u with no stored password leaves Save disabled.
            passwordEdit.setText(pwd);

            // show the keyboard for the username field once the view is laid out
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MobileDispatcher.CloudwiseThreadStart();
                    KeyboardUtils.showKeyboard(mActivity, usernameEdit);
                    MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
                }
            }, 200);
        }
    }

    private void alignLabels() {

        // Starts at 90dp and grows to the widest label plus 10dp, then gives all six labels that
        // width so their input fields line up. At a density of 3, 90dp is 270px; if the widest
        // label's text measures 280px, it needs 280 + 30 = 310px, so every label becomes 310px
        // wide.
        int standardWidth = DensityUtils.dip2px(AtworkApplication.appContext, 90.0F);

        if (standardWidth < measureLabelWidth(typeText)) {
            standardWidth = measureLabelWidth(typeText);
        }
        if (standardWidth < measureLabelWidth(routeNameLabel)) {
            standardWidth = measureLabelWidth(routeNameLabel);
        }
        if (standardWidth < measureLabelWidth(addressLabel)) {
            standardWidth = measureLabelWidth(addressLabel);
        }
        if (standardWidth < measureLabelWidth(portLabel)) {
            standardWidth = measureLabelWidth(portLabel);
        }
        if (standardWidth < measureLabelWidth(accountLabel)) {
            standardWidth = measureLabelWidth(accountLabel);
        }
        if (standardWidth < measureLabelWidth(passwordLabel)) {
            standardWidth = measureLabelWidth(passwordLabel);
        }

        ViewUtils.setViewWidth(typeText, standardWidth);
        ViewUtils.setViewWidth(routeNameLabel, standardWidth);
        ViewUtils.setViewWidth(addressLabel, standardWidth);
        ViewUtils.setViewWidth(portLabel, standardWidth);
        ViewUtils.setViewWidth(accountLabel, standardWidth);
        ViewUtils.setViewWidth(passwordLabel, standardWidth);
    }

    private int measureLabelWidth(TextView textView) {
        // Measured text width plus a fixed 10dp margin, converted to pixels.
        return ViewUtils.measureTextWidth(textView) + DensityUtils.dip2px(AtworkApplication.appContext, 10.0F);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/vpn/fragment/ModifyVpnSettingFragment",
                "onClick", "onClick(Landroid/view/View;)V");
        // The fragment is the single click listener for four views, so the view id picks the
        // action.
        switch (v.getId()) {
            case R.id.title_bar_common_back:
                KeyboardUtils.hideKeyboard(mActivity);
                finish();
                break;
            case R.id.modify_vpn_username_cancelBtn:
                // Clearing the field fires its watcher, which hides this icon and disables Save.
                usernameEdit.requestFocus();
                usernameEdit.setText("");
                break;
            case R.id.modify_vpn_password_cancelBtn:
                passwordEdit.requestFocus();
                passwordEdit.setText("");
                break;
            case R.id.title_bar_common_right_text:
                // Repeats the rule set by updateCancelIcon, so nothing is saved while the
                // last-changed credential field is empty.
                if (saveText.isEnabled()) {

                    KeyboardUtils.hideKeyboard(mActivity);

                    VpnAccountStore.VpnAccountInfo accountInfo = VpnAccountStore.VpnAccountInfo.newInstance()
                            .setUsername(usernameEdit.getText().toString())
                            .setPassword(passwordEdit.getText().toString());

                    String userId = DropboxStore.getInstance().getLoginUserId(getActivity());
                    // Stored under the same user id and route id that loadSettings reads.
                    // restartVpn runs only after the new credentials are stored.
                    VpnAccountStore.getInstance().saveAccountInfo(getActivity(), userId, settings.mId, accountInfo);
                    VpnManager.restartVpn(mActivity);
                    finish();
                    ToastUtils.showToast(R.string.vpn_save_success);
                }
                break;

        }
    }

    @Override
    protected boolean onBackPressed() {
        // Hides the keyboard before closing, as the title bar back button does.
        KeyboardUtils.hideKeyboard(mActivity);

        finish();
        return false;
    }
}
