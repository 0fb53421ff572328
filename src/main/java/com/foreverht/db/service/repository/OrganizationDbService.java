package com.foreverht.db.service.repository;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.manager.CallbackHolder;

import java.util.List;

/**
 * Looks up one of the login user's orgs among those stored for them.
 */
public class OrganizationDbService {

    private static final OrganizationDbService sInstance = new OrganizationDbService();

    public static OrganizationDbService getInstance() {
        return sInstance;
    }

    /** The orgs stored for the login user. */
    public List<Organization> queryOrganizations() {
        return CallbackHolder.getInstance().readOrganizations(AtworkApplication.appContext);
    }

    /** The org with this code, or null. */
    public Organization queryOrganization(String orgCode) {
        for (Organization org : queryOrganizations()) {
            if (org.mOrgCode.equals(orgCode)) {
                return org;
            }
        }
        return null;
    }
}
