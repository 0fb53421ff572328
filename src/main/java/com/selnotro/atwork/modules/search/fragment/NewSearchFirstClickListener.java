/*
 * Instances come only from the static create factory, since the constructor is private, and each
 * keeps a final reference to its fragment.
 */
package com.selnotro.atwork.modules.search.fragment;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Click listener that reports each click to MobileDispatcher, then passes the view to
 * onScanClick.
 */
final class NewSearchFirstClickListener implements View.OnClickListener {
    private final NewSearchFragment fragment;

    private NewSearchFirstClickListener(NewSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(NewSearchFragment fragment){
        return new NewSearchFirstClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        // A fresh list per click holds the one argument, the clicked view, which is reported
        // together with fixed class, method and signature strings.
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/search/fragment/NewSearchFragment$$Lambda$2", "onClick",
                "onClick(Landroid/view/View;)V");
        // The fragment is called only after the report, so the click is recorded even if
        // onScanClick throws.
        fragment.onScanClick(v);
    }
}
