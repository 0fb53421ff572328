/*
 * Shared, stateless Comparator over PostMessage objects that delegates ordering to
 * BingDetailFragment.compareTimes.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;

import java.util.Comparator;

final class BingTimeComparator implements Comparator {
    private static final BingTimeComparator instance = new BingTimeComparator();

    private BingTimeComparator() {
    }

    public static Comparator get$Lambda() {
        return instance;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        // Both arguments are cast, so any non-PostMessage element throws ClassCastException during
        // a sort.
        return BingDetailFragment.compareTimes((PostMessage) obj, (PostMessage) obj2);
    }
}
