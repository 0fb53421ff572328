/*
 * Binds one Organization to a click handler: create stores the fragment and organization, and each
 * click is reported to MobileDispatcher before ContactFragment.onOrganizationClick4 receives both
 * plus the view.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;

import java.util.ArrayList;
import java.util.List;

final class ContactOrganizationClickListener4 implements View.OnClickListener {

    private final ContactFragment fragment;

    /**
     * Set once in the constructor; each click reuses this organization, so a listener serves a
     * single organization.
     */
    private final Organization organization;

    private ContactOrganizationClickListener4(ContactFragment fragment, Organization organization) {
        this.fragment = fragment;
        this.organization = organization;
    }

    public static View.OnClickListener create(ContactFragment fragment, Organization organization) {
        return new ContactOrganizationClickListener4(fragment, organization);
    }

    @Override
    public void onClick(View view) {
        List<Object> mobileArgs = new ArrayList<Object>();
        mobileArgs.add(view);
        MobileDispatcher.monitorListener(mobileArgs, "com/selnotro/atwork/modules/contact/fragment/ContactFragment$$Lambda$4", "onClick", "onClick(Landroid/view/View;)V");
        ContactFragment.onOrganizationClick4(fragment, organization, view);
    }
}
