package com.foreverht.db.service.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The orgs of the logged-in user, as the login last fetched them, kept as Gson in the app's
 * preferences.
 */
public class OrganizationDbService {

    private static final String KEY_ORGS = "orgs";

    private static final OrganizationDbService sInstance = new OrganizationDbService();

    public static OrganizationDbService getInstance() {
        return sInstance;
    }

    public void saveOrganizations(List<Organization> organizations) {
        prefs().edit().putString(KEY_ORGS, new Gson().toJson(organizations)).apply();
    }

    public List<Organization> queryOrganizations() {
        Organization[] orgs = new Gson().fromJson(prefs().getString(KEY_ORGS, "[]"), Organization[].class);
        return new ArrayList<>(Arrays.asList(orgs));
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

    private SharedPreferences prefs() {
        return AtworkApplication.appContext.getSharedPreferences("organizations", Context.MODE_PRIVATE);
    }
}
