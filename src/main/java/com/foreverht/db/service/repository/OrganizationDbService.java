package com.foreverht.db.service.repository;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.manager.CallbackHolder;

/**
 * Looks up one of the login user's orgs among those stored for them.
 */
public class OrganizationDbService {

    private static final OrganizationDbService sInstance = new OrganizationDbService();

    public static OrganizationDbService getInstance() {
        return sInstance;
    }

    /** The org with this code, or null. */
    public Organization queryOrganization(String orgCode) {
        for (Organization org : CallbackHolder.getInstance().readOrganizations(AtworkApplication.appContext)) {
            if (org.mOrgCode.equals(orgCode)) {
                return org;
            }
        }
        return null;
    }
}
