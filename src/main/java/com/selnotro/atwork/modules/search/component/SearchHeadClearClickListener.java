/*
 * Forwards a tap on a search head's clear button to SearchHeadView.clearSearchText, passing the
 * head view captured by create and the tapped view.
 */
package com.selnotro.atwork.modules.search.component;

import android.view.View;

/**
 * The clear button of a search head: empties its search field.
 */
final class SearchHeadClearClickListener implements View.OnClickListener {

    private final SearchHeadView headView;

    private SearchHeadClearClickListener(SearchHeadView headView) {
        this.headView = headView;
    }

    public static View.OnClickListener create(SearchHeadView headView) {
        return new SearchHeadClearClickListener(headView);
    }

    @Override
    public void onClick(View v) {
        SearchHeadView.clearSearchText(headView, v);
    }
}
