/*
 * Second click listener for a DropboxOrgChileItemView, holding the same four captured values as
 * the first. It reports each click to MobileDispatcher under its own label and then forwards
 * everything to DropboxOrgChileItemView.access$2000.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.model.voip.ReadOnlyConfig;

import java.util.ArrayList;
import java.util.List;

final class DropboxOrgChileItemViewClickListener2 implements View.OnClickListener{
    private final DropboxOrgChileItemView view;
    private final Discussion discussion;
    private final Organization organization;
    private final ReadOnlyConfig voipModel;

    private DropboxOrgChileItemViewClickListener2(DropboxOrgChileItemView view, Discussion discussion, Organization organization, ReadOnlyConfig voipModel){
        this.view = view;
        this.discussion = discussion;
        this.organization = organization;
        this.voipModel = voipModel;
    }


    /**
     * The constructor is private, so callers build the listener here. The view owner, the
     * discussion, the organization and the config stay fixed for its lifetime.
     */
    public static View.OnClickListener create(DropboxOrgChileItemView view, Discussion discussion, Organization organization, ReadOnlyConfig voipModel){
        return new DropboxOrgChileItemViewClickListener2(view, discussion, organization, voipModel);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        // The label string separates this listener's reports from the first listener's, whose
        // handler method differs as well.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/dropbox/component/DropboxOrgChileItemView$$Lambda$2", "onClick",
                "onClick(Landroid/view/View;)V");
        // The same argument order as the first listener, but a different handler on the view.
        DropboxOrgChileItemView.access$2000(view, discussion, organization, voipModel, v);
    }
}
