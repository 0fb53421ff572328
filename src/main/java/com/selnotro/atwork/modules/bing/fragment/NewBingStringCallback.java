/*
 * String listener bound to one NewBingFragment. Every string received is passed, together with
 * that fragment, to NewBingFragment.onChatString.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.selnotro.atwork.modules.chat.component.ChatStringComponent;

final class NewBingStringCallback implements ChatStringComponent.ChatStringListener {
    private final NewBingFragment arg$1;

    private NewBingStringCallback(NewBingFragment newBingFragment) {
        this.arg$1 = newBingFragment;
    }

    /**
     * Each call creates a new listener, which keeps the fragment reachable while it is held.
     */
    public static ChatStringComponent.ChatStringListener get$Lambda(NewBingFragment newBingFragment) {
        return new NewBingStringCallback(newBingFragment);
    }

    @Override
    public void onString(String str) {
        NewBingFragment.onChatString(this.arg$1, str);
    }
}
