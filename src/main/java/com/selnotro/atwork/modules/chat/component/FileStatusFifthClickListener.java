/*
 * Click listener tied to one FileStatusView. It reports a tap to MobileDispatcher.monitorListener
 * with a fixed label, method name and JVM signature, then calls onFifthClick.
 */
package com.selnotro.atwork.modules.chat.component;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class FileStatusFifthClickListener implements View.OnClickListener {
    private final FileStatusView statusView;

    private FileStatusFifthClickListener(FileStatusView statusView) {
        this.statusView = statusView;
    }

    public static View.OnClickListener create(FileStatusView statusView) {
        return new FileStatusFifthClickListener(statusView);
    }

    @Override
    public void onClick(View v) {
        // report the click to the Cloudwise monitoring agent
        List<Object> list = new ArrayList<>();
        list.add(v);
        // Sent before the handler, so the report is made even if onFifthClick throws; the literal
        // label does not follow handler renames.
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/FileStatusView$$Lambda$5",
                "onClick", "onClick(Landroid/view/View;)V");
        this.statusView.onFifthClick(v);
    }
}
