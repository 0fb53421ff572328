/*
 * Shared, stateless Comparator that orders PostMessage objects by delegating every comparison to
 * BingDetailFragment.compareMessages.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;

import java.util.Comparator;

final class BingMessageComparator implements Comparator {
    private static final BingMessageComparator instance = new BingMessageComparator();

    private BingMessageComparator() {
    }

    public static Comparator get$Lambda() {
        return instance;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        // Both arguments are cast to PostMessage, so sorting a collection with any other element
        // type throws ClassCastException.
        return BingDetailFragment.compareMessages((PostMessage) obj, (PostMessage) obj2);
    }
}
