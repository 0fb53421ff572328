/*
 * Click listener tied to one FileStatusView. It logs a tap through
 * MobileDispatcher.monitorListener under fixed strings, then hands the clicked view to
 * onFirstClick.
 */
package com.selnotro.atwork.modules.chat.component;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class FileStatusFirstClickListener implements View.OnClickListener {
    private final FileStatusView statusView;

    private FileStatusFirstClickListener(FileStatusView statusView) {
        this.statusView = statusView;
    }

    public static View.OnClickListener create(FileStatusView statusView) {
        return new FileStatusFirstClickListener(statusView);
    }

    @Override
    public void onClick(View v) {
        // report the click to the Cloudwise monitoring agent
        List<Object> list = new ArrayList<>();
        list.add(v);
        // Logging comes first, so it is kept even when onFirstClick throws; the list carries only
        // the view, matching the one-parameter signature string.
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/FileStatusView$$Lambda$1",
                "onClick", "onClick(Landroid/view/View;)V");
        this.statusView.onFirstClick(v);
    }
}
