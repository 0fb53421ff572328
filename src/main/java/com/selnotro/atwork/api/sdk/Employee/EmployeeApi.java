package com.selnotro.atwork.api.sdk.Employee;

import com.selnotro.atwork.infrastructure.model.Employee;

/**
 * The answers of the server's employee calls.
 */
public class EmployeeApi {

    /** One employee record. */
    public interface QueryEmployeeListener {
        void onSuccess(Employee employee);

        void networkFail(int errorCode, String errorMsg);
    }
}
