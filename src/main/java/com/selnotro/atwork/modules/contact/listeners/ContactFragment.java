/*
 * Shows the contact tab as a ListView whose rows are users from the shared ContactCache, with
 * header views above them: recent sessions, shortcut heads, organization heads,
 * pending-application heads and a contact title. The select mode read from the arguments decides
 * which headers appear and what clicks do. In NO_SELECT, clicks open detail screens; in SELECT and
 * SEND_MESSAGES, they report to a host UserSelectActivity. Organization lists arrive from a local
 * query and then a remote update check, and each arrival rebuilds orgHeads and runs
 * refreshHeaders, which removes every header, detaches the adapter, re-adds the headers in a fixed
 * order and reattaches it. Contacts flow through loader 0 into the cache and then through
 * refreshContactList into the adapter, while local broadcasts let other code force a reload
 * between onCreate and onDestroy.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.core.event.ActivityEvent;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.api.sdk.organization.OrganizationApi;
import com.selnotro.atwork.api.sdk.organization.responseModel.OrgApplyingCheckResponseJson;
import com.selnotro.atwork.broadcast.NetworkBroadcastReceiver;
import com.selnotro.atwork.component.TitleItemView;
import com.selnotro.atwork.component.UnreadImageView;
import com.selnotro.atwork.component.listview.ScrollListener;
import com.selnotro.atwork.manager.AnalyticsManager;
import com.selnotro.atwork.manager.CallbackHolder;
import com.selnotro.atwork.manager.ContactRefresher;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.infrastructure.config.OrgCache;
import com.selnotro.atwork.infrastructure.beeworks.BeeworksConfigHolder;
import com.selnotro.atwork.infrastructure.support.FeatureSwitch;
import com.selnotro.atwork.infrastructure.support.ThreadPool;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.LogUtils;
import com.selnotro.atwork.infrastructure.utils.NetworkUtils;
import com.selnotro.atwork.modules.app.activity.AppListActivity;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.app.model.WebViewControlAction;
import com.selnotro.atwork.modules.chat.component.SessionItemView;
import com.selnotro.atwork.modules.contact.adapter.ContactAdapter;
import com.selnotro.atwork.modules.contact.activity.EmployeeTreeActivity;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.contact.cache.ContactCache;
import com.selnotro.atwork.modules.contact.component.ContactHeadView;
import com.selnotro.atwork.modules.contact.component.ContactTitleView;
import com.selnotro.atwork.modules.contact.loader.ContactLoader;
import com.selnotro.atwork.modules.friend.activity.MyFriendsActivity;
import com.selnotro.atwork.modules.group.activity.DiscussionListActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity.SelectAction;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity.SelectMode;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity.SendMode;
import com.selnotro.atwork.modules.group.component.SelectUserHead;
import com.selnotro.atwork.modules.group.listener.SelectUserListener;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.main.helper.NetworkBanner;
import com.selnotro.atwork.modules.search.model.SearchCategory;
import com.selnotro.atwork.support.BaseTabFragment;
import com.selnotro.atwork.tab.manager.TabManager;
import com.selnotro.atwork.utils.ActionDispatcher;
import com.selnotro.atwork.utils.ErrorHandler;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.selnotro.atwork.utils.statusbar.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import static com.selnotro.atwork.modules.group.activity.UserSelectActivity.SelectMode.NO_SELECT;
import static com.selnotro.atwork.modules.group.activity.UserSelectActivity.SelectMode.SELECT;
import static com.selnotro.atwork.modules.group.activity.UserSelectActivity.SelectMode.SEND_MESSAGES;

public class ContactFragment extends BaseTabFragment implements LoaderManager.LoaderCallbacks<List<User>>, NetworkBroadcastReceiver.NetworkListener, SelectUserListener {

    private static final String TAG = ContactFragment.class.getSimpleName();

    boolean fromContact;
    boolean fromCordova;
    /**
     * Taken from the arguments and set to NO_SELECT when absent; it gates header choice, click
     * handling and both organization requests.
     */
    SelectMode selectMode;
    private SendMode sendMode;
    SelectAction selectAction;

    /**
     * Users preselected by the caller; onContactsLoaded merges them into every loaded list.
     */
    private List<User> selectedContacts;

    private boolean showTitleBar;

    private View titleBar;
    private ImageView searchIcon;
    private UnreadImageView unreadImage;

    private NetworkBanner titleBarHelper;

    private ListView listView;
    /**
     * Filled by SessionLoadTask; getVisibleSessions decides how many of these are shown as
     * headers.
     */
    List<SessionItemView> sessionViews;
    /**
     * Organization and applying heads currently added as headers, kept so removeAllHeaders can
     * take the same view objects out before a rebuild.
     */
    private List<ContactHeadView> displayedHeads;
    List<Organization> organizations;
    /**
     * Last list from checkApplyingOrgs, compared with each new result so heads are rebuilt only
     * when it changes.
     */
    private List<OrgApplyingCheckResponseJson.ApplyingOrg> applyingOrgs;
    private List<ContactHeadView> applyingHeads;
    ContactAdapter contactAdapter;

    private View sessionTitle;
    private View blankTitle;
    private View contactTitle;
    private View orgTitle;
    private ContactHeadView friendHead;
    private ContactHeadView inviteHead;
    private TitleItemView moreSessionView;
    private ContactHeadView discussionHead;
    private ContactHeadView serviceAppHead;

    /**
     * Stays null until the first organization list arrives; refreshOrgHeads replaces it with new
     * views on every arrival.
     */
    List<ContactHeadView> orgHeads;
    /**
     * Number of times "more sessions" was clicked; it is never reset here.
     */
    int pageIndex;
    /**
     * Set by setUserVisibleHint; checkApplyingOrgs and loadOrganizations do nothing while it is
     * false.
     */
    private boolean userVisible;
    private TextView mTitleView;


    /**
     * Static, so every instance shares one user list; onContactsLoaded clears and refills it.
     */
    private static ContactCache contactManager = ContactCache.getInstance();
    /**
     * Handles the two actions that sendContactDataChanged and sendOrgRefresh broadcast: a contact
     * change forces the loader, and an organization refresh re-queries local organizations.
     */
    private BroadcastReceiver dataChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("CONTACT_DATA_CHANGED".equals(intent.getAction())) {
                reloadContacts();

            } else if ("REFRESH_ORGANIZATION".equals(intent.getAction())) {
                requestOrganizations();
            }
        }
    };
    List<ChatSession> sessionEntries = new ArrayList<>();

    /**
     * Creates the lists that SessionLoadTask and the header code write to, so they exist before
     * any view does; organizations and orgHeads are left null.
     */
    public ContactFragment() {
        displayedHeads = new ArrayList<>();
        pageIndex = 0;
        userVisible = false;
        sessionViews = new ArrayList<>();
        applyingOrgs = new ArrayList<>();
        applyingHeads = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 不随着Activity销毁而销毁实例
        setRetainInstance(true);

        // Paired with the unregister in onDestroy; with a retained instance, both run once per
        // fragment rather than once per activity recreation.
        registerDataReceiver();

        if (getArguments() != null) {
            selectMode = ((SelectMode) getArguments().getSerializable("DATA_SELECTED_MODE"));
            selectAction = (SelectAction) getArguments().getSerializable("DATA_SELECT_ACTION");

            fromCordova = getArguments().getBoolean("fromcordova", false);
            fromContact = getArguments().getBoolean("contact", false);

            sendMode = (SendMode) getArguments().getSerializable("DATA_SEND_MODE");
            selectedContacts = getArguments().getParcelableArrayList("SELECT_CONTACTS_CALLBACK");

            // The true default applies only when arguments exist; without arguments, the field
            // stays false and onViewCreated hides the title bar.
            showTitleBar = getArguments().getBoolean("SHOW_TITLE_BAR", true);
        }

        // Covers both missing arguments and arguments without the mode key.
        if (selectMode == null) {
            selectMode = NO_SELECT;
        }
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);

        titleBar = view.findViewById(R.id.contact_title_bar);

        mTitleView = (TextView) titleBar.findViewById(R.id.title_bar_main_title);

        unreadImage = titleBar.findViewById(R.id.unread_imageview);
        searchIcon = titleBar.findViewById(R.id.iv_search);
        titleBarHelper = new NetworkBanner(titleBar);

        listView = (ListView) view.findViewById(R.id.contact_list_view);

        // Only SELECT counts as selecting for the adapter; SEND_MESSAGES builds it as
        // non-selecting.
        boolean isSelect = SelectMode.SELECT.equals(selectMode);
        contactAdapter = new ContactAdapter(getActivity(), isSelect);

        contactTitle = new ContactTitleView(getActivity(), R.string.avatar_contact);
        orgTitle = new ContactTitleView(getActivity(), R.string.contact_org_title);
        // Built with -1 instead of a string resource; addTopHeaders adds it first and removes it
        // again when no shortcut follows.
        blankTitle = new ContactTitleView(getActivity(), -1);
        sessionTitle = new ContactTitleView(getActivity(), R.string.latest_sessions);
        moreSessionView = new TitleItemView(getActivity());
        moreSessionView.setTitle(getResources().getString(R.string.more_chat_session));
        moreSessionView.setCenteredWithMargin();

        // These heads are only created here; refreshHeaders adds them to the list and
        // initListeners binds their clicks.
        discussionHead = ContactHeadView.createIconHead(getActivity(), R.mipmap.icon_group_chat, getResources().getString(R.string.title_discussion));
        serviceAppHead = ContactHeadView.createIconHead(getActivity(), R.mipmap.icon_service_app, getResources().getString(R.string.my_service_app));
        inviteHead = ContactHeadView.createIconHead(getContext(), R.mipmap.icon_contact_invite, getString(R.string.contacts_invite));

        friendHead = ContactHeadView.createIconHead(getContext(), R.mipmap.icon_my_friend, getString(R.string.workplus_friends));

        listView.setDivider(null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleBar.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);

        // Emptying this makes orgs.size() differ from applyingHeads.size() in checkApplyingOrgs,
        // so applying heads are built again for the new view hierarchy even if the org list is
        // unchanged.
        applyingHeads.clear();
        requestOrganizations();

        // Only the send-messages picker lists recent sessions; the task calls refreshHeaders when
        // it finishes.
        if (SEND_MESSAGES.equals(selectMode)) {
            loadSessions();
        }

        // The adapter is configured before it is attached, so the first draw already uses these
        // flags.
        contactAdapter.setShowSelectBox(false);
        contactAdapter.setShowLetterIndex(true);
        contactAdapter.setSource(fromCordova, fromContact);
        listView.setAdapter(contactAdapter);

        initListeners();

        titleBarHelper.init(mActivity);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
        updateTitle();
        // With no organizations yet, the local query runs first and itself triggers the remote
        // check; otherwise only the remote update check is needed.
        if (ListUtils.isEmpty(organizations)) {
            requestOrganizations();
        } else {
            loadOrganizations();
        }
        checkApplyingOrgs();
        // Forces the contact loader so the cache is refilled every time the fragment starts.
        reloadContacts();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Pushes whatever the cache already holds into the adapter before loadContacts possibly
        // fetches newer data.
        refreshContactList();
        loadContacts();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {

        unregisterDataReceiver();

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onOrganizationChanged() {
        // removeAllHeaders removes the invite and friend heads only while their flags are enabled,
        // so they are taken out here unconditionally before requestOrganizations rebuilds every
        // header.
        applyingHeads.clear();
        listView.removeHeaderView(friendHead);
        listView.removeHeaderView(inviteHead);
        requestOrganizations();
    }

    @Override
    public void onRefreshHeaders() {
        refreshHeaders(orgHeads);
    }

    public void unregisterDataReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dataChangedReceiver);
    }

    public void registerDataReceiver() {
        // These action strings must match the ones used in onReceive and in the two static
        // senders.
        IntentFilter intentFilter = new IntentFilter("CONTACT_DATA_CHANGED");
        intentFilter.addAction("REFRESH_ORGANIZATION");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dataChangedReceiver, intentFilter);
    }


    /**
     * Any instance registered at that moment forces its contact loader.
     */
    public static void sendContactDataChanged(Context context) {
        Intent intent = new Intent("CONTACT_DATA_CHANGED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendOrgRefresh(Context context) {
        Intent intent = new Intent("REFRESH_ORGANIZATION");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        StatusBarUtils.applyStatusBar(getActivity());
        // This hint can arrive before onCreateView has built the banner, hence the null check.
        if (titleBarHelper != null) {
            titleBarHelper.setNetworkAvailable(NetworkUtils.isNetworkAvailable(AtworkApplication.appContext));
        }

        // Must be set before the calls below, because loadOrganizations and checkApplyingOrgs read
        // it.
        userVisible = isVisibleToUser;

        if (isVisibleToUser) {
            AnalyticsManager.getInstance().logEvent(getActivity(), "CONTACT_FRAGMENT_SET_USER_VISIBLE_HINT");

            // Same choice as in onStart: query local organizations when none are held, otherwise
            // check the server for updates.
            if (ListUtils.isEmpty(organizations)) {
                requestOrganizations();
            } else {
                loadOrganizations();
            }
            KeyboardUtils.hideKeyboard(mActivity);

            updateTabInfo();

            checkApplyingOrgs();

            ContactRefresher.getInstance().checkRefresh(mActivity, 0L);
            loadContacts();
        }
    }


    private void loadContacts() {
        // The callback only redraws the adapter, which shows the list last passed by
        // refreshContactList; the users argument is not used.
        if (AppConfig.getInstance().isContactSyncEnabled()) {
            contactManager.fetchUsers(mActivity, users -> contactAdapter.notifyDataSetChanged());
        }
    }

    public void checkApplyingOrgs() {
        // Pending applications matter only on the plain contact tab while it is visible.
        if (userVisible && NO_SELECT.equals(selectMode)) {
            OrganizationApi.getInstance().checkApplyingOrgs(getActivity(), new OrganizationApi.OrganizationCallback() {
                @Override
                public void onFail(int errorCode, String errorMsg) {
                    ErrorHandler.handleError(errorCode);
                }

                @Override
                public void onSuccess(List<OrgApplyingCheckResponseJson.ApplyingOrg> orgs) {
                    // A rebuild happens when the count differs, when some returned org is not
                    // already held, or when the head count no longer matches. For example, with
                    // [A,B] stored and [A,B] returned but applyingHeads emptied by onViewCreated,
                    // 2 != 0 forces the rebuild.
                    if (applyingOrgs.size() != orgs.size() || !applyingOrgs.containsAll(orgs) || orgs.size() != applyingHeads.size()) {
                        applyingOrgs.clear();
                        applyingOrgs.addAll(orgs);
                        applyingHeads.clear();
                        // When applying is disabled, the lists are updated but no heads are made;
                        // with a non-empty result, the head-count test then stays true on every
                        // later call.
                        if (AppConfig.getInstance().isOrgApplyingEnabled()) {
                            // This rebuild still finds the old applying heads through
                            // displayedHeads and drops them; the second rebuild, after the new
                            // views exist, adds the new ones.
                            refreshHeaders(orgHeads);
                            for (OrgApplyingCheckResponseJson.ApplyingOrg org : orgs) {
                                ContactHeadView headView = ContactHeadView.createApplyingHead(mActivity, org);
                                applyingHeads.add(headView);
                            }
                            refreshHeaders(orgHeads);
                        }
                    }
                }
            });
        }
    }

    public void loadOrganizations() {
        // Runs only on the visible plain contact tab, like checkApplyingOrgs.
        if (userVisible && NO_SELECT.equals(selectMode)) {
            CallbackHolder.getInstance().checkOrganizationsUpdate(getActivity(), this.organizations, new CallbackHolder.OrgLoadListener() {
                @Override
                public void onResult(CallbackHolder.OrgLoadResult result) {
                    // When the server reports no update, the current list and heads are kept as
                    // they are.
                    if (result.updated) {
                        organizations = result.organizations;
                        refreshOrgHeads();
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    ErrorHandler.handleError(errorCode);
                }
            });
        }
    }


    private void resetAdapter() {
        // Reattaching after header changes is needed because, on older platform versions, ListView
        // only accepts addHeaderView while no adapter is set; every rebuild therefore detaches the
        // adapter first and comes back here.
        if (contactAdapter != null) {
            listView.setAdapter(contactAdapter);
            contactAdapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void loadSessions() {
        // The task keeps a reference to this fragment and writes its session lists when it
        // finishes, on the main thread.
        new SessionLoadTask(this).executeOnExecutor(ThreadPool.getExecutor());
    }



    /**
     * Called from SessionLoadTask's background thread and reads no fragment state. It keeps a
     * session only if its identifier is not "workplus_system" and its entry type is To_Chat_Detail
     * or null.
     */
    final List<ChatSession> filterSessions(List<ChatSession> sessions) {
        List<ChatSession> filteredSessions = new ArrayList<>();
        for (ChatSession session : sessions) {
            if (!"workplus_system".equals(session.identifier)) {
                if (ChatSession.EntryType.To_Chat_Detail == session.entryType || null == session.entryType) {
                    filteredSessions.add(session);
                }
            }
        }
        return filteredSessions;
    }

    // 首页显示 4 条会话, 每点一次"更多"多显示 10 条
    private List<SessionItemView> getVisibleSessions() {
        // Page 0 shows 4 sessions and each click adds 10. With 20 sessions and pageIndex 1, the
        // count is 14, so the first 14 are returned; at pageIndex 2 (count 24), all 20 are.
        int count = pageIndex * 10 + 4;
        List<SessionItemView> views = new ArrayList<>();
        if (sessionViews.size() <= count) {
            views.addAll(sessionViews);
        } else {
            for (int i = 0; i < count; i++) {
                views.add(sessionViews.get(i));
            }
        }
        return views;
    }

    private void updateTabInfo() {
        TabManager.getInstance().refreshTab(mActivity, BeeworksConfigHolder.getInstance().getTab(mActivity, mId));
    }



    private void reloadContacts() {
        // Loader id 0 is the only loader here; initLoader creates it on the first call, and
        // forceLoad on either path makes onLoadFinished run again with fresh users.
        Loader loader = getLoaderManager().getLoader(0);

        if (loader == null) {
            loader = getLoaderManager().initLoader(0, null, this);
        }

        loader.forceLoad();
    }


    private void removeAllHeaders() {
        // Every header that refreshHeaders can add must be removed here, or the next rebuild would
        // add it a second time.
        listView.removeHeaderView(sessionTitle);
        for (SessionItemView view : sessionViews) {
            listView.removeHeaderView(view);
        }
        for (ContactHeadView view : displayedHeads){
            listView.removeHeaderView(view);
        }
        listView.removeHeaderView(blankTitle);
        listView.removeHeaderView(orgTitle);
        listView.removeHeaderView(moreSessionView);
        listView.removeHeaderView(discussionHead);
        if (FeatureSwitch.SHOW_SERVICE_APP) {
            listView.removeHeaderView(serviceAppHead);
        }
        if (AppConfig.getInstance().isInviteEnabled()) {
            listView.removeHeaderView(inviteHead);
        }
        if (AppConfig.getInstance().isFriendEnabled()) {
            listView.removeHeaderView(friendHead);
        }

        // Also resets the title's visibility to GONE, which showContactTitle and
        // updateContactTitle treat as "not in the list".
        hideContactTitle();
    }

    /**
     * The order of steps sets the order on screen, top to bottom: sessions in SEND_MESSAGES only,
     * shortcut heads, organization and applying heads, then the contact title. The adapter stays
     * detached throughout, and resetAdapter reattaches it at the end.
     */
    final void refreshHeaders(List<ContactHeadView> headViews) {
        removeAllHeaders();
        listView.setAdapter(null);
        if (SEND_MESSAGES.equals(selectMode)) {
            addSessionHeaders();
        }

        addTopHeaders();

        displayedHeads.clear();
        addOrgHeads(headViews);

        showContactTitle();

        resetAdapter();
    }

    private void addTopHeaders() {
        // Records whether any shortcut head was added after blankTitle, so a lone blank title is
        // not left in the list.
        boolean success = false;

        listView.addHeaderView(blankTitle);

        // Discussions appear on the contact tab and in the send-messages picker; service apps and
        // invite appear only on the contact tab; friends appear in every mode when enabled. In
        // SELECT with friends disabled, nothing follows the blank title and it is removed again.
        if (NO_SELECT.equals(selectMode) || SEND_MESSAGES.equals(selectMode)) {
            listView.addHeaderView(discussionHead);
            success = true;
        }

        if (NO_SELECT.equals(selectMode) && FeatureSwitch.SHOW_SERVICE_APP) {
            listView.addHeaderView(serviceAppHead);
            success = true;
        }

        if (AppConfig.getInstance().isFriendEnabled()) {
            listView.addHeaderView(friendHead);
            success = true;
        }

        if (NO_SELECT.equals(selectMode) && AppConfig.getInstance().isInviteEnabled()) {
            listView.addHeaderView(inviteHead);
            success = true;
        }
        if (!success) {
            listView.removeHeaderView(blankTitle);
        }
    }

    private void addOrgHeads(List<ContactHeadView> headViews) {
        if (!ListUtils.isEmpty(headViews)) {
            // Pickers (and Cordova callers) show every organization when SHOW_ORG_IN_SELECT is
            // set; the plain contact tab shows only organizations that OrgCache marks visible,
            // when SHOW_ORG_IN_CONTACT is set.
            if (fromCordova || !NO_SELECT.equals(selectMode)) {
                if (FeatureSwitch.SHOW_ORG_IN_SELECT) {
                    addOrgHeadSection(headViews);
                }
            } else if (FeatureSwitch.SHOW_ORG_IN_CONTACT) {
                addOrgHeadSection(filterVisibleOrgs(headViews));
            }
        }

        if (NO_SELECT.equals(selectMode)) {
            // Applying heads are listed without the organization title and only on the plain
            // contact tab.
            if (!ListUtils.isEmpty(applyingHeads) && AppConfig.getInstance().isOrgApplyingEnabled()) {
                displayedHeads.addAll(applyingHeads);
                for (ContactHeadView headView : applyingHeads) {
                    listView.addHeaderView(headView);
                }
            }
        }

        if (!ListUtils.isEmpty(displayedHeads)) {
            ContactHeadView headView = displayedHeads.get(displayedHeads.size() - 1);
        }
    }

    @NonNull
    private List<ContactHeadView> filterVisibleOrgs(List<ContactHeadView> headViews) {
        List<ContactHeadView> result = new ArrayList<>();
        List<ContactHeadView> deleteHeads = new ArrayList<>();
        result.addAll(headViews);
        for (ContactHeadView headView : result) {
            Organization org = headView.getOrg();
            if (null != org) {
                if (!OrgCache.getInstance().isOrgVisible(org.mOrgCode)) {
                    deleteHeads.add(headView);
                }
            }
        }
        result.removeAll(deleteHeads);
        return result;
    }

    private void addOrgHeadSection(List<ContactHeadView> headViews) {
        // The heads are recorded in displayedHeads so the next removeAllHeaders can take them out
        // again.
        displayedHeads.addAll(headViews);
        listView.addHeaderView(orgTitle);
        for (ContactHeadView headView : headViews) {
            listView.addHeaderView(headView);
        }
    }

    private void addSessionHeaders() {
        List<SessionItemView> visibleSessions = getVisibleSessions();
        // The section title is added only when at least one session is shown.
        if (visibleSessions.size() > 0) {
            listView.addHeaderView(sessionTitle);
        }
        SessionItemView sessionView = null;
        // Every shown row gets a divider line, and the last one then has its line hidden.
        for (SessionItemView view : visibleSessions) {
            sessionView = view;
            sessionView.setLineVisible(true);
            listView.addHeaderView(view);
        }
        if (null != sessionView) {
            sessionView.setLineVisible(false);
        }
        // The "more" row appears only when some sessions are still hidden; for example, with 6
        // sessions on page 0, 4 are shown and the row is added.
        if (sessionViews.size() - 0 > visibleSessions.size()) {
            listView.addHeaderView(moreSessionView);
        }
    }

    private void updateContactTitle() {
        // Returns early when called before onCreateView has built the views, such as from a
        // selection callback.
        if (contactTitle == null || listView == null) {
            return;
        }
        if (contactManager.getUserList().size() == 0) {
            hideContactTitle();
        } else if (View.GONE == contactTitle.getVisibility()) {
            listView.setAdapter(null);
            contactTitle.setVisibility(View.VISIBLE);
            listView.addHeaderView(contactTitle);
            resetAdapter();
        }
    }

    private void showContactTitle() {
        // Called inside refreshHeaders while the adapter is already detached, so it adds the
        // header without resetting the adapter.
        if (contactManager.getUserList().size() != 0 && View.GONE == contactTitle.getVisibility()) {
            contactTitle.setVisibility(View.VISIBLE);
            listView.addHeaderView(contactTitle);
        }
    }

    private void hideContactTitle() {
        contactTitle.setVisibility(View.GONE);
        listView.removeHeaderView(contactTitle);
    }


    public void requestOrganizations() {
        // The result's first element holds the organization list. A null list keeps the previous
        // organizations and heads.
        CallbackHolder.getInstance().queryLocalOrganizations(getActivity(), objects -> {
            List<Organization> orgList = (List<Organization>) objects[0];
            if (orgList != null) {
                // Local data is shown first; the applying check and the remote update check
                // follow, and both are gated on visibility and NO_SELECT.
                organizations = orgList;
                refreshOrgHeads();
                checkApplyingOrgs();
                loadOrganizations();
            }
        });
    }

    final void refreshOrgHeads() {
        // Fresh views are made each time; the old ones still leave the list because
        // removeAllHeaders finds them through displayedHeads. Both callers set organizations
        // before calling, which the size() call relies on.
        orgHeads = null;
        orgHeads = new ArrayList<>();
        LogUtils.e(TAG, " size ---> " + organizations.size());
        for (Organization org : organizations) {
            if (null != org) {
                ContactHeadView headView = ContactHeadView.createOrgHead(mActivity, selectMode, org);
                bindOrgClick(headView, org);
                orgHeads.add(headView);
            }
        }
        refreshHeaders(orgHeads);
        // In picker modes, the host activity also receives the organization list for its own head
        // handling.
        if (!NO_SELECT.equals(selectMode)) {
            UserSelectActivity.initOrgHeads(getActivity(), organizations, SelectUserHead.SelectUserHeadType.ofOrganizations());
        }
    }


    public void refreshContactList() {
        // In SELECT under UserSelectActivity, it hands the cached users to the activity and marks
        // any user found among the activity's selected or preselected items. Flags are only set
        // here; clearing happens in onItemDeselected and onItemsDeselected.
        if (SELECT.equals(selectMode) && getActivity() instanceof UserSelectActivity) {
            UserSelectActivity activity = (UserSelectActivity) getActivity();
            activity.setContacts(contactManager.getUserList());
            List<ShowListItem> dataList = activity.getSelectedItems();
            List<ShowListItem> users = activity.getPreSelectedItems();
            for (User user : contactManager.getUserList()) {
                if (dataList.contains(user) || users.contains(user)) {
                    user.mSelect = true;
                }
            }
        }
        // Covers calls made before onCreateView has created the adapter.
        if (null == contactAdapter) {
            contactAdapter = new ContactAdapter(getActivity(), SELECT == selectMode);
            contactAdapter.setShowSelectBox(false);
            contactAdapter.setShowLetterIndex(true);
        }
        contactAdapter.setUsers(contactManager.getUserList());
        updateContactTitle();
    }

    private void bindOrgClick(ContactHeadView headView, final Organization org) {
        // On the contact tab, a tap opens the organization's employee tree; in both picker modes,
        // it pushes the organization onto the host's head stack and shows it there.
        if (NO_SELECT.equals(selectMode)) {
            headView.setOnClickListener(v -> {
                Intent intent = EmployeeTreeActivity.newIntent(getContext(), org);
                getContext().startActivity(intent);
            });

        } else if (SEND_MESSAGES.equals(selectMode) || SELECT.equals(selectMode)) {
            headView.setOnClickListener(v -> {
                UserSelectActivity.pushOrgHead(getActivity(), org, SelectUserHead.SelectUserHeadType.ofOrganization());
                ((UserSelectActivity) getActivity()).showOrganization(org);
            });
        }
    }

    private void initListeners() {
        // Hides the main tab bar while scrolling one way and shows it again the other way, and
        // only while the fragment is attached to MainActivity.
        ScrollListener onScrollListener = new ScrollListener() {
            @Override
            public void onHide() {
                FragmentActivity activity = getActivity();
                if (isAdded() && activity instanceof MainActivity) {
                    ((MainActivity) activity).getTabBar().hide();
                }
            }

            @Override
            public void onShow() {
                FragmentActivity activity = getActivity();
                if (isAdded() && activity instanceof MainActivity) {
                    ((MainActivity) activity).getTabBar().show();
                }
            }
        };
        onScrollListener.attachTo(listView);
        onScrollListener.setThreshold(20);
        listView.setOnScrollListener(onScrollListener);

        if (inviteHead != null) {
            inviteHead.setOnClickListener(v -> {
                String url = AppServerConfig.getInstance().getInviteUrl();
                WebViewControlAction action = WebViewControlAction.newAction().setUrl(url).setNeedShare(false);
                startActivity(WebViewActivity.createIntent(mActivity, action));

            });
        }
        // Returning false lets the list still scroll and handle clicks after the keyboard is
        // hidden.
        listView.setOnTouchListener((v, event) -> {
            KeyboardUtils.hideKeyboard(getActivity());
            return false;
        });

        // Each click allows 10 more sessions, and the full rebuild applies the new count.
        moreSessionView.setOnClickListener(v -> {
            pageIndex++;
            refreshHeaders(orgHeads);
        });

        searchIcon.setOnClickListener(v -> {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).openSearch(SearchCategory.SEARCH_USER, SearchCategory.SEARCH_DISCUSSION);
            }
        });

        if (NO_SELECT.equals(selectMode)) {
            friendHead.setOnClickListener(v -> startActivity(MyFriendsActivity.newIntent(mActivity)));
            discussionHead.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.setClass(getActivity(), DiscussionListActivity.class);
                startActivity(intent);
            });
            serviceAppHead.setOnClickListener(v -> {
                startActivity(AppListActivity.newIntent(getActivity()));
            });

            // The position includes header rows. Headers added with addHeaderView(View) carry null
            // data, so getItemAtPosition yields null for them and the null check skips them.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                User user = (User) parent.getItemAtPosition(position);
                if (user != null) {
                    startActivity(PersonalInfoActivity.newIntent(getActivity().getApplicationContext(), user));
                }
            });
        } else if (SELECT.equals(selectMode)) {
            // In SELECT, the friend head gets a handler only when friends are enabled; the
            // discussion head gets none, as addTopHeaders does not add it in this mode.
            if (AppConfig.getInstance().isFriendEnabled()) {
                friendHead.setOnClickListener(v -> {
                    UserSelectActivity.pushFriendHead(getActivity(), SelectUserHead.SelectUserHeadType.ofFriends());
                    ((UserSelectActivity) getActivity()).showFriends();
                });
            }

            listView.setOnItemClickListener((parent, view, position, id) -> {
                User user = (User) parent.getItemAtPosition(position);
                if (user != null && getActivity() instanceof UserSelectActivity && SELECT.equals(selectMode)) {
                    UserSelectActivity activity = (UserSelectActivity) getActivity();
                    // A Cordova contact pick selects exactly one user, stores it as the result and
                    // closes the activity at once.
                    if (fromCordova && fromContact) {
                        user.select();
                        List userEntryList = new ArrayList<>(1);
                        userEntryList.add(user);
                        UserSelectActivity.SelectResultHolder.setSelectedList(userEntryList);
                        Intent intent = new Intent();
                        mActivity.setResult(Activity.RESULT_OK, intent);
                        mActivity.finish();
                    } else if (user.mSelect || activity.canSelectMore()) {
                        if (user.mSelect || !activity.isDepartmentSelectable()) {
                            user.select();
                            activity.updateSelected(user);
                        }
                    } else {
                        ActionDispatcher.dispatch(activity, selectAction);
                    }
                }
            });
        } else if (SEND_MESSAGES.equals(selectMode)) {
            friendHead.setOnClickListener(v -> {
                UserSelectActivity.pushFriendHead(getActivity(), SelectUserHead.SelectUserHeadType.ofFriends());
                ((UserSelectActivity) getActivity()).showFriends();
            });
            discussionHead.setOnClickListener(v -> {
                if (getActivity() instanceof UserSelectActivity) {
                    ((UserSelectActivity) getActivity()).showDiscussions();
                }
            });

            // In the send-messages picker, a tapped contact goes straight to the host's
            // selectContact.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                User user = (User) parent.getItemAtPosition(position);
                if (user != null && getActivity() instanceof UserSelectActivity && SEND_MESSAGES.equals(selectMode)) {
                    ((UserSelectActivity) getActivity()).selectContact(user);
                }
            });
        }
    }


    @Override
    public Loader<List<User>> onCreateLoader(int id, Bundle args) {
        // Only id 0 is requested, by reloadContacts.
        return new ContactLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<User>> loader, List<User> data) {
        onContactsLoaded(loader, data);
    }

    public void onContactsLoaded(Loader<List<User>> loader, List<User> data) {
        if (selectedContacts != null) {
            // Preselected users are marked before the cache is refilled, so the marks survive into
            // the adapter.
            data = mergeSelectedUsers(data, selectedContacts);
        }
        // The shared cache is replaced wholesale, so users missing from the new load disappear
        // from every instance's list.
        contactManager.clear();
        contactManager.addUsers(data);
        refreshContactList();
    }


    @Override
    public void onLoaderReset(Loader loader) {

    }

    private List<User> mergeSelectedUsers(List<User> source, List<User> selected) {
        // Null lists come back unchanged. With an empty source, the preselected users are still
        // reported to the host activity.
        if (null == source || null == selected) {
            return source;
        }

        if (source.isEmpty()) {
            for (User user : selected) {
                if (user != null) {
                    ((UserSelectActivity) getActivity()).updateSelected(user);
                }
            }
        } else {
            for (User user : source) {
                if (user == null) continue;

                // Each preselected user is reported once per source user; with 50 loaded users and
                // 2 preselected, updateSelected runs 100 times. Matching ignores case in user ids,
                // and only sets flags, never clears them.
                for (User selectedUser : selected) {
                    if (selectedUser != null) {
                        ((UserSelectActivity) getActivity()).updateSelected(selectedUser);
                        if (selectedUser.mUserId.equalsIgnoreCase(user.mUserId)) {
                            user.mSelect = true;
                        }
                    }
                }
            }
        }

        return source;
    }


    @Override
    public void onItemSelected(ShowListItem showListItem) {
        // Only the first user with the same id is marked; the whole list is then pushed to the
        // adapter again.
        for (User user : contactManager.getUserList()) {
            if (user.mUserId.equals(showListItem.getId())) {
                user.mSelect = true;
                break;
            }
        }
        refreshContactList();
    }

    @Override
    public void onItemDeselected(ShowListItem showListItem) {
        for (User user : contactManager.getUserList()) {
            if (user.mUserId.equals(showListItem.getId())) {
                user.mSelect = false;
                break;
            }
        }
        refreshContactList();
    }

    @Override
    public void onItemsSelected(List<? extends ShowListItem> users) {
        Vector<User> contactUsers = contactManager.getUserList();
        // Unlike the single-item version, every cached user matching each id is updated, with no
        // early break.
        for (ShowListItem user : users) {
            for (User contact : contactUsers) {
                if (contact.mUserId.equals(user.getId())) {
                    contact.mSelect = true;
                }
            }
        }
        refreshContactList();
    }

    @Override
    public void onItemsDeselected(List<? extends ShowListItem> users) {
        Vector<User> contactUsers = contactManager.getUserList();
        for (ShowListItem user : users) {
            for (User contact : contactUsers) {
                if (contact.mUserId.equals(user.getId())) {
                    contact.mSelect = false;
                }
            }
        }
        refreshContactList();
    }


    public List<Organization> getOrganizations() {
        return organizations;
    }

    @Override
    protected boolean onBackPressed() {
        return false;
    }

    @Override
    public void onActivityEvent(ActivityEvent event) {
        super.onActivityEvent(event);
        // Waits until organization heads exist, then redraws the rows and lets each head apply the
        // current theme.
        if (contactAdapter != null && orgHeads != null) {
            contactAdapter.notifyDataSetChanged();
            for (ContactHeadView contactHeadView : orgHeads) {
                contactHeadView.refreshTheme();
            }
        }
    }

    public String getTitleText(){
        // Uses the configured tab name and falls back to the contact string when that name is
        // empty; if the lookup throws a NullPointerException, an empty title is returned.
        String name = "";
        try {
            name = BeeworksConfigHolder.getInstance().getTab(AtworkApplication.appContext, mId).name;
            if (TextUtils.isEmpty(name)) {
                name = AtworkApplication.getResourceString(R.string.item_contact);
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        return name;
    }

    private void updateTitle() {
        mTitleView.setText(getTitleText());
    }

    @Override
    public void onNetworkChanged(NetworkBroadcastReceiver.NetworkEvent event) {
        // The banner is null until onCreateView has run.
        if (titleBarHelper != null) {
            titleBarHelper.setNetworkAvailable(event.hasNetwork());
        }
    }
}
