/*
 * Adapts IntCallback to one BingDetailFragment by forwarding each integer result to
 * BingDetailFragment.access$6900 with the held fragment. It keeps no other state.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.selnotro.atwork.listener.IntCallback;

final class ContactSearchIndexCallback implements IntCallback {
    private final BingDetailFragment fragment;

    private ContactSearchIndexCallback(BingDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static IntCallback create(BingDetailFragment fragment) {
        return new ContactSearchIndexCallback(fragment);
    }

    @Override // com.selnotro.atwork.listener.IntCallback
    public void onResult(int i) {
        BingDetailFragment.access$6900(this.fragment, i);
    }
}
