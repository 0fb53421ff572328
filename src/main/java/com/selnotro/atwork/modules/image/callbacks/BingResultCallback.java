/*
 * Adapts AsyncCallback to ImageViewerFragment.onBingMsgConverted. create captures the
 * ImageChatMessage, and onResult casts the untyped result to BingModel and forwards both, so a
 * result of any other type throws ClassCastException.
 */
package com.selnotro.atwork.modules.image.callbacks;

import com.selnotro.atwork.api.callback.AsyncCallback;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.modules.bing.model.BingModel;

final class BingResultCallback implements AsyncCallback {

    private final ImageChatMessage imageChatMessage;

    private BingResultCallback(ImageChatMessage imageChatMessage) {
        this.imageChatMessage = imageChatMessage;
    }

    public static AsyncCallback create(ImageChatMessage imageChatMessage) {
        return new BingResultCallback(imageChatMessage);
    }

    @Override
    public void onResult(Object o) {
        ImageViewerFragment.onBingMsgConverted(imageChatMessage, (BingModel)o);
    }
}
