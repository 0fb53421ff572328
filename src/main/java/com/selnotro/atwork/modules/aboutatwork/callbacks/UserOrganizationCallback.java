/*
 * Keeps the request context for an organization lookup: the key and user given at creation are
 * stored. When the callback holder delivers the organization, they are handed back with it to the
 * loader's onOrganizationLoaded, so the result arrives paired with the key and user it was
 * requested for.
 */
package com.selnotro.atwork.modules.aboutatwork.callbacks;

import com.selnotro.atwork.manager.CallbackHolder;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.model.user.User;

final class UserOrganizationCallback implements CallbackHolder.OnOrganizationResult {
  private final OrgInviteShareLoader loader;
  private final String key;
  private final User user;

  private UserOrganizationCallback(OrgInviteShareLoader loader, String key, User user) {
    this.loader = loader;
    this.key = key;
    this.user = user;
  }

  public static CallbackHolder.OnOrganizationResult create(OrgInviteShareLoader loader, String key, User user) {
    return new UserOrganizationCallback(loader, key, user);
  }

  @Override
  public void onOrganizationResult(Organization organization) {
    loader.onOrganizationLoaded(key, user, organization);
  }
}
