/*
 * Click listener bound to one DropboxFileItem and one Dropbox. On each click it reports the view
 * to MobileDispatcher with its own fixed label, then passes the item, the Dropbox and the view to
 * DropboxFileItem.access$2000.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.infrastructure.model.Dropbox;

import java.util.ArrayList;
import java.util.List;

final class DropboxFileItemClickListener2 implements View.OnClickListener{
    private final DropboxFileItem fileItem;
    private final Dropbox dropbox;

    private DropboxFileItemClickListener2(DropboxFileItem fileItem, Dropbox dropbox){
        this.fileItem = fileItem;
        this.dropbox = dropbox;
    }


    /**
     * This factory is the only way to build the listener, because the constructor is private; the
     * captured pair is final and is reused on every click.
     */
    public static View.OnClickListener create(DropboxFileItem fileItem, Dropbox dropbox){
        return new DropboxFileItemClickListener2(fileItem, dropbox);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        // The label string is what tells this report apart from the other item listeners' reports.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/dropbox/component/DropboxFileItem$$Lambda$2", "onClick",
                "onClick(Landroid/view/View;)V");
        DropboxFileItem.access$2000(fileItem, dropbox, v);
    }
}
