/*
 * Reports each click and then forwards it to FileDetailFragment: onClick wraps the view in a
 * one-element list for MobileDispatcher.monitorListener, then passes the same view to the
 * fragment's static access$4400.
 */
package com.selnotro.atwork.modules.dropbox.listeners;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class FileDetailClickListenerD implements View.OnClickListener {
    private final FileDetailFragment fileDetail;

    private FileDetailClickListenerD(FileDetailFragment fileDetail) {
        this.fileDetail = fileDetail;
    }

    public static View.OnClickListener create(FileDetailFragment fileDetail) {
        return new FileDetailClickListenerD(fileDetail);
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        // The label string is the only argument that differs between the fragment's click
        // listeners.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/dropbox/fragment/FileDetailFragment$$Lambda$7", "onClick",
                "onClick(Landroid/view/View;)V");
        FileDetailFragment.access$4400(fileDetail, view);
    }
}
