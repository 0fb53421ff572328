package com.selnotro.atwork.db.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.model.Employee;

import java.util.ArrayList;
import java.util.List;

/**
 * The employee records of users as last fetched, kept on the device.
 */
public class EmployeeDao {

    private static final EmployeeDao sInstance = new EmployeeDao();

    private final Gson mGson = new Gson();

    public interface EmployeesCallback {
        void onEmployeesLoaded(List list);
    }

    public static EmployeeDao getInstance() {
        return sInstance;
    }

    private static SharedPreferences prefs() {
        return AtworkApplication.appContext.getSharedPreferences("employee_dao", Context.MODE_PRIVATE);
    }

    public void saveEmployees(String userId, List<Employee> employees) {
        prefs().edit().putString(userId, mGson.toJson(employees)).apply();
    }

    /**
     * The user's records in the given orgs, on the main thread.
     */
    public void queryEmployees(String userId, List<String> orgCodes, EmployeesCallback callback) {
        String json = prefs().getString(userId, null);
        List<Employee> stored = null == json ? new ArrayList<>() : mGson.fromJson(json, new TypeToken<List<Employee>>() {}.getType());
        List<Employee> result = new ArrayList<>();
        for (Employee employee : stored) {
            if (orgCodes.contains(employee.orgCode)) {
                result.add(employee);
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onEmployeesLoaded(result));
    }
}
