/*
 * Last step of the local load: once the DAO returns the user's employees, this replaces the
 * fragment's shared employees list in place. It gives each employee the name and sort order of the
 * first organization whose code matches, ignoring case, and then sorts the list. It then redraws
 * through refreshUserInfo and calls fetchUserInfo to refresh from the server. Nothing happens if
 * the fragment is no longer attached.
 */
package com.selnotro.atwork.modules.aboutme.myaccount;

import com.selnotro.atwork.db.dao.EmployeeDao;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;

import java.util.Collections;
import java.util.List;

final class EmployeeListCallback implements EmployeeDao.EmployeesCallback {

    private final MyAccountFragment callback;
    private final List organizations;

    private EmployeeListCallback(MyAccountFragment myAccountFragment, List list) {
        callback = myAccountFragment;
        organizations = list;
    }

    public static EmployeeDao.EmployeesCallback of(MyAccountFragment myAccountFragment, List list) {
        return new EmployeeListCallback(myAccountFragment, list);
    }

    @Override
    public void onEmployeesLoaded(List list) {
        if (callback.isAdded()) {

            callback.employees.clear();
            callback.employees.addAll(list);

            for (Employee employee : callback.employees) {
                for (Organization organization : (List<Organization>) organizations) {
                    if (organization.mOrgCode.equalsIgnoreCase(employee.orgCode)) {
                        employee.setOrgInfo(organization.mName, organization.mSortOrder);
                        break;
                    }
                }
            }

            Collections.sort(callback.employees);

            callback.refreshUserInfo();
            callback.fetchUserInfo();

        }
    }
}
