package com.selnotro.atwork.modules.chat.detail;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards a click, with the clicked view, to the fragment's showHistory after reporting it to
 * MobileDispatcher.
 */
final class HistoryClickListener implements View.OnClickListener {

    private final ChatDetailFragment fragment;

    private HistoryClickListener(ChatDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ChatDetailFragment fragment) {
        return new HistoryClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        // monitorListener gets a one-item list holding the view, plus fixed strings naming a
        // listener and the onClick signature; these strings are the same on every click.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/fragment/ChatDetailFragment$$Lambda$23", "onClick",
                "onClick(Landroid/view/View;)V");
        fragment.showHistory(v);
    }

}
