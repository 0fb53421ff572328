/*
 * Pay-password management screen: it sets its title, shows the mobile number from locally stored
 * WalletInfo, and offers three rows that open other activities. The change-password row starts
 * ChangeWalletPayPasswordActivity from an inline listener. The find-password and change-mobile
 * rows get their listeners from PayManagerClickOne.create and PayManagerClickTwo.create.
 * handleFindPasswordClick and handleModifyMobileClick are static methods that take the fragment
 * explicitly. They launch the forced-set screen in find mode or the bind-mobile screen in modify
 * mode.
 */
package com.selnotro.atwork.modules.wallet.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.infrastructure.model.wallet.WalletInfo;
import com.selnotro.atwork.modules.wallet.activity.ChangeWalletPayPasswordActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletForcedSetPayPasswordActivity;
import com.selnotro.atwork.support.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class WalletPayManagerFragment extends BaseFragment {

    private ImageView backButton;
    private TextView titleText;
    private RelativeLayout modifyPasswordLayout;
    private RelativeLayout findPasswordLayout;
    private RelativeLayout modifyMobileLayout;
    private TextView mobileText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_pay_manager, container, false);
        bindViews(view);
        setListeners();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews runs here, after onCreateView has bound the title and mobile views it writes
        // to.
        setupViews();
    }

    private void bindViews(View view) {
        backButton = view.findViewById(R.id.title_bar_common_back);
        titleText = view.findViewById(R.id.title_bar_common_title);
        modifyPasswordLayout = view.findViewById(R.id.rl_modify_pay_password);
        findPasswordLayout = view.findViewById(R.id.rl_find_pay_password);
        modifyMobileLayout = view.findViewById(R.id.rl_modify_mobile);
        mobileText = view.findViewById(R.id.tv_mobile);
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list,
                        "com/selnotro/atwork/modules/wallet/fragment/WalletPayManagerFragment$$Lambda$1", "onClick",
                        "onClick(Landroid/view/View;)V");
                // Sends the back tap through onBackPressed, which finishes the screen.
                onBackPressed();
            }

        });

        modifyPasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list,
                        "com/selnotro/atwork/modules/wallet/fragment/WalletPayManagerFragment$$Lambda$2", "onClick",
                        "onClick(Landroid/view/View;)V");
				// Opens the change-password activity with the hosting activity as its context.
				startActivity(ChangeWalletPayPasswordActivity.newIntent(getActivity()));
            }
        });


        findPasswordLayout.setOnClickListener(PayManagerClickOne.create(this));

        modifyMobileLayout.setOnClickListener(PayManagerClickTwo.create(this));
    }

    static void handleFindPasswordClick(WalletPayManagerFragment fragment, View view) {
        // Opens the forced-set screen in FIND_PASSWORD mode, where that screen asks for mobile and
        // secure code. null fills the third argument.
        fragment.startActivity(WalletForcedSetPayPasswordActivity.newIntent(fragment.getActivity(),
                WalletForcedSetPayPasswordActivity.Mode.FIND_PASSWORD, null));
    }

    static void handleModifyMobileClick(WalletPayManagerFragment fragment, View view) {
        // Opens the bind-mobile screen in MODIFY mode.
        fragment.startActivity(WalletBindMobileActivity.newIntent(fragment.getActivity(), WalletBindMobileActivity.Mode.MODIFY));
    }

    private void setupViews() {
        titleText.setText(R.string.pay_password_manager);

        // Wallet info is read from DropboxStore with the activity as context. If none is stored,
        // the mobile view keeps the text it had in the layout.
        WalletInfo walletInfo = DropboxStore.getInstance().getWalletInfo(getActivity());

        if (null != walletInfo) {
            mobileText.setText(walletInfo.mobile);
        }

    }

    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }
}
