package com.selnotro.atwork.utils;

import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.employee.EmployeePropertyRecord;

/**
 * Reads an employee's properties: those the Employee holds itself, and the org's own ones in its
 * records.
 */
public class EmployeePropertyUtil {

    /** Whether the property is one of the Employee's own. */
    public static boolean isMethodProperty(String property) {
        switch (property) {
            case "name":
            case "username":
            case "mobile":
            case "tel":
            case "email":
            case "gender":
            case "positions":
                return true;
            default:
                return false;
        }
    }

    public static Object getValue(String property, Employee employee) {
        switch (property) {
            case "name":
                return employee.getShowName();
            case "username":
                return employee.username;
            case "mobile":
                return employee.mobile;
            case "tel":
                return employee.tel;
            case "email":
                return employee.email;
            case "gender":
                return employee.gender;
            case "positions":
                return employee.positions;
            default:
                return null;
        }
    }

    /** The employee's record of the org's property, or null. */
    public static EmployeePropertyRecord getRecord(Employee employee, String property) {
        if (null != employee.records) {
            for (EmployeePropertyRecord record : employee.records) {
                if (property.equals(record.mProperty)) {
                    return record;
                }
            }
        }
        return null;
    }
}
