/*
 * Returns the login user's orgs as stored on the device, read through CallbackHolder. The read
 * runs synchronously on the caller's thread, with no pool or main-looper hand-off.
 */
package com.selnotro.atwork.db.service;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.manager.CallbackHolder;

import java.util.List;

/**
 * Reads the login user's orgs kept on the device.
 */
public class OrganizationService {

    private static final OrganizationService sInstance = new OrganizationService();

    public static OrganizationService getInstance() {
        return sInstance;
    }

    public List<Organization> queryLoginOrgs(Context context) {
        return CallbackHolder.getInstance().readOrganizations(context);
    }
}
