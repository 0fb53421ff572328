/*
 * Click listener for a DropboxOrgChileItemView that captures a Discussion, an Organization and a
 * ReadOnlyConfig when it is created. On each click it reports the clicked view to
 * MobileDispatcher. It then passes the view owner, the three captured values and the clicked view
 * to DropboxOrgChileItemView.access$1900.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.model.voip.ReadOnlyConfig;

import java.util.ArrayList;
import java.util.List;

final class DropboxOrgChileItemViewClickListener implements View.OnClickListener{
    private final DropboxOrgChileItemView view;
    private final Discussion discussion;
    private final Organization organization;
    private final ReadOnlyConfig voipModel;

    private DropboxOrgChileItemViewClickListener(DropboxOrgChileItemView view, Discussion discussion, Organization organization, ReadOnlyConfig voipModel){
        this.view = view;
        this.discussion = discussion;
        this.organization = organization;
        this.voipModel = voipModel;
    }


    /**
     * This factory is the only entry point, because the constructor is private. All four values
     * are final, so a row shown with different data needs a new listener from here.
     */
    public static View.OnClickListener create(DropboxOrgChileItemView view, Discussion discussion, Organization organization, ReadOnlyConfig voipModel){
        return new DropboxOrgChileItemViewClickListener(view, discussion, organization, voipModel);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        // The report is sent first, so it is recorded whatever the handler then does; the list
        // holds only the clicked view, matching the one-argument signature string.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/dropbox/component/DropboxOrgChileItemView$$Lambda$1", "onClick",
                "onClick(Landroid/view/View;)V");
        // The captured values are passed on exactly as given, including any that were null at
        // creation.
        DropboxOrgChileItemView.access$1900(view, discussion, organization, voipModel, v);
    }
}
