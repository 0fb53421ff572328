/*
 * Click listener bound to one organization. Each tap reports the view to MobileDispatcher, then
 * forwards the organization and the clicked view to OrgSwitchDialog.onOrgClick. The constructor is
 * private, so instances come only from create.
 */
package com.selnotro.atwork.component;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;

import java.util.ArrayList;
import java.util.List;

final class OrgSwitchClickListener implements View.OnClickListener {
    private final OrgSwitchDialog dialog;
    private final Organization organization;

    private OrgSwitchClickListener(OrgSwitchDialog dialog, Organization organization) {
        this.dialog = dialog;
        this.organization = organization;
    }

    public static View.OnClickListener create(OrgSwitchDialog dialog, Organization organization) {
        return new OrgSwitchClickListener(dialog, organization);
    }

    @Override
    public void onClick(View v) {
        List<Object> args = new ArrayList<>();
        args.add(v);
        MobileDispatcher.monitorListener(args, "com/selnotro/atwork/component/OrgSwitchDialog$$Lambda$1", "onClick",
                "onClick(Landroid/view/View;)V");
        dialog.onOrgClick(organization, v);
    }
}
