/*
 * Forwards a click, with the clicked view, to the fragment's setSelectionDelete after reporting
 * the click to MobileDispatcher.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class SelectionDeleteClickListener implements View.OnClickListener {

    private final ChatDetailFragment fragment;

    private SelectionDeleteClickListener(ChatDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ChatDetailFragment fragment) {
        return new SelectionDeleteClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        // The monitor receives a one-item list holding the view, plus fixed strings naming a
        // listener and the onClick signature; none of them depend on the click.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/fragment/ChatDetailFragment$$Lambda$26", "onClick",
                "onClick(Landroid/view/View;)V");
        fragment.setSelectionDelete(v);
    }

}
