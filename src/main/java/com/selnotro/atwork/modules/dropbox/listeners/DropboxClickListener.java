/*
 * Stateless click listener that passes each clicked view to MobileDispatcher.monitorListener and
 * then hands the same view to a static fragment handler.
 */
package com.selnotro.atwork.modules.dropbox.listeners;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class DropboxClickListener implements View.OnClickListener {

    /**
     * One shared instance is enough because the listener holds no fields; getInstance always
     * returns it.
     */
    private static final DropboxClickListener INSTANCE = new DropboxClickListener();

    private DropboxClickListener() {

    }

    public static View.OnClickListener getInstance() {
        return INSTANCE;
    }


    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/dropbox/fragment/OrgsDropboxFragment$$Lambda$1", "onClick",
                "onClick(Landroid/view/View;)V");
        OrgFileFragment.handleViewClick(v);
    }
}
