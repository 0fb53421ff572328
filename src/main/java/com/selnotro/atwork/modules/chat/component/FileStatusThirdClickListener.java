package com.selnotro.atwork.modules.chat.component;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class FileStatusThirdClickListener implements View.OnClickListener {
    private final FileStatusView statusView;

    private FileStatusThirdClickListener(FileStatusView statusView) {
        this.statusView = statusView;
    }

    public static View.OnClickListener create(FileStatusView statusView) {
        return new FileStatusThirdClickListener(statusView);
    }

    @Override
    public void onClick(View v) {
        // report the click to the Cloudwise monitoring agent
        List<Object> list = new ArrayList<>();
        list.add(v);
        // Reported before onThirdClick runs. The label strings are fixed text, so renaming
        // onThirdClick leaves the monitoring data under the old name.
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/FileStatusView$$Lambda$3",
                "onClick", "onClick(Landroid/view/View;)V");
        this.statusView.onThirdClick(v);
    }
}
