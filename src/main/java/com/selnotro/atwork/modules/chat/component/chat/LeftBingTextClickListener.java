/*
 * Click listener that hands the clicked view to MobileDispatcher.monitorListener and then calls
 * onContentClick on the LeftBingTextChatItemView it was built for.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class LeftBingTextClickListener implements View.OnClickListener {


    private final LeftBingTextChatItemView leftBingTextView;

    private LeftBingTextClickListener(LeftBingTextChatItemView leftBingTextView) {
        this.leftBingTextView = leftBingTextView;
    }

    /**
     * The constructor is private, so this factory is the only way to get an instance, and it
     * exposes only the plain listener interface.
     */
    public static View.OnClickListener create(LeftBingTextChatItemView leftBingTextView) {
        return new LeftBingTextClickListener(leftBingTextView);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        // This call comes first, so it has already run even if onContentClick throws.
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/LeftBingTextChatItemView$$Lambda$2","onClick","onClick(Landroid/view/View;)V");
        leftBingTextView.onContentClick();
    }
}
