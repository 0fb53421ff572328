package com.selnotro.atwork.modules.group.listener;

import com.selnotro.atwork.api.sdk.organization.responseModel.EmployeesTreeResponseJson;

/**
 * Told when a department of the org tree is ticked as a whole.
 */
public interface SelectUserSearchListener {

    void onDeptSelected(EmployeesTreeResponseJson.Department department);
}
