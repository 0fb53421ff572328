/*
 * VPN callback that, when onComplete is called, asks the owning OrgSwitchDialog to switch to the
 * organization captured by create.
 */
package com.selnotro.atwork.component;

import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.modules.vpn.VpnManager.VpnCallback;

final class OrgVpnCallback implements VpnCallback {
    private final OrgSwitchDialog dialog;
    private final Organization organization;

    private OrgVpnCallback(OrgSwitchDialog dialog, Organization organization) {
        this.dialog = dialog;
        this.organization = organization;
    }

    public static VpnCallback create(OrgSwitchDialog dialog, Organization organization) {
        return new OrgVpnCallback(dialog, organization);
    }

    @Override
    public void onComplete() {
        dialog.switchOrg(organization);
    }
}
