/*
 * Builds the me tab: a header with the logged-in user's display name and username that opens the
 * account screen, and a list whose rows come from AboutMeAdapter and start a screen chosen by each
 * row's type. The header text is set again on every resume and each time the tab is shown. The
 * rows are rebuilt when the org check started in onCreateView answers, and once more on the next
 * refreshView after refreshData has set the shared static flag. Settings is the only screen
 * started for a result, so that an OK result can finish the hosting activity.
 */
package com.selnotro.atwork.modules.aboutme.myaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.beeworks.BeeworksConfigHolder;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.infrastructure.model.Dropbox;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.CallbackHolder;
import com.selnotro.atwork.modules.aboutatwork.activity.AboutAtworkActivity;
import com.selnotro.atwork.modules.aboutme.activity.MyAccountActivity;
import com.selnotro.atwork.modules.aboutme.adapter.AboutMeAdapter;
import com.selnotro.atwork.modules.aboutme.model.MeFunctionItem;
import com.selnotro.atwork.modules.dropbox.activity.DropboxActivity;
import com.selnotro.atwork.modules.setting.activity.SettingActivity;
import com.selnotro.atwork.modules.vpn.activity.VpnListActivity;
import com.selnotro.atwork.modules.wallet.activity.MyWalletActivity;
import com.selnotro.atwork.support.BaseTabFragment;

/**
 * The me tab: the user's name and account at the top, opening the personal info, then the rows of AboutMeAdapter. A log out
 * from the settings closes the main screen.
 */
public class AboutMeFragment extends BaseTabFragment implements AdapterView.OnItemClickListener {

    /**
     * Request code for the settings screen; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int REQUEST_SETTING = 1;

    /**
     * Static so refreshData works without a fragment instance. It is shared by all instances and
     * cleared by the first refreshView that sees it, so one request causes one rebuild.
     */
    private static boolean sRefreshRequested;

    /**
     * Owns the rows; onItemClick asks it for the item at the clicked position, so this list and
     * this adapter must stay paired.
     */
    private AboutMeAdapter mAdapter;
    private TextView mNameView;
    private TextView mUsernameView;

    /**
     * Has the rows made again the next time the tab shows, after a VPN route changed.
     */
    public static void refreshData() {
        // Only sets the flag. The rows are rebuilt later in refreshView, on resume or when the tab
        // is shown again, not here.
        sRefreshRequested = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_me, container, false);
        ((TextView) view.findViewById(R.id.title_bar_common_title)).setText(BeeworksConfigHolder.getInstance().getTab(mActivity, mId).name);
        view.findViewById(R.id.title_bar_common_back).setVisibility(View.GONE);
        mNameView = view.findViewById(R.id.tv_about_me_name);
        mUsernameView = view.findViewById(R.id.tv_about_me_username);
        // Tapping the header opens the account screen, started without a result.
        view.findViewById(R.id.ll_about_me_header).setOnClickListener(v -> startActivity(MyAccountActivity.getIntent(mActivity)));
        ListView list = view.findViewById(R.id.lv_about_me);
        mAdapter = new AboutMeAdapter(mActivity);
        list.setAdapter(mAdapter);
        // Row clicks come back to this fragment, which dispatches on the row's type in
        // onItemClick.
        list.setOnItemClickListener(this);
        // The rows follow the current org's settings (its VPN routes), fetched with the orgs.
        CallbackHolder.getInstance().checkOrganizationsUpdate(mActivity, null, new CallbackHolder.OrgLoadListener() {
            @Override
            public void onResult(CallbackHolder.OrgLoadResult result) {
                // The answer may arrive after the fragment has left its activity; isAdded skips
                // the rebuild in that case.
                if (isAdded()) {
                    mAdapter.refreshItems();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refreshes the header and carries out any pending row rebuild.
        refreshView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A tab may be hidden and shown again without being resumed, so showing it also refreshes.
        if (!hidden) {
            refreshView();
        }
    }

    @Override
    public void refreshView() {
        User user = AtworkApplication.getLoginUser(mActivity);
        // With no logged-in user the header keeps whatever text it had.
        if (null != user) {
            mNameView.setText(user.getShowName());
            mUsernameView.setText(user.mUsername);
        }
        if (sRefreshRequested) {
            // The flag is cleared before the rebuild, so a single request leads to a single
            // rebuild.
            sRefreshRequested = false;
            mAdapter.refreshItems();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MeFunctionItem item = mAdapter.getFunctionItem(position);
        switch (item.type) {
            case WALLET:
                startActivity(MyWalletActivity.getIntent(mActivity));
                break;
            case SETTING:
                // Started for a result; see onActivityResult.
                startActivityForResult(SettingActivity.getIntent(mActivity), REQUEST_SETTING);
                break;
            case ABOUT:
                startActivity(AboutAtworkActivity.createIntent(mActivity));
                break;
            case DROPBOX:
                // Opens the user's own dropbox: owner type User, the logged-in user's id and the
                // current org code.
                startActivity(DropboxActivity.createIntent(mActivity, Dropbox.DropboxOwnerType.User,
                        LoginUserInfo.getInstance().getLoginUserId(mActivity), DropboxStore.getInstance().getCurrentOrgCode(mActivity)));
                break;
            case VPN_SETTING:
                startActivity(VpnListActivity.createIntent(mActivity));
                break;
            // CIRCLE, MAIL, SHORTCUT and VPN_OPEN rows start nothing here.
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match. A cancelled settings screen leaves the
        // main screen open.
        if (REQUEST_SETTING == requestCode && Activity.RESULT_OK == resultCode) {
            mActivity.finish();
        }
    }
}
