/*
 * Touch listener that reports each touch to MobileDispatcher and then hands it to
 * SearchFragment.onListTouch; it is built only through create.
 */
package com.selnotro.atwork.modules.search.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class SearchFragmentTouchListener implements View.OnTouchListener {
    private final SearchFragment searchFragment;

    private SearchFragmentTouchListener(SearchFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    public static View.OnTouchListener create(SearchFragment searchFragment){
        return new SearchFragmentTouchListener(searchFragment);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The view and the MotionEvent both go into the reported list, matching the onTouch
        // signature string passed with them.
        List<Object> list = new ArrayList<>();
        list.add(v);
        list.add(event);
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/search/fragment/SearchFragment$$Lambda$1",
                "onTouch", "onTouch(Landroid/view/View;Landroid/view/MotionEvent;)Z");
        // The fragment's answer is returned unchanged; per View.OnTouchListener, true consumes the
        // event and false lets the view's own handling run.
        return searchFragment.onListTouch(v, event);
    }
}
