/*
 * Shows the user's wallet screen: a header with the coin and bonus point balances, followed by a
 * list of wallet functions. The header is inflated separately and added to the list adapter as its
 * header view. The list items come from buildFunctions, which also fills the functions field that
 * the item click handler indexes into. Balances are first shown from the locally stored wallet
 * info when the view is created. They are then fetched from the server each time the fragment
 * starts and shown again on success. Only the pay password manager entry reacts to clicks: it
 * checks whether a mobile number is bound and opens either the pay manager or the mobile binding
 * screen.
 */
package com.selnotro.atwork.modules.wallet.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.NetWorkCallback;
import com.selnotro.atwork.component.LoadingDialog;
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.infrastructure.model.wallet.WalletInfo;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletPayManagerActivity;
import com.selnotro.atwork.modules.wallet.adapter.MyWalletFunctionAdapter;
import com.selnotro.atwork.modules.wallet.model.WalletFunction;
import com.selnotro.atwork.modules.wallet.model.WalletFunctionType;
import com.selnotro.atwork.modules.wallet.manager.WalletManager;
import com.selnotro.atwork.modules.wallet.util.MoneyFormatter;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ErrorHandler;
import com.selnotro.atwork.utils.statusbar.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class MyWalletFragment extends BaseFragment {

    private ImageView backView;
    private TextView exchangeCoinView;
    private TextView exchangeBonusPointView;
    private TextView coinBalanceLabelView;
    private TextView coinBalanceView;
    private TextView bonusPointBalanceView;

    private RecyclerView functionsRecycler;
    private View headerView;
    private MyWalletFunctionAdapter adapter;

    /**
     * The same list object that is handed to the adapter: buildFunctions assigns it and
     * setupRecycler passes it on, so the click handler can look items up in it by position.
     */
    List<WalletFunction> functions;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_wallet, container, false);

        bindViews(v);

        // Must run after bindViews, which inflates the header added here, and before
        // bindListeners, which sets the click listener on the adapter created here.
        setupRecycler();

        bindListeners();

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatusBarUtils.setTranslucentStatusBar(getActivity(), null);

        // Shows the cached wallet info at once, so the balances are filled in while onStart
        // fetches fresh values.
        WalletInfo walletInfo = DropboxStore.getInstance().getWalletInfo(AtworkApplication.baseContext);
        showWalletInfo(walletInfo);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so returning from another screen refreshes the balances.
        loadWalletInfo();
    }

    private void bindViews(View parent) {
        backView = (ImageView)parent.findViewById(R.id.title_bar_common_back);

        functionsRecycler = (RecyclerView)parent.findViewById(R.id.rv_wallet_functions);


        initHeaderView();
    }

    private void initHeaderView() {
        // Inflated without a parent because the adapter, not this layout, places it above the
        // list.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_header_my_wallet, null);
        coinBalanceView = (TextView) headerView.findViewById(R.id.tv_coin_balance);
        bonusPointBalanceView = (TextView) headerView.findViewById(R.id.tv_bonus_point_balance);
        exchangeCoinView = (TextView) headerView.findViewById(R.id.tv_exchange_coin);
        exchangeBonusPointView = (TextView) headerView.findViewById(R.id.tv_exchange_bonus_point);
        coinBalanceLabelView = (TextView) headerView.findViewById(R.id.tv_coin_balance_label);


    }

    private void bindListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 兑换入口点击暂无操作
        exchangeCoinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        exchangeBonusPointView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                WalletFunction function = functions.get(position);
                switch (function.type) {
                    case PAY_PASSWORD_MANAGER:
                        // The listener holds its own loading dialog. onCheckStart creates and
                        // shows it, and onResult closes it if it was shown, then chooses a screen
                        // based on the bound flag.
                        WalletManager.checkMobileBindStatus(new WalletManager.OnMobileBindCheckListener() {
                            LoadingDialog progressDialog = null;

                            @Override
                            public void onResult(boolean bound) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                if (bound) {
                                    Intent intent = WalletPayManagerActivity.getIntent(getActivity());
                                    startActivity(intent);
                                } else {
                                    Intent intent = WalletBindMobileActivity.newIntent(getActivity(),
                                            WalletBindMobileActivity.Mode.FROM_PAY_PASSWORD_MANAGER);
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onCheckStart() {
                                progressDialog = new LoadingDialog(getActivity());
                                progressDialog.show();
                            }
                        });
                        break;
                    // The red envelope and income and expenses entries have no click action.
                    default:
                        break;
                }
            }
        });
    }

    private void setupRecycler() {
        List<WalletFunction> functions = buildFunctions();

        adapter = new MyWalletFunctionAdapter(getActivity(), functions);
        adapter.addHeaderView(headerView);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        functionsRecycler.setLayoutManager(manager);

        functionsRecycler.setAdapter(adapter);
    }

    @NonNull
    private List<WalletFunction> buildFunctions() {
        // Three entries end up in the list, in this order: my red envelopes, income and expenses
        // details, then pay password manager.
        functions = new ArrayList<>();

        WalletFunction management = WalletFunction.newInstance()
                .setType(WalletFunctionType.MY_ENVELOPE)
                .setTitle(R.string.my_red_envelope)
                .setIcon(R.mipmap.icon_my_red_envelope);
        functions.add(management);

        // 积分相关功能未加入列表
        WalletFunction function2 = WalletFunction.newInstance().setType(WalletFunctionType.TOP_BONUS_POINT_CHAMPION_LIST)
                .setTitle(R.string.top_bonus_point_champion_list)
                .setIcon(R.mipmap.icon_top_bonus_point_champion_list);

        WalletFunction function3 = WalletFunction.newInstance().setType(WalletFunctionType.BONUS_POINT_DETAIL)
                .setTitle(R.string.bonus_point_detail)
                .setIcon(R.mipmap.icon_bonus_point_detail);

        WalletFunction recharge = WalletFunction.newInstance().setType(WalletFunctionType.INCOME_EXPENSES_DETAIL)
                .setTitle(R.string.income_expenses_detail)
                .setIcon(R.mipmap.icon_income_expenses_detail);
        functions.add(recharge);

        WalletFunction withdraw = WalletFunction.newInstance().setType(WalletFunctionType.PAY_PASSWORD_MANAGER)
                .setTitle(R.string.pay_password_manager)
                .setIcon(R.mipmap.icon_pay_password_manager);
        functions.add(withdraw);

        return functions;
    }



    private void loadWalletInfo() {
        // On success the response is cast to WalletInfo and shown. On failure the error goes to
        // ErrorHandler, and the balances already on screen stay as they are.
        WalletManager.queryWalletInfo(new NetWorkCallback(){

            @Override
            public void onSuccess(Object response) {
                WalletInfo walletInfo = (WalletInfo) response;
                handleWalletInfo(walletInfo);
            }

            public void handleWalletInfo(WalletInfo walletInfo) {
                showWalletInfo(walletInfo);
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                ErrorHandler.handleError(errorCode, errorMsg);
            }
        });
    }

    private void showWalletInfo(WalletInfo walletInfo) {
        // A null value, for example when nothing is cached yet, leaves every header view as it
        // was.
        if(null != walletInfo) {
            coinBalanceView.setText("" + MoneyFormatter.formatMoney(walletInfo.coinBalance));
            bonusPointBalanceView.setText("" + walletInfo.bonusPointBalance);

            // Both the balance label and the exchange text are built from their string resources
            // together with the current currency unit.
            coinBalanceLabelView.setText(getStrings(R.string.coin_balance, MoneyFormatter.getCurrencyUnit()));

            exchangeCoinView.setText(getStrings(R.string.exchange_coin, MoneyFormatter.getCurrencyUnit()));
        }
    }

    @Override
    protected boolean onBackPressed() {
        // The title bar back icon also routes here, so both back paths end in finish.
        finish();
        return false;
    }
}
