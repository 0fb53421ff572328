/*
 * Handler.Callback that captures a View and a string at creation. It passes them, with each
 * incoming Message, to ImageViewerFragment.saveImageTo, whose return value tells the Handler
 * whether the message was handled.
 */
package com.selnotro.atwork.modules.image.callbacks;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class MessageHandlerCallback implements Handler.Callback {

    private final View view;
    private final String text;

    private MessageHandlerCallback(View view, String text) {
        this.view = view;
        this.text = text;
    }

    public static Handler.Callback create(View view, String text) {
        return new MessageHandlerCallback(view, text);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return ImageViewerFragment.saveImageTo(view, text, msg);
    }
}
