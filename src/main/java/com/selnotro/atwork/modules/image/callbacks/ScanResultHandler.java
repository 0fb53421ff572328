package com.selnotro.atwork.modules.image.callbacks;

import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.modules.chat.component.ChatComponent;
import com.google.zxing.Result;

/**
 * Holds the fragment, message and scan Result so the string that ChatComponent delivers later can
 * be passed on with them to menuCallbackSelected.
 */
final class ScanResultHandler implements ChatComponent.ChatStringListener {

    private final ImageViewerFragment fragment;
    private final PostMessage postMessage;
    private final Result result;

    private ScanResultHandler(ImageViewerFragment fragment, PostMessage postMessage, Result result) {
        this.fragment = fragment;
        this.postMessage = postMessage;
        this.result = result;
    }

    public static ChatComponent.ChatStringListener create(ImageViewerFragment fragment, PostMessage postMessage, Result result) {
        return new ScanResultHandler(fragment, postMessage, result);
    }

    @Override
    public void onCallbackResult(String item) {
        ImageViewerFragment.menuCallbackSelected(fragment, postMessage, result, item);
    }
}
