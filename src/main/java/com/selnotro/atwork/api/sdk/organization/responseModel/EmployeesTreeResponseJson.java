/*
 * Gson models for one level of an org tree. Department and Employee both extend TreeItem and
 * answer getType, num and getChildren, so a tree view can treat them alike. Departments nest
 * through children, and employees are leaves. toEmployee copies a tree row into the app's own
 * Employee model.
 */
package com.selnotro.atwork.api.sdk.organization.responseModel;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.TreeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One level of an org tree as the server gives it: departments with their sub-departments and
 * their own employees.
 */
public class EmployeesTreeResponseJson {

    public static class Department extends TreeItem {

        @SerializedName("children")
        public List<Department> children = new ArrayList<>();

        @SerializedName("employees")
        public List<Employee> employees = new ArrayList<>();

        /** The people in the department and all its sub-departments. */
        @SerializedName("all_employee_count")
        public int allEmployeeCount;

        /** Whether the row shows its head count. */
        @SerializedName("counting")
        public boolean counting = true;

        @Override
        public ItemType getType() {
            return ItemType.Organization;
        }

        @Override
        public int num() {
            // The count is the server's total for the whole subtree, not a count of what is
            // loaded. For example, a department that shows 2 employees at this level but holds 40
            // people below it returns 40.
            return allEmployeeCount;
        }

        /** The employees first, then the sub-departments. */
        @Override
        public List<TreeItem> getChildren() {
            // A new list is built on each call, so changing it does not touch employees or
            // children. The employees are added before the sub-departments to give that order.
            List<TreeItem> items = new ArrayList<>();
            items.addAll(employees);
            items.addAll(children);
            return items;
        }
    }

    public static class Employee extends TreeItem {

        @SerializedName("user_id")
        public String userId;

        @SerializedName("domain_id")
        public String domainId;

        @SerializedName("org_code")
        public String orgCode;

        @SerializedName("avatar")
        public String avatar;

        @SerializedName("mobile")
        public String mobile;

        @SerializedName("email")
        public String email;

        @SerializedName("job_title")
        public String jobTitle;

        @SerializedName("senior")
        public boolean senior;

        @Override
        public ItemType getType() {
            return ItemType.Employee;
        }

        @Override
        public int num() {
            // An employee is a leaf: it counts as one person and returns a fresh empty list of
            // children.
            return 1;
        }

        @Override
        public List<TreeItem> getChildren() {
            return new ArrayList<>();
        }

        public String getMobileDisplay() {
            // A null or empty mobile is shown as "".
            return TextUtils.isEmpty(mobile) ? "" : mobile;
        }

        /**
         * name and selected come from TreeItem. A job title becomes a one-element positions list
         * only when it is not empty; otherwise positions keeps the Employee's own default.
         */
        public com.selnotro.atwork.infrastructure.model.Employee toEmployee() {
            com.selnotro.atwork.infrastructure.model.Employee employee = new com.selnotro.atwork.infrastructure.model.Employee();
            employee.userId = userId;
            employee.domainId = domainId;
            employee.orgCode = orgCode;
            employee.name = name;
            employee.avatar = avatar;
            employee.mobile = mobile;
            employee.email = email;
            employee.senior = senior;
            employee.mSelect = selected;
            if (!TextUtils.isEmpty(jobTitle)) {
                com.selnotro.atwork.infrastructure.model.Employee.Position position = new com.selnotro.atwork.infrastructure.model.Employee.Position();
                position.jobTitle = jobTitle;
                employee.positions = new ArrayList<>();
                employee.positions.add(position);
            }
            return employee;
        }
    }
}
