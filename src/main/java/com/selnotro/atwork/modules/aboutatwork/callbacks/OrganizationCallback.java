/*
 * Binds an organization picker to the share fragment: the selected organization is forwarded to
 * onOrganizationSelected together with the picker it came from, so the fragment receives both the
 * source picker and the choice.
 */
package com.selnotro.atwork.modules.aboutatwork.callbacks;

import com.selnotro.atwork.component.OrganizationPicker;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;

final class OrganizationCallback implements OrganizationPicker.OnOrganizationSelectedListener {
  private final OrgInviteShareFragment fragment;
  private final OrganizationPicker picker;

  private OrganizationCallback(OrgInviteShareFragment fragment, OrganizationPicker picker) {
    this.fragment = fragment;
    this.picker = picker;
  }

  public static OrganizationPicker.OnOrganizationSelectedListener create(OrgInviteShareFragment fragment, OrganizationPicker picker) {
    return new OrganizationCallback(fragment, picker);
  }

  @Override
  public void onOrganizationSelected(Organization organization) {
    fragment.onOrganizationSelected(picker, organization);
  }
}
