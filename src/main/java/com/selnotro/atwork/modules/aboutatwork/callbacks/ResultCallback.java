/*
 * Adapts the organization database service's result callback to the share fragment, passing the
 * raw result array unchanged to onResults without looking inside it.
 */
package com.selnotro.atwork.modules.aboutatwork.callbacks;

import com.foreverht.db.service.dbservices.OrganizationDbService;

final class ResultCallback implements OrganizationDbService.OnResultListener {
  private final OrgInviteShareFragment fragment;

  private ResultCallback(OrgInviteShareFragment fragment) {
    this.fragment = fragment;
  }

  public static OrganizationDbService.OnResultListener create(OrgInviteShareFragment fragment) {
    return new ResultCallback(fragment);
  }

  @Override
  public void onResult(Object[] objects) {
    fragment.onResults(objects);
  }
}
