package com.selnotro.atwork.manager;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.api.sdk.organization.OrganizationApi;
import com.selnotro.atwork.db.dao.EmployeeDao;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;

import java.util.List;

/**
 * A user's organizations and his employee record in each, from the server; the records are kept
 * in EmployeeDao.
 */
public class EmployeeStore {

    private static final EmployeeStore sInstance = new EmployeeStore();

    public interface OrgEmployeeCallback {
        void onLoaded(List<Organization> organizations, List<Employee> employees);

        void onFail();
    }

    public static EmployeeStore getInstance() {
        return sInstance;
    }

    public void queryOrgsAndEmployees(Activity activity, String userId, OrgEmployeeCallback callback) {
        Gson gson = new Gson();
        ApiResponse.getAsync(OrganizationApi.url(activity, "users/" + userId + "/orgs"), orgs -> {
            if (!orgs.isSuccess()) {
                callback.onFail();
                return;
            }
            ApiResponse.getAsync(OrganizationApi.url(activity, "users/" + userId + "/employees"), employees -> {
                if (!employees.isSuccess()) {
                    callback.onFail();
                    return;
                }
                List<Organization> organizations = gson.fromJson(orgs.result, new TypeToken<List<Organization>>() {}.getType());
                List<Employee> records = gson.fromJson(employees.result, new TypeToken<List<Employee>>() {}.getType());
                for (Employee employee : records) {
                    for (Organization organization : organizations) {
                        if (organization.mOrgCode.equalsIgnoreCase(employee.orgCode)) {
                            employee.setOrgInfo(organization.mName, organization.mSortOrder);
                        }
                    }
                }
                EmployeeDao.getInstance().saveEmployees(userId, records);
                callback.onLoaded(organizations, records);
            });
        });
    }
}
