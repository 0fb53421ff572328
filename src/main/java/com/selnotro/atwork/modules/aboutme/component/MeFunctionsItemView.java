package com.selnotro.atwork.modules.aboutme.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.app.model.LightNoticeJson;
import com.selnotro.atwork.component.WorkplusSwitchCompat;
import com.selnotro.atwork.modules.aboutme.model.MeFunctionItem;

/**
 * A row of the me tab: icon, title, a notice badge, the row's short text, and for the VPN row its
 * switch or, while the VPN logs in or out, a progress view in its place.
 */
public class MeFunctionsItemView extends LinearLayout {

    private final ImageView mIcon;
    private final TextView mTitle;
    private final TextView mNotice;
    private final TextView mExtra;
    public final WorkplusSwitchCompat vpnSwitch;
    public final View loadingView;

    public MeFunctionsItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_me_function, this, true);
        mIcon = findViewById(R.id.iv_me_function_icon);
        mTitle = findViewById(R.id.tv_me_function_title);
        mNotice = findViewById(R.id.tv_me_function_notice);
        mExtra = findViewById(R.id.tv_me_function_extra);
        vpnSwitch = findViewById(R.id.sc_me_function_vpn);
        loadingView = findViewById(R.id.pb_me_function_loading);
    }

    public void bind(MeFunctionItem item) {
        mIcon.setImageResource(item.icon);
        mTitle.setText(item.title);
        mExtra.setText(item.extra);
    }

    public void showAboutBadge() {
        mNotice.setText(R.string.me_new_badge);
        mNotice.setVisibility(VISIBLE);
    }

    /**
     * A count, or a dot when the notice has none.
     */
    public void showNotice(LightNoticeJson notice) {
        mNotice.setText(0 < notice.count ? String.valueOf(notice.count) : "");
        mNotice.setVisibility(VISIBLE);
    }

    public void hideNotice() {
        mNotice.setVisibility(GONE);
    }

    /**
     * @param loading show the progress view instead of the switch
     */
    public void setSwitchVisible(boolean visible, boolean loading) {
        vpnSwitch.setVisibility(visible && !loading ? VISIBLE : GONE);
        loadingView.setVisibility(visible && loading ? VISIBLE : GONE);
    }
}
