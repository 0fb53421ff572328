/*
 * Reports each click and then forwards it to FileDetailFragment: onClick wraps the view in a
 * one-element list for MobileDispatcher.monitorListener, then passes the same view to the
 * fragment's static access$4200.
 */
package com.selnotro.atwork.modules.dropbox.listeners;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class FileDetailClickListenerB implements View.OnClickListener {
    /**
     * Final and set once, so every click goes to the fragment that was given to create.
     */
    private final FileDetailFragment fileDetail;

    private FileDetailClickListenerB(FileDetailFragment fileDetail) {
        this.fileDetail = fileDetail;
    }

    public static View.OnClickListener create(FileDetailFragment fileDetail) {
        return new FileDetailClickListenerB(fileDetail);
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/dropbox/fragment/FileDetailFragment$$Lambda$5", "onClick",
                "onClick(Landroid/view/View;)V");
        FileDetailFragment.access$4200(fileDetail, view);
    }
}
