/*
 * Supplies one shared, stateless ApiCallback instance; get$Lambda hands back the same object on
 * every call, so callers never allocate a new one.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.selnotro.atwork.api.sdk.ApiCallback;

final class BingDetailApiCallback implements ApiCallback {
    private static final BingDetailApiCallback instance = new BingDetailApiCallback();

    private BingDetailApiCallback() {
    }

    public static ApiCallback get$Lambda() {
        return instance;
    }
}
