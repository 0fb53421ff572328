/*
 * AsyncCallback bound to one BingComposeSendCallback that casts its result to Integer and passes
 * it to BingComposeSendCallback.update.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.selnotro.atwork.support.callback.AsyncCallback;

final class BingResultCallback10 implements AsyncCallback {
    private final BingComposeSendCallback arg$1;

    private BingResultCallback10(BingComposeSendCallback task) {
        this.arg$1 = task;
    }

    public static AsyncCallback get$Lambda(BingComposeSendCallback task) {
        return new BingResultCallback10(task);
    }

    @Override
    public void onResult(Object obj) {
        // Any non-Integer result throws ClassCastException here, while null passes the cast
        // unchanged.
        BingComposeSendCallback.update(this.arg$1, (Integer) obj);
    }
}
