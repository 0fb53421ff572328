/*
 * Click listener for a contact head view. It holds the ContactHeadView and the Organization
 * captured when create was called. Each click is reported to MobileDispatcher and then passed with
 * both held values to ContactHeadView.onHeadClick. The private constructor leaves create as the
 * only way to build one.
 */
package com.selnotro.atwork.modules.contact.component;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;

import java.util.ArrayList;
import java.util.List;

final class ContactHeadViewClickListener implements View.OnClickListener {
    private final ContactHeadView headView;
    /**
     * The organization is fixed at creation, so a head view showing a different organization needs
     * a new listener.
     */
    private final Organization organization;

    private ContactHeadViewClickListener(ContactHeadView headView, Organization organization) {
        this.headView = headView;
        this.organization = organization;
    }

    public static View.OnClickListener create(ContactHeadView headView, Organization organization) {
        return new ContactHeadViewClickListener(headView, organization);
    }

    @Override
    public void onClick(View v) {
        //report the click to the monitoring agent
        List<Object> views = new ArrayList<>();
        views.add(v);
        MobileDispatcher.monitorListener(views, "com/selnotro/atwork/modules/contact/component/ContactHeadView$$Lambda$1", "onClick", "onClick(Landroid/view/View;)V");

        ContactHeadView.onHeadClick(headView, organization, v);
    }
}
