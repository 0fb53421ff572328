/*
 * Carries the loading chain on once the organizations are available. It turns them into a list of
 * org codes and queries the local employees of the given user in those organizations. It then
 * passes the fragment and this same organization list on to EmployeeListCallback, which uses the
 * list to attach org names and sort orders.
 */
package com.selnotro.atwork.modules.aboutme.myaccount;

import com.selnotro.atwork.db.dao.EmployeeDao;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.CallbackHolder;

import java.util.List;

final class OrganizationListCallback implements CallbackHolder.ListCallbackType {

    private final MyAccountFragment callback;
    private final User user;

    private OrganizationListCallback(MyAccountFragment callback, User user) {
        this.callback = callback;
        this.user = user;
    }

    public static CallbackHolder.ListCallbackType of(MyAccountFragment callback, User user) {
        return new OrganizationListCallback(callback, user);
    }

    @Override
    public void onListResult(List list) {
        List<String> orgCodes = Organization.toOrgCodes(list);
        EmployeeDao.getInstance().queryEmployees(user.mUserId, orgCodes, EmployeeListCallback.of(callback, list));

    }
}
