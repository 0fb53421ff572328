/*
 * Click listener bound to one DropboxFileItem and one Dropbox. Each click is first reported to
 * MobileDispatcher with a fixed label, then forwarded with the item and the Dropbox to
 * DropboxFileItem.access$2900.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.infrastructure.model.Dropbox;

import java.util.ArrayList;
import java.util.List;

final class DropboxFileItemClickListener3 implements View.OnClickListener{
    private final DropboxFileItem fileItem;
    private final Dropbox dropbox;

    private DropboxFileItemClickListener3(DropboxFileItem fileItem, Dropbox dropbox){
        this.fileItem = fileItem;
        this.dropbox = dropbox;
    }


    /**
     * The constructor is private, so callers use this factory; the item and the Dropbox are fixed
     * here for the life of the listener.
     */
    public static View.OnClickListener create(DropboxFileItem fileItem, Dropbox dropbox){
        return new DropboxFileItemClickListener3(fileItem, dropbox);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        // Reporting comes before the forward, so a failure in the handler cannot drop the report.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/dropbox/component/DropboxFileItem$$Lambda$3", "onClick",
                "onClick(Landroid/view/View;)V");
        DropboxFileItem.access$2900(fileItem, dropbox, v);
    }
}
