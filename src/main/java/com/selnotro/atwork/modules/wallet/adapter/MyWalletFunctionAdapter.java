/*
 * Binds WalletFunction items to item_wallet_function rows for BaseQuickAdapter: the constructor
 * hands over the layout and the list, and convert puts each item's icon and title into the row's
 * image and text views.
 */
package com.selnotro.atwork.modules.wallet.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter;
import com.selnotro.atwork.modules.wallet.model.WalletFunction;

import java.util.List;

/**
 * The wallet screen's entries, an icon and a title each.
 */
public class MyWalletFunctionAdapter extends BaseQuickAdapter<WalletFunction> {

    public MyWalletFunctionAdapter(Activity activity, List<WalletFunction> functions) {
        super(R.layout.item_wallet_function, functions);
    }

    /**
     * The item's title and icon are resource ids, so they go to the resource-taking setters rather
     * than being shown as text or bitmaps.
     */
    @Override
    protected void convert(View itemView, WalletFunction item) {
        ((ImageView) itemView.findViewById(R.id.iv_wallet_function_icon)).setImageResource(item.icon);
        ((TextView) itemView.findViewById(R.id.tv_wallet_function_title)).setText(item.title);
    }
}
