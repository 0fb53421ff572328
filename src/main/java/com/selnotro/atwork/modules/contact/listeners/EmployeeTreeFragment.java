/*
 * Shows one organization's departments and employees as an expandable tree in a ListView, and lets
 * the user browse, pick people, or copy them into the phone's contacts. The tree is held as nested
 * TreeItem objects rooted in treeItems. refresh() flattens the expanded parts into treeAdapter
 * each time, recomputing each employee's checked state from several id lists. In NO_SELECT mode a
 * tap opens a person's profile, and a "more" menu offers leaving the organization or entering sync
 * mode. In sync mode picks go to selectUserHead and back into the tree through selectionObservers,
 * and a background thread writes them to contacts, reporting to SyncHandler with message codes 23
 * and 24. In SELECT and SEND_MESSAGES modes, taps are forwarded to the hosting UserSelectActivity
 * instead.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.organization.OrganizationApi;
import com.selnotro.atwork.api.sdk.organization.responseModel.EmployeesTreeResponseJson;
import com.selnotro.atwork.api.sdk.user.UserApi;
import com.selnotro.atwork.component.BlockingLoadingDialog;
import com.selnotro.atwork.component.BottomPopDialog;
import com.selnotro.atwork.component.dialog.AlertDialogBuilder;
import com.selnotro.atwork.cordova.plugin.model.GetEmployeeListRequestJson;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.infrastructure.config.OrgCache;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.TreeItem;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.permissions.PermissionManager;
import com.selnotro.atwork.infrastructure.permissions.PermissionCallback;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConstants;
import com.selnotro.atwork.infrastructure.support.ContactWriter;
import com.selnotro.atwork.infrastructure.support.ThreadPool;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.manager.CallbackHolder;
import com.selnotro.atwork.manager.EmployeeStore;
import com.selnotro.atwork.manager.MemberSyncManager;
import com.selnotro.atwork.manager.callback.AsyncCallback;
import com.selnotro.atwork.manager.query.EmployeeQuery;
import com.selnotro.atwork.modules.contact.activity.EmployeeTreeActivity;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.contact.activity.SyncContactFailedActivity;
import com.selnotro.atwork.modules.contact.adapter.ContactAdapter;
import com.selnotro.atwork.modules.contact.adapter.EmployeeTreeAdapter;
import com.selnotro.atwork.modules.contact.component.ContactListItemView;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.group.callback.SyncActionListener;
import com.selnotro.atwork.modules.group.component.SelectUserHead;
import com.selnotro.atwork.modules.group.listener.SelectUserListener;
import com.selnotro.atwork.modules.group.listener.SelectUserSearchListener;
import com.selnotro.atwork.modules.search.component.SearchHeadView;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ActionDispatcher;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.selnotro.atwork.utils.ErrorHandler;
import com.selnotro.atwork.utils.ToastUtils;
import com.selnotro.atwork.utils.watermark.WatermarkUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the sync listener for selectUserHead, and in sync mode it is also one of its own
 * selection observers, so picks made in the head are reflected back onto the tree's items.
 */
public class EmployeeTreeFragment extends BaseFragment implements SyncActionListener, SelectUserSearchListener, SelectUserListener {

    private static final String TAG = EmployeeTreeFragment.class.getSimpleName();
    /**
     * Cap used by canSelectMore and canSelectAll when counting people held in selectUserHead; it
     * matches the fixed 500 in exceedsMaxCount.
     */
    private static int maxSelectCount = 500;

    /**
     * Passed to the adapter's setFlags and, together with fromCordova, turns an employee tap in
     * select mode into a single pick that closes the activity.
     */
    boolean fromContact;

    private ListView treeListView;
    private ListView searchListView;
    private TextView searchMoreView;
    private TextView titleView;
    private TextView titleBarTitle;
    private Button okButton;
    SelectUserHead selectUserHead;

    public Organization organization;
    EmployeeTreeAdapter treeAdapter;
    ContactAdapter searchAdapter;

    SearchHeadView searchHead;
    boolean fromCordova;
    /**
     * Top-level departments returned by loadTopOrganizations; refresh() walks these roots to
     * rebuild the flat list, and onItem(s)(De)selected cast each entry to a Department.
     */
    public List<TreeItem> treeItems = new ArrayList<>();

    /**
     * Written by the sync thread and read later on the main thread, when the result dialog opens
     * the failed-record screen; each startSyncContacts run clears it at the start.
     */
    ArrayList<ShowListItem> failedContacts = new ArrayList<>();

    /**
     * May be replaced by null from the arguments when the key is absent; init() turns null back
     * into NO_SELECT before any listener compares against it.
     */
    private UserSelectActivity.SelectMode selectMode = UserSelectActivity.SelectMode.NO_SELECT;
    UserSelectActivity.SelectAction selectAction;
    /**
     * True between enterSyncMode and exitSyncMode; it decides whether employee taps open a profile
     * or toggle a pick, and whether the "more" button may show.
     */
    boolean syncMode = false;

    /**
     * Created by loadTopOrganizations, which init() calls; toggleExpand and onDeptSelected show
     * this same dialog, so they need that call to have run first.
     */
    private BlockingLoadingDialog loadingDialog;
    /**
     * Percent progress dialog for a contact sync; its dismiss listener sets syncCancelled.
     */
    private AlertDialogBuilder progressDialog;

    /**
     * Ids in this request's employee list are forced checked in addTreeItem; onItemDeselected
     * removes an item here so it can be unchecked.
     */
    private GetEmployeeListRequestJson employeeListRequest;
    /**
     * Works like employeeListRequest: these users always show checked until onItemDeselected
     * removes them.
     */
    private List<User> selectedUsers;
    /**
     * When true, the logged-in user's own row is left out of the tree and dropped from department
     * employee lists before they are selected.
     */
    private boolean hideMe;
    /**
     * Employees already fetched for a department by onDeptSelected, so a second toggle of that
     * department skips the network. It is keyed by the Department object itself, and
     * applySelectionResult walks its keys to clear department checks after a sync.
     */
    private Map<EmployeesTreeResponseJson.Department, List<Employee>> employeeCache = new HashMap<>();
    /**
     * Listeners told about each pick or removal. Only enterSyncMode fills it, with selectUserHead
     * first and this fragment second, and exitSyncMode empties it, so outside sync mode
     * notifications go nowhere.
     */
    private List<SelectUserListener> selectionObservers = new ArrayList<>();
    /**
     * Ids handed over by a UserSelectActivity host; addTreeItem always shows these as checked.
     */
    private List<String> preSelectedIds = new ArrayList<>();
    /**
     * Snapshot taken by refresh() from the host's current selection, and used by addTreeItem to
     * set each employee's checkbox.
     */
    private List<String> selectedIds = new ArrayList<>();
    /**
     * Volatile because the dismiss listener sets it on the main thread, while the sync thread
     * reads it between contact writes.
     */
    volatile boolean syncCancelled = false;
    /**
     * Built with Handler's no-argument constructor, so it posts to the looper of the thread that
     * creates the fragment; the sync thread sends its progress and finish messages here so dialog
     * work leaves the background thread.
     */
    SyncHandler syncHandler = new SyncHandler(this);
    /**
     * User ids already queried through MemberSyncManager while building the tree, so later
     * refreshes only ask about employees that are new to the view.
     */
    private List<String> expandedIds = new ArrayList<>();
    /**
     * Left null unless the fragment was opened with fromcordova; in that case the argument's value
     * is used, defaulting to false when absent.
     */
    private Boolean mandatorySenior;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every setting comes from the arguments bundle; without one, all fields keep their
        // defaults and organization stays null.
        if (null != getArguments()) {
            organization = getArguments().getParcelable(EmployeeTreeActivity.EXTRA_DATA_ORG);
            selectMode = (UserSelectActivity.SelectMode)getArguments().getSerializable("DATA_SELECTED_MODE");
            selectAction = (UserSelectActivity.SelectAction) getArguments().getSerializable("DATA_SELECT_ACTION");
            hideMe = getArguments().getBoolean("IS_HIDE_ME");
            fromCordova = getArguments().getBoolean("fromcordova");
            fromContact = getArguments().getBoolean("contact");
            selectedUsers = getArguments().getParcelableArrayList("SELECT_CONTACTS_CALLBACK");
            employeeListRequest = getArguments().getParcelable("data_selected_userid_list");
            // Only this launch path reads the senior filter flag, so for other callers
            // mandatorySenior reaches EmployeeQuery as null.
            if (fromCordova){
                mandatorySenior = getArguments().getBoolean("IS_MANDATORY_FILTER_SENIOR",false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_organization, container, false);
        treeListView =(ListView) view.findViewById(R.id.contact_tree_view);
        searchListView = (ListView) view.findViewById(R.id.lw_contact_search);
        titleView = (TextView) view.findViewById(R.id.tv_contact_title);
        searchMoreView = (TextView) view.findViewById(R.id.title_bar_contact_tree_search_more);
        titleBarTitle = (TextView) view.findViewById(R.id.title_bar_contact_tree_title);
        // organization must already be set, from the arguments or setOrganization, before the view
        // is built, because its name is read here.
        titleBarTitle.setText(organization.mName);
        selectUserHead = (SelectUserHead) view.findViewById(R.id.select_user_contact_head);
        selectUserHead.setSyncActionListener(this);
        okButton = (Button) view.findViewById(R.id.async_contact_to_mobile_ok);
        // Starts in the same grey that updateOkButton uses for an empty selection.
        okButton.setTextColor(getResources().getColor(R.color.title_bar_rightest_text_gray));
        // The search header is created for every mode, but init() only attaches it to the tree
        // list in NO_SELECT mode.
        searchHead = new SearchHeadView(mActivity);
        searchHead.setHint(R.string.action_search);
        // The progress dialog is built once per view and reused by every sync started later.
        createProgressDialog();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // init() must run first: it defaults a null selectMode and creates treeAdapter, which the
        // lines below and bindListeners use.
        init();
        // In the two picking modes the organization title bar is hidden. The adapter is detached
        // and attached again around setFlags, so the list binds its rows afresh with the new
        // flags.
        if (UserSelectActivity.SelectMode.SELECT.equals(selectMode) || UserSelectActivity.SelectMode.SEND_MESSAGES.equals(selectMode)) {
            view.findViewById(R.id.title_bar_contact_tree_layout).setVisibility(View.GONE);
            treeListView.setAdapter(null);
            treeAdapter.setFlags(fromCordova, fromContact);
            treeListView.setAdapter(treeAdapter);
        }
        bindListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the "more" menu options on each resume, so changes in config or ownership
        // made elsewhere change whether the button shows.
        reloadContacts();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Options are built on a worker thread; the callback then runs on the main thread and shows
     * the button only outside sync mode when at least one option exists. For example, an owner
     * whose contact mode is not 1 gets an empty list and no button.
     */
    public void reloadContacts() {
        loadOptionsAsync(options -> {
            if (!syncMode && !ListUtils.isEmpty(options)) {
                searchMoreView.setVisibility(View.VISIBLE);
            } else {
                searchMoreView.setVisibility(View.GONE);
            }
        });
    }



    /**
     * The maximum of 100 matches the percentage that SyncHandler computes from message 23.
     */
    private void createProgressDialog() {
        progressDialog = new AlertDialogBuilder(mActivity)
                .setStyle(AlertDialogBuilder.DialogStyle.PROGRESS)
                .withProgress().setTitle(getResources().getString(R.string.syncing_contact)).withCancel().setMax(100);
        // Any dismissal, whether the user cancels or SyncHandler closes the dialog at the end,
        // sets the flag; startSyncContacts clears it again before the next run.
        progressDialog.setOnDismissListener(dialog -> syncCancelled = true);
    }

    private void bindListeners() {
        okButton.setOnClickListener(this::onOkClick);
        searchMoreView.setOnClickListener(v -> loadOptionsAsync(this::showMoreOptions));
        // SELECT and SEND_MESSAGES get the same handlers: a touch hides the keyboard and a tap
        // goes to onSelectModeItemClick.
        if (selectMode.equals(UserSelectActivity.SelectMode.SELECT)) {
            treeListView.setOnTouchListener(this::onTreeTouch);
            treeListView.setOnItemClickListener(this::onSelectModeItemClick);
        } else if (selectMode.equals(UserSelectActivity.SelectMode.SEND_MESSAGES)) {
            treeListView.setOnTouchListener(this::onTreeTouch);
            treeListView.setOnItemClickListener(this::onSelectModeItemClick);
        } else if (selectMode.equals(UserSelectActivity.SelectMode.NO_SELECT)) {
            treeListView.setOnItemClickListener(this::onTreeItemClick);
            searchHead.getEditTextSearch().setOnFocusChangeListener(this::onSearchFocusChange);

            selectUserHead.setSelectUserSearchListener(new SelectUserHead.SearchListener() {
                @Override
                public void onSearch(List<? extends ShowListItem> searchResults, List<String> alienEmpDomains) {
                    // Results arrive through a callback, so they are ignored once the fragment is
                    // no longer attached.
                    if (isAdded()) {
                        treeListView.setVisibility(View.GONE);
                        searchListView.setVisibility(View.VISIBLE);

                        // Marks each result whose id matches a person already chosen in the head,
                        // so the results show their current checked state.
                        for (ShowListItem showListItem : selectUserHead.getSelectedContact()) {
                            for (ShowListItem employee : searchResults) {
                                if (showListItem.getId().equals(employee.getId())){
                                    employee.select(true);
                                }
                            }
                        }
                        searchAdapter.clear();
                        searchAdapter.addAll(searchResults);

                        // The second list from the search is passed on so that the search list is
                        // redrawn once MemberSyncManager returns.
                        queryUserInfo(alienEmpDomains);
                    }
                }

                @Override
                public void onSearchCleared() {
                    treeListView.setVisibility(View.VISIBLE);
                    searchListView.setVisibility(View.GONE);
                }

                @Override
                public void onContactRemoved(ShowListItem contact) {
                    // getPosition gives -1 when the removed contact is not in the current results,
                    // and then there is nothing to uncheck.
                    int position = searchAdapter.getPosition(contact);
                    if (-1 != position) {
                        ShowListItem contactSelected = searchAdapter.getItem(position);
                        contactSelected.select(false);
                        searchAdapter.notifyDataSetChanged();
                    }
                }
            });
           // Returning false leaves the touch to the list, so scrolling and taps still work after
           // the keyboard is hidden.
           searchListView.setOnTouchListener((v, event) -> {
               KeyboardUtils.hideKeyboard(mActivity, selectUserHead.searchEditText);
               return false;
           });
           searchListView.setOnItemClickListener(this::onSearchItemClick);

           getView().findViewById(R.id.title_bar_contact_tree_back).setOnClickListener(this::onBackClick);
        }
    }

    private void onOkClick(View view) {
        // With nothing chosen the user only sees a toast; otherwise the sync starts after the
        // confirm dialog.
        if (ListUtils.isEmpty(selectUserHead.getSelectedContact())) {
            ToastUtils.showToast(getResources().getString(R.string.select_user_zero));
        } else {
            new AlertDialogBuilder(mActivity, AlertDialogBuilder.DialogStyle.SIMPLE)
                    .setContent(R.string.ask_to_sync_contact_to_mobile)
                    .setOnConfirmListener(dialog -> startSyncContacts())
                    .show();
        }
    }

    /**
     * Returns false so that hiding the keyboard never consumes the tree's scroll or click events.
     */
    private boolean onTreeTouch(View view, android.view.MotionEvent event) {
        KeyboardUtils.hideKeyboard(mActivity);
        return false;
    }

    /**
     * Department rows always toggle expansion; employee rows act only when the host is a
     * UserSelectActivity.
     */
    private void onSelectModeItemClick(AdapterView<?> parent, View view, int position, long id) {
        TreeItem treeItem = (TreeItem) parent.getItemAtPosition(position);
        if (treeItem.getType() == TreeItem.ItemType.Employee) {
            EmployeesTreeResponseJson.Employee employee = (EmployeesTreeResponseJson.Employee) treeItem;
            if (mActivity instanceof UserSelectActivity) {
                UserSelectActivity activity = (UserSelectActivity) mActivity;
                // A single-pick flow: the tapped employee is toggled and added to the head, and
                // the head's list is stored in SelectResultHolder. The activity then finishes with
                // RESULT_OK and an empty intent.
                if (fromCordova && fromContact) {
                    treeItem.select();
                    Employee selectedEmployee = employee.toEmployee();
                    selectUserHead.onItemSelected(selectedEmployee);
                    UserSelectActivity.SelectResultHolder.setSelectedList(selectUserHead.getSelectedContact());
                    Intent intent = new Intent();
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    mActivity.finish();
                } else if (!treeItem.selected && !activity.canSelectMore()) {
                    ActionDispatcher.dispatch(activity, selectAction);
                } else if (treeItem.selected || !activity.isDepartmentSelectable()) {
                    treeItem.select();
                    activity.updateSelected(employee.toEmployee());
                    refresh();
                }
            }
        } else {
            toggleExpand(treeItem);
        }
    }

    /**
     * Outside sync mode an employee tap opens the profile. In sync mode it toggles the pick,
     * subject to the 500 cap on new selections, and onSelectionChanged passes it to the observers.
     */
    private void onTreeItemClick(AdapterView<?> parent, View view, int position, long id) {
        TreeItem treeItem = (TreeItem) parent.getItemAtPosition(position);
        if (treeItem.getType() == TreeItem.ItemType.Employee) {
            if (!syncMode) {
                showPersonalInfo((EmployeesTreeResponseJson.Employee) treeItem);
            } else if (!treeItem.selected && !canSelectMore()) {
                ToastUtils.showToast(getResources().getString(R.string.sync_max_alert));
            } else {
                EmployeesTreeResponseJson.Employee employee = (EmployeesTreeResponseJson.Employee) treeItem;
                treeItem.select();
                onSelectionChanged(employee.toEmployee());
                refresh();
                updateOkButton();
            }
        } else {
            toggleExpand(treeItem);
        }
    }

    /**
     * A new search dialog is shown for this organization's code. Clearing focus afterwards lets
     * the next tap on the search box fire this listener again.
     */
    private void onSearchFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            EmployeeSearchFragment searchFragment = new EmployeeSearchFragment();
            if (!searchFragment.isVisible()) {
                Bundle bundle = new Bundle();
                bundle.putString("data_org_code", organization.mOrgCode);
                searchFragment.setArguments(bundle);
                searchFragment.show(getFragmentManager(), "Contact_Search");
                searchHead.clearFocus();
            }
        }
    }

    /**
     * Rows in the search list are Employee objects drawn by ContactListItemView; a new pick is
     * refused once the head already holds maxSelectCount people.
     */
    private void onSearchItemClick(AdapterView<?> parent, View view, int position, long id) {
        Employee employee = (Employee) parent.getItemAtPosition(position);
        if (!employee.mSelect && !canSelectMore()) {
            ToastUtils.showToast(getResources().getString(R.string.sync_max_alert));
        } else {
            employee.select();
            ((ContactListItemView) view).refreshView(employee);
            onSelectionChanged(employee);
            // Emptying the search box after a pick readies it for the next query.
            selectUserHead.searchEditText.setText("");
        }
    }

    /**
     * In sync mode the back button only leaves sync mode; otherwise it closes the activity with a
     * slide-out animation.
     */
    private void onBackClick(View view) {
        if (syncMode) {
            KeyboardUtils.hideKeyboard(new WeakReference<Activity>(mActivity));
            exitSyncMode();
        } else {
            mActivity.finish();
            mActivity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    /**
     * Options are shown by their display text, and onMoreOptionSelected matches the chosen text
     * against the same string resources.
     */
    final void showMoreOptions(List<String> options) {
        BottomPopDialog popDialog = new BottomPopDialog();
        popDialog.setItems(options.toArray(new String[0]));
        popDialog.setListener(option -> onMoreOptionSelected(popDialog, option));
        popDialog.show(getChildFragmentManager(), "show_more_employee_tree");
    }

    /**
     * The popup is dismissed first, then the chosen text is compared with each action's localized
     * label.
     */
    private void onMoreOptionSelected(BottomPopDialog popDialog, String option) {
        popDialog.dismiss();
        if (getResources().getString(R.string.sync_contact_to_mobile).equals(option)) {
            // WRITE_CONTACTS and READ_CONTACTS are requested one after the other; sync mode is
            // entered only when both are granted, and the first denial shows the denied dialog and
            // stops the chain.
            PermissionManager.getInstance().request(this, new String[]{"android.permission.WRITE_CONTACTS"},
                    new PermissionCallback() {
                @Override
                public void onGranted() {
                    PermissionManager.getInstance().request(EmployeeTreeFragment.this, new String[]{"android.permission.READ_CONTACTS"},
                            new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            enterSyncMode();
                        }

                        @Override
                        public void onDenied(String permission) {
                            KeyboardUtils.showPermissionDeniedDialog(getContext(), permission);
                        }
                    });
                }

                @Override
                public void onDenied(String permission) {
                    KeyboardUtils.showPermissionDeniedDialog(getContext(), permission);
                }
            });
        }
        if (getResources().getString(R.string.exit_organization).equals(option)) {
            // The owner only gets a notice and cannot leave; this repeats the owner check that
            // already keeps the option out of buildOptions.
            if (LoginUserInfo.getInstance().getLoginUserId(getActivity()).equals(organization.mOwner)) {
                new AlertDialogBuilder(getActivity(), AlertDialogBuilder.DialogStyle.SIMPLE)
                        .setContent(R.string.admin_not_allow_exit_org).setOkOnly()
                        .show();
            } else {
                new AlertDialogBuilder(getActivity(), AlertDialogBuilder.DialogStyle.SIMPLE)
                        .setContent(R.string.ask_exit_organization)
                        .setOnConfirmListener(dialog -> exitOrganization()).show();
            }
        }
    }

    /**
     * On success the host is closed through finish(); failures go to ErrorHandler.
     */
    private void exitOrganization() {
        CallbackHolder.getInstance().exitOrganization(mActivity, organization.mOrgCode, new CallbackHolder.ExitOrgListener() {
            @Override
            public void onSuccess() {
                finish();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ErrorHandler.handleError(errorCode, errorMsg);
            }
        });
    }

    /**
     * The users returned by MemberSyncManager are not read here; their arrival only triggers a
     * redraw of the search list.
     */
    public void queryUserInfo(List<String> userIds) {
        MemberSyncManager.getInstance().queryUsers(getActivity(), userIds, users -> searchAdapter.notifyDataSetChanged());
    }

    /**
     * The anonymous AsyncTask keeps a reference to the fragment and to the callback until it
     * completes, which is why the lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadOptionsAsync(final AsyncCallback<List<String>> callback) {
        // buildOptions runs on a worker thread, and the result is handed to the callback on the
        // main thread in onPostExecute. Both doInBackground and buildOptionsInBackground bracket
        // their work with MobileDispatcher thread start and end calls.
        AsyncTask<Void, Void, List<String>> computeOptionsAsync = new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... params) {
                MobileDispatcher.CloudwiseThreadStart();
                List<String> options = buildOptionsInBackground(params);
                MobileDispatcher.CloudwiseThreadEnd("android.os.AsyncTask", "doInBackground");
                return options;
            }

            @Override
            protected void onPostExecute(List<String> data) {
                deliverOptions(data);
            }

            protected List<String> buildOptionsInBackground(Void... params) {
                MobileDispatcher.CloudwiseThreadStart();
                List<String> options = buildOptions();
                MobileDispatcher.CloudwiseThreadEnd("android.os.AsyncTask", "doInBackground");
                return options;
            }

            protected void deliverOptions(List<String> data) {
                callback.onResult(data);
            }
        };
        // Runs on the app's ThreadPool executor rather than AsyncTask's default serial executor.
        computeOptionsAsync.executeOnExecutor(ThreadPool.getExecutor());
    }

    /**
     * Runs on a worker thread, so it uses the application context. For example, a non-owner with
     * exit allowed, contact mode 1 and no senior-only rule gets [exit, sync]; the owner in the
     * same setup gets [sync].
     */
    @NonNull
    private List<String> buildOptions() {
        List<String> header = new ArrayList<>();
        header.add(AtworkApplication.appContext.getString(R.string.exit_organization));

        if (canSyncContacts()) {
            header.add(AtworkApplication.appContext.getString(R.string.sync_contact_to_mobile));
        }

        String currentUserId = LoginUserInfo.getInstance().getLoginUserId(AtworkApplication.appContext);
        String owner = organization.mOwner;
        boolean isOwner = currentUserId.equals(owner);

        // The exit label is added first and removed here by string equality, when the user owns
        // the organization or the app config forbids leaving.
        if (isOwner || !AppConfig.getInstance().isExitOrgAllowed()) {
            header.remove(AtworkApplication.appContext.getString(R.string.exit_organization));
        }

        return header;
    }

    /**
     * Sync is offered only in contact mode 1. In an organization marked senior-only, the current
     * user must also have a stored employee record flagged senior; a missing record counts as not
     * senior.
     */
    private boolean canSyncContacts() {
        boolean available = false;
        int mode = AppConfig.getInstance().getContactMode();
        if (1 == mode) {
            Context context = AtworkApplication.appContext;
            available = true;
            // some organizations only let senior employees sync contacts
            if (OrgCache.getInstance().isSeniorOnlySync(context, organization.mOrgCode)) {
                String userId = LoginUserInfo.getInstance().getLoginUserId(context);
                Employee employee = EmployeeStore.getInstance().getEmployee(context, userId, organization.mOrgCode);
                if (null == employee || !employee.senior) {
                    available = false;
                }
            }
        }
        return available;
    }


    /**
     * With three people chosen the button reads ok_with_num filled with "3" in black; with none it
     * goes back to grey with the plain label.
     */
    final void updateOkButton() {
        final int selectNum = selectUserHead.getSelectedContact().size();
        if (selectNum > 0) {
            okButton.setTextColor(getResources().getColor(R.color.common_item_black));
            okButton.setText(getResources().getString(R.string.ok_with_num, selectNum + ""));
        } else {
            okButton.setTextColor(getResources().getColor(R.color.title_bar_rightest_text_gray));
            okButton.setText(getResources().getString(R.string.ok));
        }
    }

    /**
     * The cancel flag is cleared and the dialog reset to 0 before the thread starts. The
     * ContactWriter is built here, on the main thread, from the activity's content resolver, and
     * the thread then uses it.
     */
    final void startSyncContacts() {
        syncCancelled = false;
        progressDialog.show();
        progressDialog.setProgress(0);
        final ContactWriter writer = new ContactWriter(mActivity.getContentResolver());
        new Thread(() -> syncContacts(writer)).start();
    }

    /**
     * Waits 500 ms, then writes each chosen contact in order. Cancelling returns without sending
     * message 24, so no result dialog appears and sync mode stays on.
     */
    private void syncContacts(ContactWriter writer) {
        try {
            Thread.sleep(500L);
            int syncedCount = 0;
            failedContacts.clear();
            List<ShowListItem> contacts = selectUserHead.getSelectedContact();
            for (ShowListItem contact : contacts) {
                if (syncCancelled) {
                    return;
                }
                // Progress counts successes only: with 10 contacts and one failure, the bar
                // reaches 90 at most. A failed contact is recorded for the failed-record screen.
                if (writer.writeContact(contact)) {
                    syncedCount++;
                    // 23: progress update
                    Message message = Message.obtain();
                    message.what = 23;
                    message.arg1 = syncedCount;
                    // arg2 is the total, which is not zero here because the loop is running, so
                    // SyncHandler's division by it is defined.
                    message.arg2 = contacts.size();
                    syncHandler.sendMessage(message);
                } else {
                    failedContacts.add(contact);
                }
            }
            // 24: sync finished, arg2 holds the failed count
            Message message = Message.obtain();
            message.arg1 = syncedCount;
            message.arg2 = failedContacts.size();
            message.what = 24;
            // Sent even when every write failed, with arg1 as 0 and arg2 as the number of
            // failures.
            syncHandler.sendMessage(message);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }



    /**
     * An item is in one of three states. An expanded item collapses. A loaded but collapsed item
     * expands from its cached children. An item never loaded fetches its children first.
     */
    private void toggleExpand(final TreeItem item) {
        if (item.expand) {
            item.expand = false;
            refresh();
        } else if (item.loaded) {
            item.expand = true;
            refresh();
        } else {
            final String orgId = item.id;
            final int level = item.level;
            loadingDialog.show();
            // Items are selectable in every mode except NO_SELECT; the senior filter is passed as
            // it is, and may be null.
            EmployeeQuery query = EmployeeQuery.newQuery().setSelectable(UserSelectActivity.SelectMode.NO_SELECT == selectMode ? false : true).setMandatorySenior(mandatorySenior);
            CallbackHolder.getInstance().loadChildren(AtworkApplication.appContext, organization.mOrgCode, orgId, level, query, new OrganizationApi.DepartmentsCallback() {
                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    loadingDialog.dismiss();
                    if (!ErrorHandler.isKnownError(errorCode)) {
                        ToastUtils.showToast(R.string.network_not_good);
                    }
                }

                @Override
                public void onSuccess(List<EmployeesTreeResponseJson.Department> departments) {
                    // Only departments reach this branch, since employee rows never call
                    // toggleExpand. The first returned department stands for this one, and its
                    // children and employees are copied over.
                    final EmployeesTreeResponseJson.Department department = (EmployeesTreeResponseJson.Department) item;
                    department.children = departments.get(0).children;
                    for(EmployeesTreeResponseJson.Department dep : department.children){
                        // New children take on the parent's checked state, so the rows under a
                        // checked department appear checked.
                        dep.selected = item.selected;
                    }
                    department.employees = departments.get(0).employees;
                    for(EmployeesTreeResponseJson.Employee emp : department.employees){
                        emp.selected = item.selected;
                    }
                    // Marking it loaded means later toggles expand from memory without asking
                    // again.
                    item.expand = true;
                    item.loaded = true;
                    refresh();
                    loadingDialog.dismiss();
                }
            });
        }
    }


    /**
     * Acts only in NO_SELECT mode, where it fetches the full user record before opening the
     * profile.
     */
    private void showPersonalInfo(EmployeesTreeResponseJson.Employee employee) {
        if (UserSelectActivity.SelectMode.NO_SELECT.equals(selectMode)) {
            com.selnotro.atwork.manager.UserManager.getInstance().queryUser(mActivity, employee.userId,
                    employee.domainId, new UserApi.UserInfoCallback() {
                @Override
                public void onSuccess(@NonNull User user) {
                    // The callback can come after the fragment has left its activity, so nothing
                    // is started when there is none.
                    Context context = getActivity();
                    if (null != context) {
                        Intent intent = PersonalInfoActivity.newIntent(getActivity(), user);
                        startActivity(intent);
                    }
                }
                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    ErrorHandler.handleError(errorCode, errorMsg);
                }
            });
        }
    }




    private void init() {
        boolean checked = false;
        // A missing mode argument becomes NO_SELECT here, before bindListeners and the other mode
        // checks read it.
        if (selectMode == null) {
            selectMode = UserSelectActivity.SelectMode.NO_SELECT;
        }
        if (UserSelectActivity.SelectMode.SELECT.equals(selectMode) || UserSelectActivity.SelectMode.SEND_MESSAGES.equals(selectMode)) {
            checked = true;
            if (mActivity instanceof UserSelectActivity) {
                preSelectedIds = ((UserSelectActivity) mActivity).getPreSelectedIds();
            }
        }
        // The search header is added before setAdapter, the order ListView requires on older
        // Android versions.
        if (UserSelectActivity.SelectMode.NO_SELECT.equals(selectMode)) {
            treeListView.addHeaderView(searchHead);
        }
        // checked tells the adapter to draw checkboxes, which happens only in the two picking
        // modes.
        treeAdapter = new EmployeeTreeAdapter(mActivity, checked, organization, this);
        searchAdapter = new ContactAdapter(mActivity, true);
        treeListView.setAdapter(treeAdapter);
        searchListView.setAdapter(searchAdapter);

        loadTopOrganizations();

        // A watermark is applied to the tree unless the organization's watermark type is "none",
        // in any case.
        if (!"none".equalsIgnoreCase(OrgCache.getInstance().getWatermarkType(organization.mOrgCode))) {
            WatermarkUtil.applyWatermark(mActivity, treeListView, organization.mOrgCode);
        }
    }

    /**
     * Creates a new loading dialog each call and asks for the root level using id "-1" and level
     * 0. On success treeItems is replaced with the returned departments and the list is rebuilt.
     */
    public void loadTopOrganizations() {
        loadingDialog = new BlockingLoadingDialog(mActivity);
        loadingDialog.show();
        EmployeeQuery query = EmployeeQuery.newQuery().setSelectable(UserSelectActivity.SelectMode.NO_SELECT != selectMode).setMandatorySenior(mandatorySenior);
        CallbackHolder.getInstance().loadChildren(AtworkApplication.appContext, organization.mOrgCode, "-1", 0, query, new OrganizationApi.DepartmentsCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                loadingDialog.dismiss();
                if (!ErrorHandler.isKnownError(errorCode)) {
                    ToastUtils.showToast(R.string.network_not_good);
                }
            }
            @Override
            public void onSuccess(List<EmployeesTreeResponseJson.Department> departments) {
                treeItems.clear();
                for (TreeItem treeItem : departments) {
                    treeItems.add(treeItem);
                }
                refresh();
                loadingDialog.dismiss();
            }
        });

    }

    public void clearTree(){
        treeAdapter.clear();
    }

    /**
     * Also writes the organization back into the arguments, so that a recreated fragment reads the
     * new one in onCreate.
     */
    public void setOrganization(Organization organization) {
        this.organization = organization;
        if (getArguments() != null) {
            getArguments().putParcelable(EmployeeTreeActivity.EXTRA_DATA_ORG, this.organization);
        }
        if (null != this.treeAdapter) {
            this.treeAdapter.setOrganization(this.organization);
        }
    }

    /**
     * Takes the current selection from the host first, then clears the adapter and adds each root
     * again with its expanded descendants. Any checked state not backed by an id list is
     * recomputed by addTreeItem during that pass.
     */
    public void refresh() {
        if (mActivity instanceof UserSelectActivity) {
            selectedIds = ((UserSelectActivity) mActivity).getSelectedIds();
        } else if (mActivity instanceof EmployeeTreeActivity) {
            selectedIds = getSelectedContact();
        }

        if (null != treeAdapter) {
            treeAdapter.clear();
        }

        for (TreeItem treeItem : treeItems) {
            treeItem.top = true;
            addTreeItem(treeItem, true);
        }
    }

    /**
     * Returns the ids of everyone held in selectUserHead; an empty head gives an empty list.
     */
    public List<String> getSelectedContact() {
        List<String> userIds = new ArrayList<>();
        for (ShowListItem item : selectUserHead.getSelectedContact()) {
            userIds.add(item.getId());
        }
        return userIds;
    }

    /**
     * Used after a sync ends. It unchecks every department whose employees were fetched, along
     * with their sub-departments, and tells the observers to deselect everyone in the head.
     * SyncHandler calls it before exitSyncMode, which clears the observers.
     */
    public void applySelectionResult() {
        List<ShowListItem> users = selectUserHead.getSelectedContact();
        for (EmployeesTreeResponseJson.Department department : employeeCache.keySet()) {
            setSubtreeSelected(department, false);
        }
        notifySelectionObservers(users, false);
    }

    /**
     * Appends the item and then, only if it is expanded, its children depth-first, giving the flat
     * order the ListView shows. Example: a root with one expanded sub-department adds root,
     * sub-department, then that sub-department's rows.
     */
    private void addTreeItem(TreeItem treeItem, boolean isTop) {
        if (treeItem instanceof EmployeesTreeResponseJson.Employee) {
            EmployeesTreeResponseJson.Employee employee = (EmployeesTreeResponseJson.Employee) treeItem;
            // An employee is checked if its id appears in any of four sources: pre-selected ids,
            // the host's selected ids, the request's employees or selectedUsers. So a flag set on
            // the item alone does not survive a refresh.
            treeItem.selected = preSelectedIds.contains(employee.userId) || selectedIds.contains(employee.userId);
            if(employeeListRequest != null && !ListUtils.isEmpty(employeeListRequest.employees)) {
                for (Employee employee1 : employeeListRequest.employees) {
                    if(employee1.getId().equals(employee.userId)) {
                        treeItem.selected = true;
                        break;
                    }
                }
            }
            if(!ListUtils.isEmpty(selectedUsers)) {
                for (User user : selectedUsers) {
                    if(user.getId().equals(employee.userId)) {
                        treeItem.selected = true;
                        break;
                    }
                }
            }
            // When hideMe is on, only the logged-in user's row is skipped; departments are always
            // added.
            if(!hideMe) {
                treeAdapter.add(treeItem);
            } else {
                if(!employee.userId.equals(LoginUserInfo.getInstance().getLoginUserId(mActivity))) {
                    treeAdapter.add(treeItem);
                }
            }
        } else {
            treeAdapter.add(treeItem);
        }



        if (treeItem.expand) {
            List<String> userIds = new ArrayList<>();
            //层级结构
            for (TreeItem child : treeItem.getChildren()) {
                // Direct children of a root get top set to true, because the root's call passes
                // isTop as true; deeper rows get false, because their parents are added with
                // false.
                child.top = isTop;
                addTreeItem(child, false);

                if (child instanceof EmployeesTreeResponseJson.Employee) {
                    EmployeesTreeResponseJson.Employee employee = (EmployeesTreeResponseJson.Employee) child;
                    if (!expandedIds.contains(employee.userId)) {
                        userIds.add(employee.userId);
                    }
                }
            }

            // Ids are recorded before the query, so later refreshes do not ask again. The list may
            // be empty when every employee here was already seen, and the redraw runs on the
            // query's callback.
            expandedIds.addAll(0, userIds);

            MemberSyncManager.getInstance().queryUsers(mActivity, userIds, users -> {
                if (null != treeAdapter) {
                    treeAdapter.notifyDataSetChanged();
                }
            });

        }
    }

    /**
     * Every top-level entry is cast to Department, which holds because loadTopOrganizations only
     * stores departments. Each employee with the item's id anywhere in the tree is checked.
     */
    @Override
    public void onItemSelected(ShowListItem item) {
        for (TreeItem treeChild : treeItems) {
            setItemSelected((EmployeesTreeResponseJson.Department) treeChild, item, true);
        }
        refresh();
    }

    @Override
    public void onItemDeselected(ShowListItem item) {
        // Removing the item from both request lists stops addTreeItem from forcing it back on; the
        // removal depends on the list elements' equals matching the given item.
        if(employeeListRequest != null && !ListUtils.isEmpty(employeeListRequest.employees)) {
            employeeListRequest.employees.remove(item);
        }
        if(!ListUtils.isEmpty(selectedUsers)) {
            selectedUsers.remove(item);
        }
        for (TreeItem treeChild : treeItems) {
            setItemSelected((EmployeesTreeResponseJson.Department) treeChild, item, false);
        }
        refresh();
    }

    @Override
    public void onItemsSelected(List<? extends ShowListItem> item) {
        for (TreeItem treeChild : treeItems) {
            setSelectedInList((EmployeesTreeResponseJson.Department) treeChild, item, true);
        }
        refresh();
    }

    @Override
    public void onItemsDeselected(List<? extends ShowListItem> item) {
        for (TreeItem treeChild : treeItems) {
            setSelectedInList((EmployeesTreeResponseJson.Department) treeChild, item, false);
        }
        refresh();
    }

    /**
     * Employees directly in this department are matched against every item; each child department
     * then gets one setItemSelected pass per item.
     */
    private void setSelectedInList(EmployeesTreeResponseJson.Department department, List<? extends ShowListItem> items, boolean selected) {
        for (EmployeesTreeResponseJson.Employee employeesTree : department.employees) {
            for (ShowListItem item : items) {
                if (employeesTree.userId.equals(item.getId())) {
                    employeesTree.selected = selected;
                }
            }
        }
        for (EmployeesTreeResponseJson.Department departmentChild : department.children) {
            for (ShowListItem item : items) {
                setItemSelected(departmentChild, item, selected);
            }
        }
    }

    /**
     * Sets the flag on every employee with that id throughout the subtree, so a person listed in
     * several departments changes everywhere at once.
     */
    private void setItemSelected(EmployeesTreeResponseJson.Department department, ShowListItem item, boolean selected) {
        for (EmployeesTreeResponseJson.Employee employeesTree : department.employees) {
            if (item.getId().equals(employeesTree.userId)) {
                employeesTree.selected = selected;
            }
        }
        for (EmployeesTreeResponseJson.Department departmentChild : department.children) {
            setItemSelected(departmentChild, item, selected);
        }
    }

    /**
     * Toggles a department: the target state is the opposite of its current isSelected().
     * Employees cached from an earlier toggle are applied at once, without a fetch.
     */
    @Override
    public void onDeptSelected(final EmployeesTreeResponseJson.Department department) {
        if (employeeCache.containsKey(department)) {
            applyDepartmentSelection(department, employeeCache.get(department), !department.isSelected());
        } else {
            if (null != mActivity) {
                loadingDialog.show();
            }
            // Size limits are checked only when checking a department, using its allEmployeeCount,
            // and before any employees are fetched.
            if (!department.isSelected()) {
                if (mActivity instanceof UserSelectActivity && exceedsSelectLimit(department)) {
                    ActionDispatcher.dispatch((UserSelectActivity) mActivity, selectAction);
                    loadingDialog.dismiss();
                    return;
                } else if (mActivity instanceof EmployeeTreeActivity && syncMode && exceedsMaxCount(department)) {
                    ToastUtils.showToast(getResources().getString(R.string.sync_max_alert));
                    loadingDialog.dismiss();
                    return;
                }
            }
            // For a multi-select UserSelectActivity that is checking a department, the method
            // stops here when departments are selectable or the department has more than one
            // employee; only a department with at most one employee reaches the fetch in that
            // case.
            if (mActivity instanceof UserSelectActivity && ((UserSelectActivity) mActivity).isMultiSelect()
                    && !department.isSelected()) {
                if (((UserSelectActivity) mActivity).isDepartmentSelectable()
                        || 1 < department.allEmployeeCount) {
                    loadingDialog.dismiss();
                    return;
                }
            }
            EmployeeQuery query = EmployeeQuery.newQuery().setSelectable(UserSelectActivity.SelectMode.NO_SELECT == selectMode ? false : true).setMandatorySenior(mandatorySenior);
            CallbackHolder.getInstance().loadEmployees(mActivity, organization.mOrgCode, department.id, query, new OrganizationApi.EmployeesCallback() {
                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    loadingDialog.dismiss();
                    if (!ErrorHandler.isKnownError(errorCode)) {
                        ToastUtils.showToast(R.string.network_not_good);
                    }
                }

                @Override
                public void onSuccess(List<Employee> employees) {
                    // The fetched list is stored after it is applied, even if the apply was
                    // refused, so the next toggle skips the network.
                    applyDepartmentSelection(department, employees, !department.isSelected());
                    employeeCache.put(department, employees);
                    loadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * The current user is removed first when hideMe is on; this changes the given list, which may
     * be the cached one. A UserSelectActivity host checks its own limit, then updates the subtree
     * and the activity. In sync mode the fragment checks its 500 cap and tells the observers.
     * Other hosts, and EmployeeTreeActivity outside sync mode, are left unchanged.
     */
    void applyDepartmentSelection(EmployeesTreeResponseJson.Department department, List<Employee> employees, boolean selected) {
        removeSelfFromList(employees);
        if (mActivity instanceof UserSelectActivity) {
            UserSelectActivity activity = (UserSelectActivity) mActivity;
            if (selected && !activity.canSelectAll(employees)) {
                ActionDispatcher.dispatch(activity, selectAction);
                return;
            }
            setSubtreeSelected(department, selected);
            activity.updateSelection(employees, selected);
        } else if (mActivity instanceof EmployeeTreeActivity && syncMode) {
            if (selected && !canSelectAll(employees)) {
                ToastUtils.showToast(mActivity.getResources().getString(R.string.sync_max_alert));
            } else {
                setSubtreeSelected(department, selected);
                notifySelectionObservers(employees, selected);
                updateOkButton();
            }
        }
    }

    /**
     * Only the first entry matching the current user is removed; nothing changes when hideMe is
     * off.
     */
    private void removeSelfFromList(List<Employee> listUsers){
       if(hideMe) {
           Employee employee = null;
           for (Employee employee1 : listUsers) {
               if (User.isCurrentUser(AtworkApplication.appContext, employee1.userId)) {
                   employee = employee1;
                   break;
               }
           }
           if (employee != null) {
               listUsers.remove(employee);
           }
       } else return;
    }

    /**
     * The local limit hides the static field: 500 for discussion and for any other action, and
     * VOIP_MAX_MEMBER_COUNT for VOIP. The comparison is strict, so a 500-person discussion
     * department passes.
     */
    private boolean exceedsSelectLimit(EmployeesTreeResponseJson.Department department) {
        int maxSelectCount = UserSelectActivity.SelectAction.DISCUSSION.equals(selectAction) ? 500
                : UserSelectActivity.SelectAction.VOIP.equals(selectAction) ?
                AtworkConstants.VOIP_MAX_MEMBER_COUNT :
                500;

        return maxSelectCount < department.allEmployeeCount;
    }

    private boolean exceedsMaxCount(EmployeesTreeResponseJson.Department department) {
        return 500 < department.allEmployeeCount;
    }

    /**
     * Only department flags change here; employee rows get their checked state from the observers
     * and from the id lists on refresh.
     */
    private void setSubtreeSelected(EmployeesTreeResponseJson.Department department, boolean selected) {
        department.selected = selected;
        for (EmployeesTreeResponseJson.Department child : department.children) {
            setSubtreeSelected(child, selected);
        }
    }

    /**
     * Asks whether one more fits: with 499 chosen, 499 + 1 is not above 500, so true; with 500
     * chosen, false.
     */
    public boolean canSelectMore() {
        if (selectUserHead.getSelectedNum() + 1 > maxSelectCount) {
            return false;
        }
        return true;
    }

    /**
     * Counts only employees not yet in the head, and stops as soon as the running total passes the
     * cap. Example: 495 chosen and a list of 10 with 3 already chosen; the sixth new person makes
     * 501, so the result is false. An empty list returns true.
     */
    public boolean canSelectAll(List<Employee> employees){
        int unselectedNum = 0;
        for (Employee employee : employees) {
            if (!selectUserHead.containsUser(employee)) {
                unselectedNum ++;
                if (selectUserHead.getSelectedNum() + unselectedNum > maxSelectCount) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The head is registered before this fragment, so on every change the head updates first and
     * the tree flags after it. The head's search is limited to this organization.
     */
    public void enterSyncMode() {
        syncMode = true;
        treeAdapter.setSelectedMode(true);
        treeListView.removeHeaderView(searchHead);
        titleBarTitle.setText(getResources().getText(R.string.sync_contact_to_mobile));
        selectionObservers.add(selectUserHead);
        selectionObservers.add(this);
        selectUserHead.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
        searchMoreView.setVisibility(View.GONE);

        updateOkButton();

        selectUserHead.setSearchModeAndOrgCodes(ListUtils.toSingletonList(organization.mOrgCode), SelectUserHead.SelectUserHeadType.getDefault());
    }

    /**
     * Undoes enterSyncMode and drops every observer. The "more" button is shown again based only
     * on contact mode, unlike reloadContacts, which also needs a non-empty option list.
     */
    public void exitSyncMode() {
        syncMode = false;
        treeAdapter.setSelectedMode(false);
        titleBarTitle.setText(mActivity.getResources().getText(R.string.contact_tree_title));
        treeListView.addHeaderView(searchHead);
        selectionObservers.clear();
        selectUserHead.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        okButton.setVisibility(View.GONE);
        int contactMode = AppConfig.getInstance().getContactMode();
        if (1 == contactMode) {
            searchMoreView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes a batch to each observer as select or deselect; outside sync mode the list is empty
     * and nothing happens.
     */
    public void notifySelectionObservers(List<? extends ShowListItem> employees, boolean selected) {
        for (SelectUserListener listener : selectionObservers) {
            if (selected) {
                listener.onItemsSelected(employees);
            } else {
                listener.onItemsDeselected(employees);
            }
        }
    }

    /**
     * The item's own isSelect() decides whether observers receive a select or a deselect, so the
     * caller must toggle the item before calling.
     */
    @Override
    public void onSelectionChanged(ShowListItem showListItem) {
        for (SelectUserListener listener : selectionObservers) {
            if (showListItem.isSelect()) {
                listener.onItemSelected(showListItem);
            } else {
                listener.onItemDeselected(showListItem);
            }
        }

        updateOkButton();
    }

    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }


    /**
     * Static, holding the fragment only through a WeakReference, so that messages still in the
     * queue do not keep a finished fragment in memory.
     */
    public static class SyncHandler extends Handler {

        private WeakReference<EmployeeTreeFragment> fragmentRef;

        public SyncHandler(EmployeeTreeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            EmployeeTreeFragment fragment = fragmentRef.get();
            // Messages that arrive after the fragment has been collected are dropped.
            if (null != fragment) {
                switch (msg.what) {
                    // progress update
                    case 23:
                        // Integer percent: 3 of 8 written gives 300 / 8 = 37.
                        fragment.progressDialog.setProgress(msg.arg1 * 100 / msg.arg2);
                        break;
                    // sync finished
                    case 24:
                        // The selection is reset while the observers are still registered, since
                        // exitSyncMode clears them. Dismissing the dialog next also sets
                        // syncCancelled, which has no effect because the thread has already
                        // finished.
                        fragment.applySelectionResult();
                        fragment.exitSyncMode();
                        fragment.progressDialog.dismiss();
                        AlertDialogBuilder builder = new AlertDialogBuilder(fragment.mActivity, AlertDialogBuilder.DialogStyle.SIMPLE);
                        builder.setContent(fragment.getResources().getString(R.string.sync_finish, msg.arg1 + "", msg.arg2 + ""))
                                .setPositiveText(fragment.getResources().getString(R.string.ok));
                        // With no failures the result dialog has only an OK button; otherwise its
                        // confirm button opens the list of contacts that failed.
                        if (msg.arg2 == 0) {
                            builder.setOkOnly();
                        } else {
                            builder.setPositiveText(fragment.getResources().getString(R.string.sync_check_fail_record))
                                    .setNegativeText(fragment.getResources().getString(R.string.ok))
                                    .setOnConfirmListener(dialog -> fragment.startActivity(
                                            SyncContactFailedActivity.newIntent(fragment.mActivity, fragment.failedContacts)));
                        }
                        builder.show();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
