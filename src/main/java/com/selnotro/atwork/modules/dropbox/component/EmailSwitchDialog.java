/*
 * Shows a list of email accounts in a no-title dialog and reports the tapped one to a listener.
 * The accounts arrive as a serialized list that newArguments places in the arguments and onCreate
 * reads back. onCreateView builds one row per account, looking each account up by its accountuuid.
 * A tap passes that looked-up account to the listener set through setListener. The first row gets
 * the selected icon and the theme's primary color, the other rows get the unselected icon, and the
 * last row is marked as last.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.theme.manager.ThemeColors;
import com.selnotro.theme.manager.ViewRecycler;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.OrgSwitchDialogItem;
import com.selnotro.atwork.infrastructure.model.EmailAccount;
import com.fsck.k9.a_2;
import com.fsck.k9.m;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 邮箱账号切换
 */
public class EmailSwitchDialog extends DialogFragment {

    /**
     * Starts as an empty list, so when no arguments are set, initViews builds no rows and skips
     * the last-item step.
     */
    private List<EmailAccount> accounts = new ArrayList<>();

    /**
     * 布局相关
     */
    private TextView titleView;
    private String mTitle;
    private LinearLayout orgSwitchLayout;

    /**
     * Set through setListener and read only when a row is tapped, not when the rows are built.
     */
    OnAccountSelectedListener listener;

    private static final String K9ACCOUNT_LIST = "K9ACCOUNT_LIST";


    /**
     * 选择账户回调
     */
    public interface OnAccountSelectedListener {
        void onAccountSelected(a_2 account);
    }




    public Bundle newArguments(List<EmailAccount> accounts) {
        Bundle b = new Bundle();
        // The list is cast to Serializable, so the List passed in must be serializable, for
        // example an ArrayList; any other List fails here with a ClassCastException.
        b.putSerializable(K9ACCOUNT_LIST, (Serializable) accounts);

        return b;
    }

    public void loadAccounts() {
        Bundle args = getArguments();
        if (args != null) {
            // Replaces the default empty list with whatever list the arguments hold.
            accounts = (List<EmailAccount>) args.getSerializable(K9ACCOUNT_LIST);

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        // Accounts are loaded in onCreate, which runs before onCreateView, so initViews already
        // sees the loaded list.
        loadAccounts();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_org_switch, null);
        ViewRecycler.getInstance().register((ViewGroup) view);
        initViews(view);
        setCancelable(true);
        return view;
    }

    /**
     * 初始化所有组件
     */
    private void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.title);
        orgSwitchLayout = (LinearLayout) view.findViewById(R.id.org_switch_layout);

        // This is the default title; a non-null mTitle replaces it at the end of initViews.
        titleView.setText("\u8bf7\u9009\u62e9\u90ae\u7bb1\u8d26\u6237");

        // Counts the rows built so far; only the row where this is 0, the first account, gets the
        // selected icon and color.
        int i = 0;
        for (final EmailAccount account : accounts) {

            final OrgSwitchDialogItem orgSwitchDialogItem = new OrgSwitchDialogItem(getContext());
            // The row shows the name of the account found by accountuuid, and that same object,
            // not the EmailAccount, is what a tap delivers.
            final a_2 account2 = m.fd(getContext()).kK(account.accountuuid);
            orgSwitchDialogItem.setOrgName(account2.getName());


            if (i == 0) {
                orgSwitchDialogItem.setSelectImg(R.mipmap.org_switch_select);
                orgSwitchDialogItem.setTextColor(ThemeColors.getPrimaryColor());


            } else {
                orgSwitchDialogItem.setSelectImg(R.mipmap.org_switch_no_select);
            }

            i++;

            orgSwitchDialogItem.setSelectVisible(0);
            orgSwitchLayout.addView(orgSwitchDialogItem);


            // Each row captures its own account2, so tapping the third row reports the third
            // account; the dialog itself is not dismissed here.
            orgSwitchDialogItem.setOnClickListener(v -> {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list,
                        "com/selnotro/atwork/modules/dropbox/component/EmailSwitchDialog$$Lambda$1", "onClick",
                        "onClick(Landroid/view/View;)V");
                listener.onAccountSelected(account2);
            });

        }


        //最后一项单独处理
        if (!accounts.isEmpty()) {
            // Rows are added in account order, so with 3 accounts the last row is child 2, that
            // is, size minus one; the isEmpty check above keeps the index from reaching -1.
            OrgSwitchDialogItem orgSwitchDialogItem = (OrgSwitchDialogItem) orgSwitchLayout.getChildAt(accounts.size() - 1);
            orgSwitchDialogItem.markAsLastItem();
        }

        // When set, mTitle overrides the default title written at the start of initViews.
        if (mTitle != null) {
            titleView.setText(mTitle);
        }

    }


    public void setListener(OnAccountSelectedListener listener) {
        this.listener = listener;
    }
}
