package com.selnotro.atwork.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.foreverht.db.service.repository.QueryRepository;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.api.sdk.organization.OrganizationApi;
import com.selnotro.atwork.api.sdk.organization.responseModel.EmployeesTreeResponseJson;
import com.selnotro.atwork.infrastructure.config.OrgCache;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.foreverht.db.service.repository.OrganizationDbService;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.ThreadPool;
import com.selnotro.atwork.manager.query.EmployeeQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * The organization manager: the user's orgs, kept on the device as the server last gave them
 * (with their settings in OrgCache), the org tree and leaving an org. Callbacks run on the main
 * thread.
 */
public class CallbackHolder {

    private static final String PREFS = "org_store";

    private static final CallbackHolder sInstance = new CallbackHolder();

    private final Gson mGson = new Gson();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static CallbackHolder getInstance() {
        return sInstance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The orgs stored for the login user; empty before the first fetch. */
    public void queryLocalOrganizations(Context context, QueryRepository.OnResultListener listener) {
        final Context appContext = context.getApplicationContext();
        ThreadPool.getExecutor().execute(() -> {
            List<Organization> organizations = readOrganizations(appContext);
            mMainHandler.post(() -> listener.onResult(organizations));
        });
    }

    /** The orgs stored for the login user, read at once. */
    public List<Organization> readOrganizations(Context context) {
        String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        String json = prefs(context).getString(String.valueOf(userId), null);
        List<Organization> organizations = new ArrayList<>();
        if (null != json) {
            for (JsonElement element : mGson.fromJson(json, JsonArray.class)) {
                organizations.add(toOrganization(element.getAsJsonObject()));
            }
        }
        return organizations;
    }

    /** Keeps the server's list of the login user's orgs. */
    public void storeOrganizations(Context context, JsonArray organizations) {
        prefs(context).edit().putString(LoginUserInfo.getInstance().getLoginUserId(context), organizations.toString()).apply();
    }

    /** Reads an org of the server's list and keeps its settings in OrgCache. */
    private Organization toOrganization(JsonObject json) {
        Organization organization = mGson.fromJson(json, Organization.class);
        OrgCache.getInstance().put(organization.mOrgCode,
                json.has("settings") ? mGson.fromJson(json.get("settings"), OrgCache.Settings.class) : null);
        return organization;
    }

    /**
     * Fetches the user's orgs and stores them; the result is updated when they differ from the
     * given ones in their codes, names, logos or owners.
     */
    public void checkOrganizationsUpdate(Context context, List<Organization> current, OrgLoadListener listener) {
        final Context appContext = context.getApplicationContext();
        String userId = LoginUserInfo.getInstance().getLoginUserId(appContext);
        ApiResponse.getAsync(OrganizationApi.url(appContext, "users/" + userId + "/orgs"), response -> {
            if (!response.isSuccess()) {
                listener.onFail(response.status, response.message);
                return;
            }
            storeOrganizations(appContext, response.result.getAsJsonArray());
            OrgLoadResult result = new OrgLoadResult();
            result.organizations = new ArrayList<>();
            for (JsonElement element : response.result.getAsJsonArray()) {
                result.organizations.add(toOrganization(element.getAsJsonObject()));
            }
            result.updated = !sameOrganizations(current, result.organizations);
            listener.onResult(result);
        });
    }

    private boolean sameOrganizations(List<Organization> current, List<Organization> fetched) {
        return null != current && mGson.toJson(current).equals(mGson.toJson(fetched));
    }

    /** Leaves the org on the server and drops it from the stored ones. */
    public void exitOrganization(Context context, String orgCode, ExitOrgListener listener) {
        final Context appContext = context.getApplicationContext();
        OrganizationApi.getInstance().exitOrganization(appContext, orgCode, response -> {
            if (!response.isSuccess()) {
                listener.onFailure(response.status, response.message);
                return;
            }
            String userId = LoginUserInfo.getInstance().getLoginUserId(appContext);
            String json = prefs(appContext).getString(String.valueOf(userId), null);
            if (null != json) {
                JsonArray kept = new JsonArray();
                for (JsonElement element : mGson.fromJson(json, JsonArray.class)) {
                    if (!orgCode.equals(element.getAsJsonObject().get("org_code").getAsString())) {
                        kept.add(element);
                    }
                }
                prefs(appContext).edit().putString(userId, kept.toString()).apply();
            }
            listener.onSuccess();
        });
    }

    /**
     * The department parentId ("-1" for the org's root) at the given depth of the tree, with its
     * sub-departments and employees one level deeper.
     */
    public void loadChildren(Context context, String orgCode, String parentId, int level, EmployeeQuery query,
                             OrganizationApi.DepartmentsCallback callback) {
        boolean filterSenior = query.filterSenior(OrgCache.getInstance().isSeniorShowLimited(context, orgCode));
        OrganizationApi.getInstance().queryDepartments(context, orgCode, parentId, filterSenior, new OrganizationApi.DepartmentsCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callback.onFailure(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(List<EmployeesTreeResponseJson.Department> departments) {
                for (EmployeesTreeResponseJson.Department department : departments) {
                    department.level = level;
                    for (EmployeesTreeResponseJson.Department child : department.children) {
                        child.level = level + 1;
                    }
                    for (EmployeesTreeResponseJson.Employee employee : department.employees) {
                        employee.level = level + 1;
                        employee.orgCode = orgCode;
                    }
                    if ("-1".equals(parentId)) {
                        OrgCache.getInstance().setMemberCount(orgCode, department.allEmployeeCount);
                    }
                }
                callback.onSuccess(departments);
            }
        });
    }

    /** Everyone in the department and its sub-departments. */
    public void loadEmployees(Context context, String orgCode, String deptId, EmployeeQuery query,
                              OrganizationApi.EmployeesCallback callback) {
        boolean filterSenior = query.filterSenior(OrgCache.getInstance().isSeniorShowLimited(context, orgCode));
        OrganizationApi.getInstance().queryEmployees(context, orgCode, deptId, filterSenior, callback);
    }

    /** The login user's stored orgs in which the user has an employee record kept on the device. */
    public void queryUserOrganizations(String userId, ListCallbackType callback) {
        final Context context = AtworkApplication.appContext;
        ThreadPool.getExecutor().execute(() -> {
            List<Organization> organizations = new ArrayList<>();
            for (Organization organization : readOrganizations(context)) {
                if (null != EmployeeStore.getInstance().getEmployee(context, userId, organization.mOrgCode)) {
                    organizations.add(organization);
                }
            }
            mMainHandler.post(() -> callback.onListResult(organizations));
        });
    }

    /** The user's current org, or his first one when none is current, on the main thread. */
    public void getCurrentOrg(Context context, OnCurrentOrgListener listener) {
        final Context appContext = context.getApplicationContext();
        ThreadPool.getExecutor().execute(() -> {
            List<Organization> organizations = readOrganizations(appContext);
            String orgCode = DropboxStore.getInstance().getCurrentOrgCode(appContext);
            Organization current = organizations.isEmpty() ? null : organizations.get(0);
            for (Organization organization : organizations) {
                if (organization.mOrgCode.equals(orgCode)) {
                    current = organization;
                }
            }
            final Organization found = current;
            if (null != found) {
                mMainHandler.post(() -> listener.onCurrentOrg(found));
            }
        });
    }

    /** The orgs to choose from where something is shared, on the main thread. */
    public void selectOrganizations(Context context, ListCallbackType callback) {
        loadOrganizations(callback);
    }

    public interface OnCurrentOrgListener {
        void onCurrentOrg(Organization organization);
    }

    public interface ListCallbackType {
        void onListResult(List list);
    }

    public interface OrgLoadListener {
        void onResult(OrgLoadResult result);

        void onFail(int errorCode, String errorMsg);
    }

    public static class OrgLoadResult {
        public boolean updated;
        public List<Organization> organizations;
    }

    public interface ExitOrgListener {
        void onSuccess();

        void onFailure(int errorCode, String errorMsg);
    }

    /** The orgs stored for the login user, on the main thread. */
    public void loadOrganizations(ListCallbackType callback) {
        queryLocalOrganizations(AtworkApplication.appContext, objects -> callback.onListResult((List) objects[0]));
    }

    /** The stored org of that code, or null. */
    public Organization getOrganization(Context context, String orgCode) {
        return OrganizationDbService.getInstance().queryOrganization(orgCode);
    }

    /** Whether the login user administers the org: its owner does. */
    public boolean isOrgAdmin(Context context, String orgCode) {
        Organization org = getOrganization(context, orgCode);
        return null != org && null != org.mOwner && org.mOwner.equals(LoginUserInfo.getInstance().getLoginUserId(context));
    }
}
