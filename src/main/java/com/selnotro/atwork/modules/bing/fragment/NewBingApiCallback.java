package com.selnotro.atwork.modules.bing.fragment;

import com.selnotro.atwork.api.sdk.ApiCallback;

/**
 * Stateless. get$Lambda always returns the same shared instance.
 */
final class NewBingApiCallback implements ApiCallback {
    private static final NewBingApiCallback instance = new NewBingApiCallback();

    private NewBingApiCallback() {
    }

    public static ApiCallback get$Lambda() {
        return instance;
    }
}
