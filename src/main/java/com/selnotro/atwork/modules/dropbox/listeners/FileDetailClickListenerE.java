/*
 * Reports each click and then forwards it to FileDetailFragment: onClick wraps the view in a
 * one-element list for MobileDispatcher.monitorListener, then passes the same view to the
 * fragment's static access$4500.
 */
package com.selnotro.atwork.modules.dropbox.listeners;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class FileDetailClickListenerE implements View.OnClickListener {
    private final FileDetailFragment fileDetail;

    private FileDetailClickListenerE(FileDetailFragment fileDetail) {
        this.fileDetail = fileDetail;
    }

    public static View.OnClickListener create(FileDetailFragment fileDetail) {
        return new FileDetailClickListenerE(fileDetail);
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        // Reporting comes first, so the click is recorded even when the handler below throws.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/dropbox/fragment/FileDetailFragment$$Lambda$8", "onClick",
                "onClick(Landroid/view/View;)V");
        FileDetailFragment.access$4500(fileDetail, view);
    }
}
