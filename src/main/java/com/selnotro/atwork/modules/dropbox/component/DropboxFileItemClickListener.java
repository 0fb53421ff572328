/*
 * Click listener bound to one DropboxFileItem and one Dropbox. On each click it reports the
 * clicked view to MobileDispatcher, then hands the item, the Dropbox and the view to
 * DropboxFileItem.access$1900.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.infrastructure.model.Dropbox;

import java.util.ArrayList;
import java.util.List;

final class DropboxFileItemClickListener implements View.OnClickListener{
    private final DropboxFileItem fileItem;
    private final Dropbox dropbox;

    private DropboxFileItemClickListener(DropboxFileItem fileItem, Dropbox dropbox){
        this.fileItem = fileItem;
        this.dropbox = dropbox;
    }


    /**
     * The constructor is private, so this factory is the only way to build the listener; both
     * references are final, so every click acts on the same pair.
     */
    public static View.OnClickListener create(DropboxFileItem fileItem, Dropbox dropbox){
        return new DropboxFileItemClickListener(fileItem, dropbox);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        // Reporting runs before the item handler, so the click is recorded even if that handler
        // throws.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/dropbox/component/DropboxFileItem$$Lambda$1", "onClick",
                "onClick(Landroid/view/View;)V");
        DropboxFileItem.access$1900(fileItem, dropbox, v);
    }
}
