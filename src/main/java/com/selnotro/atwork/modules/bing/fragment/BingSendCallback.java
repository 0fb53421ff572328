/*
 * Dialog action listener that pairs a BingDetailFragment with one PostMessage. When the dialog
 * fires, BingDetailFragment.onDialogAction therefore learns which message the action applies to.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.selnotro.atwork.component.dialog.DialogAction;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;

final class BingSendCallback implements DialogAction.ComponentEventListener {
    private final BingDetailFragment arg$1;
    private final PostMessage arg$2;

    private BingSendCallback(BingDetailFragment bingDetailFragment, PostMessage postMessage) {
        this.arg$1 = bingDetailFragment;
        this.arg$2 = postMessage;
    }

    /**
     * Both values are fixed at creation, so a dialog shown for another message needs its own
     * listener from a new call.
     */
    public static DialogAction.ComponentEventListener get$Lambda(BingDetailFragment bingDetailFragment, PostMessage postMessage) {
        return new BingSendCallback(bingDetailFragment, postMessage);
    }

    @Override
    public void onAction(DialogAction dialogAction) {
        BingDetailFragment.onDialogAction(this.arg$1, this.arg$2, dialogAction);
    }
}
