/*
 * Reports each click and then forwards it to FileDetailFragment: onClick wraps the view in a
 * one-element list for MobileDispatcher.monitorListener, then passes the same view to the
 * fragment's static access$4100.
 */
package com.selnotro.atwork.modules.dropbox.listeners;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class FileDetailClickListenerA implements View.OnClickListener {
    private final FileDetailFragment fileDetail;

    private FileDetailClickListenerA(FileDetailFragment fileDetail) {
        this.fileDetail = fileDetail;
    }

    public static View.OnClickListener create(FileDetailFragment fileDetail) {
        return new FileDetailClickListenerA(fileDetail);
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        // Reporting runs before the handler, so the click is recorded even if the handler then
        // throws.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/dropbox/fragment/FileDetailFragment$$Lambda$4", "onClick",
                "onClick(Landroid/view/View;)V");
        FileDetailFragment.access$4100(fileDetail, view);
    }
}
