/*
 * Touch listener that reports each MotionEvent, with its view, to
 * MobileDispatcher.monitorListener. It then lets ChatDetailInputView.onTouchInput decide the
 * return value.
 */
package com.selnotro.atwork.modules.chat.component;

import android.view.MotionEvent;
import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class ChatDetailInputTouchListener implements View.OnTouchListener {
    private final ChatDetailInputView inputView;

    private ChatDetailInputTouchListener(ChatDetailInputView inputView) {
        this.inputView = inputView;
    }

    public static View.OnTouchListener create(ChatDetailInputView inputView) {
        return new ChatDetailInputTouchListener(inputView);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // report the touch to the Cloudwise monitoring agent
        List<Object> list = new ArrayList<>();
        list.add(v);
        // Adding the event after the view orders the reported list as [view, event], matching the
        // onTouch signature string passed below.
        list.add(event);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/ChatDetailInputView$$Lambda$10", "onTouch",
                "onTouch(Landroid/view/View;Landroid/view/MotionEvent;)Z");
        // Per Android's OnTouchListener contract, true consumes the touch, so the view's own touch
        // handling and any resulting click do not run; the value comes only from onTouchInput.
        return this.inputView.onTouchInput(v, event);
    }
}
