/*
 * Reports each click and then forwards it to FileDetailFragment: onClick wraps the view in a
 * one-element list for MobileDispatcher.monitorListener, then passes the same view to the
 * fragment's static access$4300.
 */
package com.selnotro.atwork.modules.dropbox.listeners;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class FileDetailClickListenerC implements View.OnClickListener {
    private final FileDetailFragment fileDetail;

    private FileDetailClickListenerC(FileDetailFragment fileDetail) {
        this.fileDetail = fileDetail;
    }

    /**
     * The only way to build one from outside the class, since the constructor is private.
     */
    public static View.OnClickListener create(FileDetailFragment fileDetail) {
        return new FileDetailClickListenerC(fileDetail);
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/dropbox/fragment/FileDetailFragment$$Lambda$6", "onClick",
                "onClick(Landroid/view/View;)V");
        FileDetailFragment.access$4300(fileDetail, view);
    }
}
