/*
 * Click listener bound to one DropboxFileItem and one Dropbox. It records each click through
 * MobileDispatcher and then calls DropboxFileItem.access$3100 with the item, the Dropbox and the
 * clicked view.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.infrastructure.model.Dropbox;

import java.util.ArrayList;
import java.util.List;

final class DropboxFileItemClickListener4 implements View.OnClickListener{
    private final DropboxFileItem fileItem;
    private final Dropbox dropbox;

    private DropboxFileItemClickListener4(DropboxFileItem fileItem, Dropbox dropbox){
        this.fileItem = fileItem;
        this.dropbox = dropbox;
    }


    /**
     * This is the only way to build the listener, because the constructor is private; to bind a
     * row to another Dropbox, build a new listener rather than reuse this one.
     */
    public static View.OnClickListener create(DropboxFileItem fileItem, Dropbox dropbox){
        return new DropboxFileItemClickListener4(fileItem, dropbox);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        // The clicked view goes in as the only element of the reported list, matching the
        // one-argument signature string.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/dropbox/component/DropboxFileItem$$Lambda$4", "onClick",
                "onClick(Landroid/view/View;)V");
        DropboxFileItem.access$3100(fileItem, dropbox, v);
    }
}
