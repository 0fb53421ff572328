package com.selnotro.atwork.db.dao;

import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.manager.EmployeeStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The employee records of users kept on the device (in EmployeeStore) as last fetched.
 */
public class EmployeeDao {

    private static final EmployeeDao sInstance = new EmployeeDao();

    public interface EmployeesCallback {
        void onEmployeesLoaded(List list);
    }

    public static EmployeeDao getInstance() {
        return sInstance;
    }

    /**
     * The user's kept records in the given orgs, on the main thread.
     */
    public void queryEmployees(String userId, List<String> orgCodes, EmployeesCallback callback) {
        List<Employee> result = new ArrayList<>();
        for (String orgCode : orgCodes) {
            Employee employee = EmployeeStore.getInstance().getEmployee(AtworkApplication.appContext, userId, orgCode);
            if (null != employee) {
                result.add(employee);
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onEmployeesLoaded(result));
    }
}
