/*
 * Turns an organization popup's selection callback into a call on WebAppAdapter's static handler,
 * passing along the adapter and popup captured at creation with the chosen organization.
 */
package com.selnotro.atwork.modules.app.adapter;

import com.selnotro.atwork.component.OrganizationSelectPopup;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;

/**
 * WebAppAdapter 内部类 : 选择组织监听
 */
final class OrganizationSelectListener implements OrganizationSelectPopup.OnOrganizationSelectedListener {

    private final WebAppAdapter adapter;
    private final OrganizationSelectPopup popup;

    private OrganizationSelectListener(WebAppAdapter adapter, OrganizationSelectPopup popup) {
        this.adapter = adapter;
        this.popup = popup;
    }

    /**
     * The constructor is private, so this is the only way to build one; the result is typed as the
     * popup's listener interface.
     */
    public static OrganizationSelectPopup.OnOrganizationSelectedListener create(WebAppAdapter adapter, OrganizationSelectPopup popup) {
        return new OrganizationSelectListener(adapter, popup);
    }

    @Override
    public void onOrganizationSelected(Organization organization) {
        WebAppAdapter.handleOrganizationSelected(adapter, popup, organization);
    }
}
