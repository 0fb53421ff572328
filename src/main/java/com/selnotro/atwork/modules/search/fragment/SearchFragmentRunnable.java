package com.selnotro.atwork.modules.search.fragment;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

/**
 * Runs onShown between the MobileDispatcher thread start and end markers, so the
 * work is tracked as a Runnable run.
 */
final class SearchFragmentRunnable implements Runnable {
    private final SearchFragment searchFragment;

    private SearchFragmentRunnable(SearchFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    public static Runnable create(SearchFragment searchFragment){
        return new SearchFragmentRunnable(searchFragment);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        searchFragment.onShown();
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
