/*
 * Keeps employee records as JSON strings in a private shared-preferences file keyed by org code
 * and user id, and fetches them from the server when asked. Server searches and lookups save every
 * record they receive before handing results on, so later getEmployee and queryEmployee calls can
 * answer from the device. Local search scans the stored entries of one org on a pool thread and
 * posts matches to the main looper. checkTalkAuth reads the login user's stored record and, when
 * it is absent, calls queryUserEmployees to fill the store and then reads it again.
 */
package com.selnotro.atwork.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.Employee.EmployeeApi;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.api.sdk.organization.OrganizationApi;
import com.selnotro.atwork.infrastructure.config.OrgCache;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.ThreadPool;
import com.selnotro.atwork.manager.model.TalkAuthResult;
import com.selnotro.atwork.manager.query.EmployeeQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The employee records of the orgs' members that the device has seen, kept on the device, and the
 * server's employee searches and lookups. Callbacks run on the main thread.
 */
public class EmployeeStore {

    /**
     * Name of the preferences file; every key in it has the form orgCode/userId, and
     * searchLocalEmployees filters on that prefix.
     */
    private static final String PREFS = "employee_store";

    private static final EmployeeStore sInstance = new EmployeeStore();

    private final Gson mGson = new Gson();

    /**
     * Bound to the main looper so searchLocalEmployees can post its pool-thread results back to
     * the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static EmployeeStore getInstance() {
        return sInstance;
    }

    /**
     * Uses the application context so every caller reaches the same preferences file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Builds the storage key: org acme and user 42 give acme/42, and the slash marks where the org
     * prefix ends.
     */
    private static String key(String orgCode, String userId) {
        return orgCode + "/" + userId;
    }

    /** Keeps the records, replacing those of the same member of the same org. */
    public void saveEmployees(Context context, List<Employee> employees) {
        // All records go through one editor, and apply writes them as one batch; a later record
        // with the same org and user overwrites an earlier one, even within the same list.
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Employee employee : employees) {
            editor.putString(key(employee.orgCode, employee.userId), mGson.toJson(employee));
        }
        editor.apply();
    }

    /** The stored record of the user in the org, or null. */
    public Employee getEmployee(Context context, String userId, String orgCode) {
        // The key puts the org first, although the parameters put the user first.
        String json = prefs(context).getString(key(orgCode, userId), null);
        return null == json ? null : mGson.fromJson(json, Employee.class);
    }

    /** The org's employees matching the key, from the server; the results are kept. */
    public void searchEmployees(Context context, String orgCode, String searchId, String key, EmployeeQuery query, SearchCallback callback) {
        final Context appContext = context.getApplicationContext();
        // The query decides whether seniors are left out, given the org's setting for limiting who
        // sees seniors.
        boolean filterSenior = query.filterSenior(OrgCache.getInstance().isSeniorShowLimited(appContext, orgCode));
        // The key is URI-encoded so spaces or ampersands cannot break the query string;
        // filter_senior is added only when filtering applies.
        String path = "orgs/" + orgCode + "/employees?key=" + Uri.encode(key) + (filterSenior ? "&filter_senior=true" : "");
        ApiResponse.getAsync(OrganizationApi.url(appContext, path), response -> {
            if (response.isSuccess()) {
                List<Employee> employees = response.getResult(new TypeToken<List<Employee>>() {}.getType());
                // Results are stored before the callback runs, so getEmployee called from the
                // callback already sees them.
                saveEmployees(appContext, employees);
                callback.onSearchResult(searchId, employees);
            } else {
                callback.onFail(response.status, response.message);
            }
        });
    }

    /** The org's stored employees whose name, sorted name, username or mobile holds the key. */
    public void searchLocalEmployees(Context context, String orgCode, String searchId, String key, SearchResultCallback callback) {
        final Context appContext = context.getApplicationContext();
        // Lowercasing both sides with Locale.ROOT makes the match case-insensitive whatever the
        // device locale.
        final String lowerKey = key.toLowerCase(Locale.ROOT);
        // Reading and parsing all stored entries happens off the calling thread.
        ThreadPool.getExecutor().execute(() -> {
            List<Employee> employees = new ArrayList<>();
            for (Map.Entry<String, ?> entry : prefs(appContext).getAll().entrySet()) {
                // The org code must be followed by a slash, so org ab does not pick up entries of
                // org abc.
                if (!entry.getKey().startsWith(orgCode + "/")) {
                    continue;
                }
                // Each value is a JSON string written by saveEmployees.
                Employee employee = mGson.fromJson((String) entry.getValue(), Employee.class);
                // The four fields are checked in turn and null fields are skipped; the break adds
                // an employee only once when several fields match.
                for (String value : new String[]{employee.name, employee.pinyin, employee.username, employee.mobile}) {
                    // An empty key matches every stored employee of the org that has at least one
                    // non-null field.
                    if (null != value && value.toLowerCase(Locale.ROOT).contains(lowerKey)) {
                        employees.add(employee);
                        break;
                    }
                }
            }
            mMainHandler.post(() -> callback.onSearchResult(searchId, employees));
        });
    }

    /** The user's employee records in all his orgs, with those orgs as the login user knows them. */
    public void queryUserEmployees(Context context, String userId, QueryUserEmployeesListener listener) {
        final Context appContext = context.getApplicationContext();
        ApiResponse.getAsync(OrganizationApi.url(appContext, "users/" + userId + "/employees"), response -> {
            if (!response.isSuccess()) {
                listener.onFail();
                return;
            }
            List<Employee> employees = response.getResult(new TypeToken<List<Employee>>() {}.getType());
            saveEmployees(appContext, employees);
            // The org list is taken from the first element of the locally known organizations
            // result.
            CallbackHolder.getInstance().queryLocalOrganizations(appContext, objects -> {
                List<Organization> orgs = new ArrayList<>();
                for (Organization org : (List<Organization>) objects[0]) {
                    for (Employee employee : employees) {
                        // Org codes compare ignoring case; each matching employee gets that org's
                        // name and sort order, and the contains check adds an org only once when
                        // several employees belong to it.
                        if (org.mOrgCode.equalsIgnoreCase(employee.orgCode)) {
                            employee.setOrgInfo(org.mName, org.mSortOrder);
                            if (!orgs.contains(org)) {
                                orgs.add(org);
                            }
                        }
                    }
                }
                // Orgs keep the order of the local list, and employees with no matching local org
                // stay in the list without org info.
                listener.onSuccess(orgs, employees);
            });
        });
    }

    /**
     * Whether the login user may chat with the employee: not with a senior member of an org that
     * keeps its seniors to themselves, unless he is a senior member of it too.
     */
    public void checkTalkAuth(Context context, Employee employee, TalkAuthListener listener) {
        // Talk is allowed at once when the target is not senior or his org does not limit senior
        // visibility.
        if (!employee.senior || !OrgCache.getInstance().isSeniorShowLimited(context, employee.orgCode)) {
            listener.onResult(TalkAuthResult.CAN_TALK);
            return;
        }
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(context);
        // With a stored record of the login user in that org, the answer comes synchronously from
        // his senior flag.
        Employee me = getEmployee(context, loginUserId, employee.orgCode);
        if (null != me) {
            listener.onResult(me.senior ? TalkAuthResult.CAN_TALK : TalkAuthResult.CANNOT_TALK);
            return;
        }
        // Otherwise the listener hears that a fetch is under way, and the login user's records are
        // loaded and stored.
        listener.onLoading();
        queryUserEmployees(context, loginUserId, new QueryUserEmployeesListener() {
            @Override
            public void onSuccess(List<Organization> orgs, List<Employee> employees) {
                // Reads the store again rather than the returned list; with no record for that org
                // the answer is CANNOT_TALK.
                Employee self = getEmployee(context, loginUserId, employee.orgCode);
                listener.onResult(null != self && self.senior ? TalkAuthResult.CAN_TALK : TalkAuthResult.CANNOT_TALK);
            }

            @Override
            public void onFail() {
                // A failed fetch gives NETWORK_FAILED, not a refusal.
                listener.onResult(TalkAuthResult.NETWORK_FAILED);
            }
        });
    }

    /** The user's record in the org: as kept on the device, else from the server. */
    public void queryEmployee(Context context, String userId, String orgCode, EmployeeApi.QueryEmployeeListener listener) {
        // A stored record answers synchronously without contacting the server.
        Employee kept = getEmployee(context, userId, orgCode);
        if (null != kept) {
            listener.onSuccess(kept);
            return;
        }
        final Context appContext = context.getApplicationContext();
        // Fetches the user's records in all orgs and stores all of them, not only the one asked
        // for.
        ApiResponse.getAsync(OrganizationApi.url(appContext, "users/" + userId + "/employees"), response -> {
            if (!response.isSuccess()) {
                listener.networkFail(response.status, response.message);
                return;
            }
            List<Employee> employees = response.getResult(new TypeToken<List<Employee>>() {}.getType());
            saveEmployees(appContext, employees);
            for (Employee employee : employees) {
                // The first record whose org code matches, ignoring case, is returned.
                if (orgCode.equalsIgnoreCase(employee.orgCode)) {
                    listener.onSuccess(employee);
                    return;
                }
            }
            // When the user has no record in that org, the listener hears networkFail with
            // ApiResponse.NETWORK_ERROR and a null message.
            listener.networkFail(ApiResponse.NETWORK_ERROR, null);
        });
    }

    /** The text of an invitation to the org from the inviter, named as the org knows him. */
    public String getOrgInviteDescription(Context context, String owner, String orgName, String inviterId, String inviterName) {
        // Only the inviter's name and the org name fill the string resource.
        return context.getString(R.string.org_invite_description, inviterName, orgName);
    }

    /**
     * Server search results; onFail gets the response status and message.
     */
    public interface SearchCallback {
        void onFail(int errorCode, String errorMsg);

        void onSearchResult(String searchId, List<Employee> employees);
    }

    public interface SearchResultCallback {
        void onSearchResult(String searchId, List<Employee> employees);
    }

    /**
     * onSuccess gets the local orgs matched to the user's records and the records with their org
     * info set.
     */
    public interface QueryUserEmployeesListener {
        void onSuccess(List<Organization> orgs, List<Employee> employees);

        void onFail();
    }

    /**
     * onLoading comes before onResult only when a server fetch is needed.
     */
    public interface TalkAuthListener {
        void onResult(TalkAuthResult result);

        void onLoading();
    }
}
