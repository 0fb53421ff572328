/*
 * Passes each touch event that InterceptListView reports through its intercept listener,
 * unchanged, to the fragment's clickBlank; the listener holds nothing but the fragment given to
 * create.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.view.MotionEvent;

import com.selnotro.atwork.modules.chat.component.InterceptListView;

final class ChatTouchListener implements InterceptListView.OnInterceptListener {

    private final ChatDetailFragment fragment;

    private ChatTouchListener(ChatDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static InterceptListView.OnInterceptListener create(ChatDetailFragment fragment) {
        return new ChatTouchListener(fragment);
    }

    @Override
    public void onInterceptTouch(MotionEvent ev) {
        fragment.clickBlank(ev);

    }

}
