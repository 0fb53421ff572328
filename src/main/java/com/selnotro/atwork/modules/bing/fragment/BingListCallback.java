/*
 * AsyncCallback that delivers its result to BingDetailFragment.onListLoaded for the fragment
 * captured at creation.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.selnotro.atwork.support.callback.AsyncCallback;

import java.util.List;

final class BingListCallback implements AsyncCallback {
    private final BingDetailFragment arg$1;

    private BingListCallback(BingDetailFragment bingDetailFragment) {
        this.arg$1 = bingDetailFragment;
    }

    public static AsyncCallback get$Lambda(BingDetailFragment bingDetailFragment) {
        return new BingListCallback(bingDetailFragment);
    }

    @Override
    public void onResult(Object obj) {
        // The raw cast to List throws ClassCastException for any other result type, while a null
        // result passes through as null.
        BingDetailFragment.onListLoaded(this.arg$1, (List) obj);
    }
}
