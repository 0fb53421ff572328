/*
 * Each call builds an api path, and url adds the login's access token to it. The path then goes to
 * ApiResponse.getAsync or postAsync, which run the request on the thread pool and answer on the
 * main thread. On success the result is read by Gson into the type the callback expects; otherwise
 * the status and message are passed on, which is ApiResponse.NETWORK_ERROR (-1) with a null
 * message when the request or its parsing failed. The single shared instance keeps no state
 * between calls.
 */
package com.selnotro.atwork.api.sdk.organization;

import android.content.Context;
import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.api.sdk.organization.responseModel.EmployeesTreeResponseJson;
import com.selnotro.atwork.api.sdk.organization.responseModel.OrgApplyingCheckResponseJson;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The server's organization calls: the user's pending applications, the org tree, the employees
 * of a department and leaving an org. Callbacks run on the main thread.
 */
public class OrganizationApi {

    private static final OrganizationApi sInstance = new OrganizationApi();

    public static OrganizationApi getInstance() {
        return sInstance;
    }

    /** The url of an api path with the login's access token. */
    public static String url(Context context, String path) {
        // The token joins with "&" when the path already has a query and with "?" otherwise. For
        // example, "orgs/X/tree?parent=-1" ends "&access_token=…" and "orgs/X/leave" ends
        // "?access_token=…". The token is read on each call, so a new login is picked up.
        return AppServerConfig.getInstance().getApiUrl(path + (path.contains("?") ? "&" : "?") + "access_token="
                + LoginUserInfo.getInstance().getLoginToken(context).accessToken);
    }

    public void checkApplyingOrgs(Context context, OrganizationCallback callback) {
        String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        ApiResponse.getAsync(url(context, "users/" + userId + "/org-applyings"), response -> {
            if (response.isSuccess()) {
                // The result is read as OrgApplyingCheckResponseJson and only its applyings list
                // is handed on, so the callback never sees the wrapper.
                callback.onSuccess(response.getResult(OrgApplyingCheckResponseJson.class).applyings);
            } else {
                callback.onFail(response.status, response.message);
            }
        });
    }

    /**
     * The department parentId of the org ("-1" for the org's root) with its sub-departments and
     * its own employees; senior members are left out when filterSenior is set.
     */
    public void queryDepartments(Context context, String orgCode, String parentId, boolean filterSenior, DepartmentsCallback callback) {
        // Only parentId is Uri-encoded, as a query value; orgCode goes into the path as given. The
        // filter joins with "&" because the path already holds "?parent=".
        String path = "orgs/" + orgCode + "/tree?parent=" + Uri.encode(parentId) + (filterSenior ? "&filter_senior=true" : "");
        // The TypeToken subclass keeps the element type of the list, which a plain List.class
        // would lose at runtime.
        Type type = new TypeToken<List<EmployeesTreeResponseJson.Department>>() {}.getType();
        ApiResponse.getAsync(url(context, path), response -> {
            if (response.isSuccess()) {
                callback.onSuccess(response.getResult(type));
            } else {
                callback.onFailure(response.status, response.message);
            }
        });
    }

    /** Everyone in the department and its sub-departments. */
    public void queryEmployees(Context context, String orgCode, String deptId, boolean filterSenior, EmployeesCallback callback) {
        // This path has no query of its own, so the filter starts one with "?", and url then adds
        // the token after "&".
        String path = "orgs/" + orgCode + "/departments/" + deptId + "/employees" + (filterSenior ? "?filter_senior=true" : "");
        // The employees are read into the app's Employee model, not into the tree's own
        // EmployeesTreeResponseJson.Employee.
        Type type = new TypeToken<List<Employee>>() {}.getType();
        ApiResponse.getAsync(url(context, path), response -> {
            if (response.isSuccess()) {
                callback.onSuccess(response.getResult(type));
            } else {
                callback.onFailure(response.status, response.message);
            }
        });
    }

    public void exitOrganization(Context context, String orgCode, ApiResponse.Listener listener) {
        // The body is an empty JSON object, and the caller's listener gets the raw ApiResponse, so
        // it must check isSuccess itself.
        ApiResponse.postAsync(url(context, "orgs/" + orgCode + "/leave"), "{}", listener);
    }

    /**
     * This callback names its failure onFail, while the other two use onFailure.
     */
    public interface OrganizationCallback {
        void onFail(int errorCode, String errorMsg);

        void onSuccess(List<OrgApplyingCheckResponseJson.ApplyingOrg> orgs);
    }

    public interface DepartmentsCallback {
        void onFailure(int errorCode, String errorMsg);

        void onSuccess(List<EmployeesTreeResponseJson.Department> departments);
    }

    public interface EmployeesCallback {
        void onFailure(int errorCode, String errorMsg);

        void onSuccess(List<Employee> employees);
    }
}
