package com.selnotro.atwork.modules.search.fragment;

import android.view.View;

/**
 * Forwards focus changes to onSearchFocusChange. Unlike the click and touch listeners, it
 * reports nothing to MobileDispatcher.
 */
final class SearchFragmentFocusListener implements View.OnFocusChangeListener {
    private final SearchFragment searchFragment;

    private SearchFragmentFocusListener(SearchFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    public static View.OnFocusChangeListener create(SearchFragment searchFragment){
        return new SearchFragmentFocusListener(searchFragment);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        searchFragment.onSearchFocusChange(v, hasFocus);
    }
}
