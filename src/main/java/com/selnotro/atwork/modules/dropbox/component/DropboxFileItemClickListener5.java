/*
 * Click listener bound to one DropboxFileItem and one Dropbox. It reports each click to
 * MobileDispatcher under its own label and then delegates to DropboxFileItem.access$3200 with the
 * item, the Dropbox and the view.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.infrastructure.model.Dropbox;

import java.util.ArrayList;
import java.util.List;

final class DropboxFileItemClickListener5 implements View.OnClickListener{
    private final DropboxFileItem fileItem;
    private final Dropbox dropbox;

    private DropboxFileItemClickListener5(DropboxFileItem fileItem, Dropbox dropbox){
        this.fileItem = fileItem;
        this.dropbox = dropbox;
    }


    /**
     * The constructor is private, so callers use this factory; both captured values are final, so
     * one listener always serves the same row data.
     */
    public static View.OnClickListener create(DropboxFileItem fileItem, Dropbox dropbox){
        return new DropboxFileItemClickListener5(fileItem, dropbox);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        // The label, the method name and the signature are fixed strings sent with the one-element
        // list of the clicked view.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/dropbox/component/DropboxFileItem$$Lambda$5", "onClick",
                "onClick(Landroid/view/View;)V");
        DropboxFileItem.access$3200(fileItem, dropbox, v);
    }
}
