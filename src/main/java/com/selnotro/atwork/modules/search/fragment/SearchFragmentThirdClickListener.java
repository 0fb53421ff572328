/*
 * Instances come only from the static create factory, since the constructor is private, and each
 * holds a final reference to its SearchFragment.
 */
package com.selnotro.atwork.modules.search.fragment;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Click listener that reports each click to MobileDispatcher, then passes the view to
 * onCancelClick.
 */
final class SearchFragmentThirdClickListener implements View.OnClickListener {
    private final SearchFragment searchFragment;

    private SearchFragmentThirdClickListener(SearchFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    public static View.OnClickListener create(SearchFragment searchFragment){
        return new SearchFragmentThirdClickListener(searchFragment);
    }

    @Override
    public void onClick(View v) {
        // Each click builds a new list holding only the clicked view, which is reported together
        // with fixed class, method and signature strings.
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/search/fragment/SearchFragment$$Lambda$4",
                "onClick", "onClick(Landroid/view/View;)V");
        // Delegating after the report means the click is recorded even if onCancelClick throws.
        searchFragment.onCancelClick(v);
    }
}
