/*
 * Looks up the user's employee record in each listed org from EmployeeStore on the shared thread
 * pool. The records found are handed to the listener on the main thread. One instance is shared
 * through getInstance.
 */
package com.selnotro.atwork.db.service;

import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.support.ThreadPool;
import com.selnotro.atwork.manager.EmployeeStore;
import com.selnotro.atwork.services.data.DataLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the employee records kept on the device.
 */
public class EmployeeService {

    private static final EmployeeService sInstance = new EmployeeService();

    public static EmployeeService getInstance() {
        return sInstance;
    }

    /** The user's records in the orgs, as kept; the listener hears on the main thread. */
    public void queryEmployees(String userId, List<String> orgCodes, DataLoader.OnListLoadedListener listener) {
        // The store reads happen off the main thread, and only the listener call is posted to the
        // main looper.
        ThreadPool.getExecutor().execute(() -> {
            List<Employee> employees = new ArrayList<>();
            // Orgs without a stored record are skipped and the order follows orgCodes. Three codes
            // with two records give a list of two, and an empty orgCodes gives an empty list.
            for (String orgCode : orgCodes) {
                Employee employee = EmployeeStore.getInstance().getEmployee(AtworkApplication.appContext, userId, orgCode);
                if (null != employee) {
                    employees.add(employee);
                }
            }
            new Handler(Looper.getMainLooper()).post(() -> listener.onListLoaded(employees));
        });
    }
}
