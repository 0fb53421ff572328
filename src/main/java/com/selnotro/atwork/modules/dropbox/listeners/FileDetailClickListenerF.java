/*
 * Reports each click and then forwards it to FileDetailFragment: onClick wraps the view in a
 * one-element list for MobileDispatcher.monitorListener, then passes the same view to the
 * fragment's static access$4600.
 */
package com.selnotro.atwork.modules.dropbox.listeners;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class FileDetailClickListenerF implements View.OnClickListener {
    /**
     * Final and set once, so every click goes to the fragment that was given to create.
     */
    private final FileDetailFragment fileDetail;

    private FileDetailClickListenerF(FileDetailFragment fileDetail) {
        this.fileDetail = fileDetail;
    }

    public static View.OnClickListener create(FileDetailFragment fileDetail) {
        return new FileDetailClickListenerF(fileDetail);
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/dropbox/fragment/FileDetailFragment$$Lambda$9", "onClick",
                "onClick(Landroid/view/View;)V");
        FileDetailFragment.access$4600(fileDetail, view);
    }
}
