/*
 * Exposes one shared Comparator that casts both arguments to BingModel and leaves the ordering to
 * BingListAdapter.compareBings.
 */
package com.selnotro.atwork.modules.bing.adapter;

import com.selnotro.atwork.modules.bing.model.BingModel;

import java.util.Comparator;

final class BingListComparator implements Comparator {
    private static final BingListComparator INSTANCE = new BingListComparator();

    private BingListComparator() { }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object leftOp, Object rightOp) {
        return BingListAdapter.compareBings((BingModel) leftOp, (BingModel) rightOp);
    }
}
