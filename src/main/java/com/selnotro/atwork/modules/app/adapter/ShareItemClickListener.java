/*
 * Turns a click on a share item into a call to WebAppAdapter's static share handler, passing the
 * adapter and share title fixed at creation along with the clicked view.
 */
package com.selnotro.atwork.modules.app.adapter;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * WebAppAdapter 内部类 : 分享item点击监听
 */
final class ShareItemClickListener implements View.OnClickListener {

    private final WebAppAdapter adapter;
    private final String shareTitle;

    private ShareItemClickListener(WebAppAdapter adapter, String shareTitle) {
        this.adapter = adapter;
        this.shareTitle = shareTitle;
    }

    public static View.OnClickListener create(WebAppAdapter adapter, String shareTitle) {
        return new ShareItemClickListener(adapter, shareTitle);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        // Passes the clicked view, wrapped in a one-element list, to MobileDispatcher's listener
        // monitoring before the share is handled.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/app/adapter/WebSharePopupAdapter$$Lambda$1", "onClick",
                "onClick(Landroid/view/View;)V");
        WebAppAdapter.handleShareClick(adapter, shareTitle, v);
    }
}
