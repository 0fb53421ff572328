/*
 * Shows one person's profile screen and acts on it: name, avatar, gender and account state, one
 * tab per employee record across that person's organizations, a favorite toggle, a send-message or
 * SMS-invite button and a "more" menu (friend add/remove, org invite, business card, copy to phone
 * contacts). onCreateView reads the arguments and builds the pager and menu dialog, onViewCreated
 * wires clicks, and onStart resolves the user and binds views. For registered users data then
 * flows loadUserState → local org query → fetchOrganizations → onEmployeesLoaded → fetchUserDetail
 * → fetchEmployeesFromServer, each step replacing the shared employees and organizations lists and
 * refreshing the tabs. buildMenuItems also fills contactInfo, which doSyncContact later writes, so
 * the menu must be built before a sync.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selnotro.atwork.component.BlockingLoadingDialog;
import com.selnotro.theme.manager.ThemeColors;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.api.sdk.Employee.EmployeeApi;
import com.selnotro.atwork.api.sdk.qrcode.QrcodeApiManager;
import com.selnotro.atwork.api.sdk.user.UserApi;
import com.selnotro.atwork.component.BottomPopDialog;
import com.selnotro.atwork.component.dialog.AlertDialogBuilder;
import com.selnotro.atwork.component.viewPager.EmployeeViewPager;
import com.selnotro.atwork.db.service.EmployeeService;
import com.selnotro.atwork.db.service.OrganizationService;
import com.selnotro.atwork.manager.CallbackHolder;
import com.selnotro.atwork.manager.EmployeeStore;
import com.selnotro.atwork.manager.MemberSyncManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.manager.model.TalkAuthResult;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.infrastructure.config.OrgCache;
import com.selnotro.atwork.infrastructure.permissions.PermissionCallback;
import com.selnotro.atwork.infrastructure.permissions.PermissionManager;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.infrastructure.support.ContactWriter;
import com.selnotro.atwork.infrastructure.support.ProductSettings;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.PhoneContact;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.domain.DomainSettings;
import com.selnotro.atwork.infrastructure.model.employee.ContactInfoItem;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareContent;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageType;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.LogUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.app.model.WebViewControlAction;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.model.ChatSessionBuilder;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.modules.chat.voice.ChatTopHelper;
import com.selnotro.atwork.modules.contact.activity.UserAvatarPreviewActivity;
import com.selnotro.atwork.modules.contact.adapter.EmployeeInfoAdapter;
import com.selnotro.atwork.modules.contact.cache.ContactCache;
import com.selnotro.atwork.modules.contact.component.ContactInfoItemView;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ContactInfoHelper;
import com.selnotro.atwork.utils.ErrorHandler;
import com.selnotro.atwork.utils.ImageLoader;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.selnotro.atwork.utils.SmsHelper;
import com.selnotro.atwork.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps all screen state in fields that the asynchronous callbacks below overwrite; several
 * callbacks check isAdded() before touching views because they can arrive after the fragment is
 * detached.
 */
public class PersonalInfoFragment extends BaseFragment {

    static final String TAG = PersonalInfoFragment.class.getSimpleName();

    private TextView titleView;
    private TextView accountNameView;

    private ImageView avatarView;
    private View avatarNotOnlineBg;

    private ImageView genderView;

    private TextView readColleagueView;
    private TextView accountStatusView;
    private TextView accountNotOnlineView;

    private LinearLayout infoLayout;
    /**
     * Set as a side effect of buildMenuItems from the user's phone or the current tab's employee
     * mobile phones, and cleared to null when neither has one; doSyncContact writes whatever value
     * it holds at that moment.
     */
    private PhoneContact contactInfo;

    private EmployeeInfoAdapter employeeAdapter;

    private ImageView titleBarIcon;
    ImageView favorView;
    private TextView sendMessageView;


    private TextView moreView;
    BottomPopDialog moreDialog;

    /**
     * Ordered list whose indices match the tab positions; the adapter is built over this same
     * field, so it must be mutated in place and followed by notifyDataSetChanged, and
     * getCurrentEmployee indexes it by the selected tab.
     */
    List<Employee> employees = new ArrayList<>();
    /**
     * Organizations the viewed user belongs to; used to attach org name and logo to employees and,
     * when empty, to hide the favorite button for non-friends.
     */
    List<Organization> organizations = new ArrayList<>();
    /**
     * Filled from user in onStart; onStart does nothing while both this and user are empty.
     */
    String mUserId;
    User user;
    EmployeeViewPager viewPager;
    private TabLayout tabLayout;
    private View tabLayoutLine;
    private View lineView;
    private ScrollView scrollView;

    /**
     * True only when the profile is the logged-in user; it hides the favorite and "more" buttons
     * and reduces the menu to the contact-sync entry.
     */
    private boolean isLocalContact = false;
    /**
     * Result of the last friend check; buildMenuItems uses it to choose between the remove-friend
     * and add-friend entries.
     */
    boolean isFriend = false;
    /**
     * False selects the unregistered path, which shows only name and phone and turns the send
     * button into an SMS invite.
     */
    boolean registered;
    /**
     * Becomes true once the server employee query succeeds; with no employee record,
     * checkTalkPermission and canSendCard use it to decide between allowing the action and
     * reporting a network problem.
     */
    private boolean orgLoaded = false;

    /**
     * Last page selected in the pager; setupTabViews reselects this tab after it rebuilds the tab
     * views.
     */
    private int currentPosition = 0;
    private int savedScrollX = -1;
    /**
     * Created only on the registered path in bindUserViews; talk-permission callbacks show it in
     * onLoading and dismiss it on every result.
     */
    BlockingLoadingDialog loadingDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View contentView = inflater.inflate(R.layout.fragment_contact_personal_info, container, false);

        titleView = (TextView) contentView.findViewById(R.id.title_bar_personal_title);
        accountNameView = (TextView) contentView.findViewById(R.id.personal_info_account_name);
        titleBarIcon = (ImageView) contentView.findViewById(R.id.title_bar_personal_icon);

        favorView = (ImageView) contentView.findViewById(R.id.personal_info_favor);
        sendMessageView = (TextView) contentView.findViewById(R.id.tv_sendMessage);

        moreView = (TextView) contentView.findViewById(R.id.title_bar_personal_more);
        avatarView = (ImageView) contentView.findViewById(R.id.personal_info_avatar);
        avatarNotOnlineBg = contentView.findViewById(R.id.avatar_not_online_bg);
        genderView = (ImageView) contentView.findViewById(R.id.person_info_gender);

        readColleagueView = (TextView) contentView.findViewById(R.id.tv_read_colleague);
        accountStatusView = (TextView) contentView.findViewById(R.id.tv_account_status);
        accountNotOnlineView = (TextView) contentView.findViewById(R.id.tv_account_not_online);

        infoLayout = (LinearLayout) contentView.findViewById(R.id.personal_info_layout);
        viewPager = (EmployeeViewPager) contentView.findViewById(R.id.personal_viewPager);
        lineView = contentView.findViewById(R.id.v_line);
        tabLayout = (TabLayout) contentView.findViewById(R.id.personal_tabLayout);
        scrollView = (ScrollView) contentView.findViewById(R.id.person_scroll_view);
        tabLayoutLine = contentView.findViewById(R.id.personal_tabLayout_line);

        infoLayout.setOrientation(LinearLayout.VERTICAL);
        titleView.setText(R.string.personal_info_title);

        // The arguments bundle must be present, since getArguments() returns null without one and
        // this line would throw; the parcelled user itself may be absent.
        user = getArguments().<User>getParcelable("DATA_USER");
        // A missing flag counts as registered.
        registered = getArguments().getBoolean("USER_REGISTERED", true);


        // The adapter and tab listeners are set up before onStart so the asynchronous employee
        // results have a pager to fill.
        initViewPager();
        initMoreDialog();

        return contentView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        bindClickListeners();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Without a user or an id there is nothing to load, so the screen stays unbound.
        if (null == user && StringUtils.isEmpty(mUserId)) {
            return;
        }

        // An id carried by the parcelled user replaces any earlier mUserId.
        if (user != null) {
            mUserId = user.mUserId;
        }

        if (registered) {
            // A locally stored copy of the user replaces the parcelled one so the screen starts
            // from the newest known data; onStart runs each time the fragment becomes visible, so
            // this rebinding repeats after returning from another screen.
            final User cacheUser = UserManager.getInstance().queryUser(mUserId);

            if (cacheUser != null) {

                user = cacheUser;
            }

            // The filled star is shown when the user is already in the favorites cache; the icon
            // is switched off again only by removeFromFavor.
            if (ContactCache.getInstance().containsKey(mUserId)) {
                favorView.setImageResource(R.mipmap.icon_fav_hover);
            }
        }

        bindUserViews();
    }


    private void initViewPager() {

        // Passing the employees field itself lets showEmployeeTabs refresh the pages by mutating
        // that list and calling notifyDataSetChanged.
        employeeAdapter = new EmployeeInfoAdapter(this, employees);
        viewPager.setAdapter(employeeAdapter);
        // Links the tabs to the pager so each adapter page gets a tab, and a page change selects
        // the matching tab.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Selected tabs take the theme's primary color and unselected ones the secondary text
        // color; only tabs with a custom view from setupTabViews are recolored.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Looks up the selected page by its tag (EmployeeViewPager.TAG followed by the
                // position) and passes it to measureCurrentView, so the pager is remeasured for
                // that employee's page.
                viewPager.measureCurrentView(viewPager.findViewWithTag(EmployeeViewPager.TAG + tab.getPosition()));

                if (null != tab.getCustomView()) {
                    TextView nameView = (TextView) tab.getCustomView().findViewById(R.id.tv_custom);
                    nameView.setTextColor(ThemeColors.getPrimaryColor());
                }

                // Menu entries depend on the employee of the selected tab, so the visibility of
                // the "more" button is recomputed on every tab change.
                updateMoreVisibility();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (null != tab.getCustomView()) {
                    TextView nameView = (TextView) tab.getCustomView().findViewById(R.id.tv_custom);
                    nameView.setTextColor(ThemeColors.getSecondaryTextColor());
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (null != tab.getCustomView()) {
                    TextView nameView = (TextView) tab.getCustomView().findViewById(R.id.tv_custom);
                    nameView.setTextColor(ThemeColors.getPrimaryColor());
                }
            }
        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Remembered so a later tab rebuild reselects this page instead of falling back to
                // the first.
                currentPosition = position;
                viewPager.measureCurrentView(viewPager.findViewWithTag(EmployeeViewPager.TAG + position));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initMoreDialog() {
        moreDialog = new BottomPopDialog();
        // Menu clicks arrive as the label text, which onMoreItemClick matches against the same
        // string resources buildMenuItems used.
        moreDialog.setListener(this::onMoreItemClick);
    }

    /**
     * Dispatches on the clicked label; any label that matches none of the branches is ignored
     * after the dialog closes.
     */
    private void onMoreItemClick(String item) {
        moreDialog.dismiss();

        if (mActivity.getResources().getString(R.string.add_to_friend).equals(item)) {
            if (null == user) {
                LogUtils.d(TAG, "user is null");
            } else {
                // The add-friend URL template is filled with the viewed user's id first and domain
                // id second, then opened in a web view with sharing turned off.
                String url = String.format(AppServerConfig.getInstance().getAddFriendUrl(), mUserId, user.mDomainId);
                WebViewControlAction action = WebViewControlAction.newAction().setUrl(url).setNeedShare(false);
                Intent intent = WebViewActivity.createIntent(getActivity(), action);
                getActivity().startActivity(intent);
            }

        } else if (getResources().getString(R.string.dismiss_to_friend).equals(item)) {
            // Removing a friend needs confirmation; only the confirm button reaches dismissFriend.
            new AlertDialogBuilder(getContext(), AlertDialogBuilder.DialogStyle.SIMPLE)
                    .setContent(R.string.ask_to_dismiss_friend)
                    .setOnConfirmListener(dialog -> dismissFriend())
                    .show();

        } else if (getResources().getString(R.string.send_my_card).equals(item)) {
            // The login user is loaded asynchronously, and a business-card share message for the
            // viewed user is built in that user's name; the user-select screen then receives it
            // under "DATA_SEND_MESSAGES" to pick recipients.
            AtworkApplication.getLoginUser(new UserApi.LoginUserListener() {
                @Override
                public void onSuccess(@NonNull User loginUser) {
                    ShareContent shareContent = new ShareContent();
                    shareContent.setBusinessCard(user);
                    ShareChatMessage message = ShareChatMessage.newSendShareMessage(shareContent,
                            loginUser.mUserId, loginUser.mDomainId, loginUser.getShowName(), loginUser.mAvatar,
                            MessageSource.User, MessageType.Share, ShareChatMessage.ShareType.BusinessCard);

                    List<ShareChatMessage> messages = new ArrayList<>();
                    messages.add(message);

                    Intent intent = UserSelectActivity.getIntent(AtworkApplication.sApp, UserSelectActivity.SelectAction.SEND_CARD, true);
                    // The list is cast so the Serializable overload of putExtra is chosen;
                    // ArrayList implements Serializable.
                    intent.putExtra("DATA_SEND_MESSAGES", (Serializable) messages);
                    startActivity(intent);
                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    ErrorHandler.handleError(errorCode, errorMsg);
                }
            });

        } else if (getResources().getString(R.string.invite_join_my_org).equals(item)) {
            // The invite chooser opens only when talk permission is granted; a refused result
            // shows the organization's cannot-talk tip and any other result is reported as a
            // network problem.
            checkTalkPermission(new EmployeeStore.TalkAuthListener() {
                @Override
                public void onResult(TalkAuthResult result) {
                    if (TalkAuthResult.CAN_TALK == result) {
                        showOrganizationChooser();
                        loadingDialog.dismiss();
                    } else if (TalkAuthResult.CANNOT_TALK == result) {
                        // The tip is looked up for the orgCode of the employee on the selected
                        // tab.
                        toast(OrgCache.getInstance().getCannotTalkTip(AtworkApplication.sApp, getCurrentEmployee().orgCode));
                        loadingDialog.dismiss();
                    } else {
                        toast(R.string.network_not_avaluable);
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onLoading() {
                    loadingDialog.show();
                }
            });

        } else if (getResources().getString(R.string.sync_contact_to_mobile).equals(item)) {
            syncContactToMobile();
        }
    }

    /**
     * Shows the blocking dialog for the duration of the request; on success, when still attached,
     * it re-runs checkFriendStatus, which updates isFriend and so swaps the menu entry back to
     * add-friend.
     */
    private void dismissFriend() {
        loadingDialog.show();
        UserManager.getInstance().removeFriend(getActivity(), user.mDomainId, mUserId, new UserManager.FriendListener() {
            @Override
            public void networkFail(int errorCode, String errorMsg) {
                loadingDialog.dismiss();
                ToastUtils.showToast(R.string.dismiss_friend_fail);
            }

            @Override
            public void onSuccess() {
                loadingDialog.dismiss();
                if (isAdded()) {
                    ToastUtils.showToast(R.string.dismiss_friend_success);
                    checkFriendStatus();
                }
            }
        });
    }

    /**
     * Lists the login user's organizations by name; the names array has the same length and order
     * as the list, so a null organization or empty name leaves a null slot at its index rather
     * than shifting the others.
     */
    private void showOrganizationChooser() {
        List<Organization> organizations = OrganizationService.getInstance().queryLoginOrgs(getActivity());

        final String[] organizationNames = new String[organizations.size()];

        for (int i = 0; i < organizations.size(); i++) {
            Organization organization = organizations.get(i);
            if (organization != null && !StringUtils.isEmpty(organization.mName)) {
                organizationNames[i] = organization.mName;
            }
        }

        // Since the array length equals the list size, this returns only when the login user has
        // no organizations.
        if (organizationNames.length == 0) {
            return;
        }

        showOrganizationChooser(organizationNames, organizations);

    }

    /**
     * The registered branch builds the loading dialog before any later step can show it; the
     * unregistered branch hides the menu, favorite and colleague views and repurposes the send
     * button as an invite.
     */
    private void bindUserViews() {
        if (registered) {
            loadingDialog = new BlockingLoadingDialog(getActivity());
            bindRegisteredUser();
            loadUserState();
        } else {
            moreView.setVisibility(View.GONE);
            favorView.setVisibility(View.GONE);
            readColleagueView.setVisibility(View.GONE);
            sendMessageView.setVisibility(View.VISIBLE);
            sendMessageView.setText(getResources().getString(R.string.personal_invite_by_send_msg));
            // The unregistered branch shows the raw name field, whereas bindRegisteredUser uses
            // the display name with a phone fallback.
            accountNameView.setText(user.mName);

            showMobileInfo();
        }
    }

    private void bindRegisteredUser() {
        // When the display name is empty the phone number stands in as the title.
        accountNameView.setText(TextUtils.isEmpty(user.getShowName()) ? user.mPhone : user.getShowName());
        bindAvatar();

        // Hidden first, so it stays hidden when gender display is turned off or the gender is
        // neither "male" nor "female" (compared ignoring case).
        genderView.setVisibility(View.GONE);
        if (ProductSettings.INSTANCE.showGender) {
            if ("male".equalsIgnoreCase(user.mGender)) {
                genderView.setBackgroundResource(R.mipmap.icon_gender_male);
                genderView.setVisibility(View.VISIBLE);
            }
            if ("female".equalsIgnoreCase(user.mGender)) {
                genderView.setBackgroundResource(R.mipmap.icon_gender_female);
                genderView.setVisibility(View.VISIBLE);
            }
        }

        updateAccountStatus();
    }

    /**
     * When the id is the logged-in user's own, the send and favorite buttons are hidden, the
     * scroll view gets 10 px of bottom padding and isLocalContact is set before the menu is ever
     * built; the organization query then starts the loading chain.
     */
    private void loadUserState() {
        if (!TextUtils.isEmpty(mUserId) && User.isYourself(getActivity(), mUserId)) {
            sendMessageView.setVisibility(View.GONE);
            scrollView.setPadding(0,0,0,10);
            favorView.setVisibility(View.GONE);
            isLocalContact = true;
        }

        // Replaces the organization list in place and continues with the local employee query.
        CallbackHolder.getInstance().queryUserOrganizations(mUserId, orgs -> {
            organizations.clear();
            organizations.addAll(orgs);
            fetchOrganizations();
        });

    }

    /**
     * Queries the stored employee records of this user for the org codes of the current
     * organization list, delivering them to onEmployeesLoaded.
     */
    final void fetchOrganizations() {
        EmployeeService.getInstance().queryEmployees(mUserId, Organization.toOrgCodes(organizations), this::onEmployeesLoaded);
    }

    /**
     * Ignores results arriving after detach, replaces the employee list, attaches each employee's
     * org name and logo, sorts, refreshes the tabs and friend state and only then requests the
     * user detail from the server.
     */
    private void onEmployeesLoaded(List<Employee> employeeList) {
        if (!isAdded()) {
            return;
        }

        employees.clear();
        employees.addAll(employeeList);

        // 为每个雇员补充所属组织的信息
        for (Employee employee : employees) {
            for (Organization organization : organizations) {
                // Org codes are matched ignoring case and the first matching organization wins; an
                // employee with no match keeps its existing org info.
                if (organization.mOrgCode.equalsIgnoreCase(employee.orgCode)) {
                    employee.setOrgInfo(organization.mName, organization.mLogo);
                    break;
                }
            }
        }

        // Sorting uses Employee's own ordering, which fixes the tab order.
        Collections.sort(employees);
        refreshEmployeeList();
        fetchUserDetail();
    }

    /**
     * The logged-in user's own profile skips the server check: favorite stays hidden and only the
     * menu visibility is refreshed.
     */
    private void checkFriendStatus() {
        if (isLocalContact) {
            favorView.setVisibility(View.GONE);
            updateMoreVisibility();
            return;
        }

        UserManager.getInstance().checkIsFriend(mUserId, this::onFriendStatusLoaded);
    }

    /**
     * The favorite button is hidden only for a non-friend with no organizations; for example
     * friend=false with an empty list hides it, while friend=false with one organization shows it.
     */
    private void onFriendStatusLoaded(boolean friend) {
        if (!isAdded()) {
            return;
        }

        if (!friend && ListUtils.isEmpty(organizations)) {
            favorView.setVisibility(View.GONE);
        } else {
            favorView.setVisibility(View.VISIBLE);
        }

        isFriend = friend;
        updateMoreVisibility();
    }

    /**
     * Builds the full menu only to test whether it is empty, which also refreshes contactInfo as a
     * side effect; the button shows only for another user with at least one entry.
     */
    final void updateMoreVisibility() {
        if (!isLocalContact && !ListUtils.isEmpty(buildMenuItems())) {
            moreView.setVisibility(View.VISIBLE);
        } else {
            moreView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the friend check and the tab rebuild together because both depend on the current
     * employee and organization lists.
     */
    final void refreshEmployeeList() {
        checkFriendStatus();
        showEmployeeTabs();
    }


    /**
     * With no employee records the tab block is hidden and the plain info layout shown instead;
     * otherwise the tabs are rebuilt from the sorted list.
     */
    private void showEmployeeTabs() {
        if (ListUtils.isEmpty(employees)) {
            setTabContainerVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
        } else {
            setTabContainerVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.GONE);


            // Sorted again because fetchEmployeesFromServer may have replaced the list after
            // onEmployeesLoaded sorted it.
            Collections.sort(employees);
            // Captured before notifyDataSetChanged, which makes the linked tab layout recreate its
            // tabs and can move its scroll position.
            savedScrollX = tabLayout.getScrollX();
            employeeAdapter.notifyDataSetChanged();

            setupTabViews();
            tabLayout.scrollTo(savedScrollX, 0);  //测量后，还原tabLayout横向滚动条位置

            // The current page is remeasured after 500 ms so its freshly bound content has been
            // laid out before its height is taken.
            viewPager.postDelayed(() -> viewPager.measureCurrentView(viewPager.findViewWithTag(EmployeeViewPager.TAG + viewPager.getCurrentItem())), 500);
        }

    }

    /**
     * Replaces each tab's default view with the adapter's custom view for that index; selecting
     * the tab at currentPosition fires onTabSelected, which colors it and remeasures the page.
     */
    private void setupTabViews() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);

            if (null != tabAt) {
                View customView = employeeAdapter.getTabView(getActivity(), i);
                tabAt.setCustomView(customView);

                if (currentPosition == i) {
                    //选中当前位置对应的tab
                    tabAt.select();
                }
            }
        }
    }

    private void setTabContainerVisibility(int visibility) {
        tabLayout.setVisibility(visibility);
        lineView.setVisibility(visibility);
        viewPager.setVisibility(visibility);
    }

    /**
     * An empty employee result from the server keeps the locally loaded lists but still refreshes
     * the tabs; orgLoaded is set on any success, even after detach, while a failure leaves it
     * unchanged.
     */
    private void fetchEmployeesFromServer() {
        EmployeeStore.getInstance().queryUserEmployees(getActivity(), mUserId, new EmployeeStore.QueryUserEmployeesListener() {

            @Override
            public void onSuccess(List<Organization> orgs, List<Employee> employeeList) {
                if (isAdded()) {
                    if (!ListUtils.isEmpty(employeeList)) {
                        employees.clear();
                        organizations.clear();
                        employees.addAll(employeeList);
                        organizations.addAll(orgs);

                        Collections.sort(employees);
                    }


                    refreshEmployeeList();
                }

                orgLoaded = true;
            }

            @Override
            public void onFail() {

            }
        });
    }


    /**
     * Only an "ACTIVATED" account (ignoring case) loads its avatar, with the default photo as
     * placeholder; any other status shows the fixed not-initialized image.
     */
    private void bindAvatar() {
        if ("ACTIVATED".equalsIgnoreCase(user.mStatus)) {
            applyAvatarGrayFilter();
            ImageLoader.loadImage(user.mAvatar, avatarView, ImageLoader.getOptions(R.mipmap.default_photo, -1));
        } else {
            avatarView.setImageResource(R.mipmap.avatar_not_initialize);
        }
    }

    private void applyAvatarGrayFilter() {
        // Grey is applied only when online display is enabled and the user is offline; for example
        // enabled and offline gives grey, while disabled, or enabled and online, clears any
        // earlier filter.
        if (!(AppConfig.getInstance().isUserOnlineEnabled() && !MemberSyncManager.getInstance().isOnline(mUserId))) {
            avatarView.clearColorFilter();
            return;
        }

        //给人头像添加灰色蒙层
        ColorMatrix matrix = new ColorMatrix();
        // Zero saturation turns the avatar into greyscale.
        matrix.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        avatarView.setColorFilter(filter);
    }


    /**
     * A non-empty status other than "ACTIVATED" shows the status label; otherwise the status label
     * is made invisible but keeps its space, and the not-online label appears only when online
     * display is enabled and the user is offline.
     */
    private void updateAccountStatus() {
        if (!"ACTIVATED".equalsIgnoreCase(user.mStatus) && !StringUtils.isEmpty(user.mStatus)) {
            accountStatusView.setVisibility(View.VISIBLE);
            accountNotOnlineView.setVisibility(View.GONE);
        } else {

            accountStatusView.setVisibility(View.INVISIBLE);
            accountNotOnlineView.setVisibility((!AppConfig.getInstance().isUserOnlineEnabled() || MemberSyncManager.getInstance().isOnline(mUserId)) ? View.GONE : View.VISIBLE);

        }
    }

    /**
     * Needs a non-null user for its domain id; on a result the returned User replaces the field
     * and is stored, its online state recorded, the header rebound, and the server employee query
     * started.
     */
    final void fetchUserDetail() {
        UserManager.getInstance().queryUserDetail(getContext(), mUserId, user.mDomainId, new UserApi.ResultListener() {
            @Override
            public void networkFail(int errorCode, String errorMsg) {
                ErrorHandler.handleError(errorCode, errorMsg);
            }

            @Override
            public void onResult(Object... obj) {


                user = (User) obj[0];

                UserManager.getInstance().updateUser(user);
                // The online flag is stored before bindRegisteredUser so the avatar filter and the
                // not-online label read the fresh state.
                MemberSyncManager.getInstance().setOnline(user.mUserId, user.isOnline());


                bindRegisteredUser();
                fetchEmployeesFromServer();

                ChatTopHelper.notifyRefresh();

                // Tells other screens listening for "refresh_chat_info" that this user's data
                // changed, after the chat-top list was asked to refresh and before the session is
                // updated.
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("refresh_chat_info"));

                ChatTopHelper.updateSession(mActivity, user);
            }


        });
    }

    /**
     * The "more" button ignores clicks that isFastClick treats as too fast for a 2000 window; the
     * avatar opens the preview only when an avatar exists and the status equals "ACTIVATED"
     * exactly, case-sensitively here unlike bindAvatar.
     */
    private void bindClickListeners() {
        moreView.setOnClickListener(v -> {
            if (!KeyboardUtils.isFastClick(2000)) {
                showMoreMenu();
            }
        });
        favorView.setOnClickListener(v -> onFavorClick());
        titleBarIcon.setOnClickListener(v -> finish());
        sendMessageView.setOnClickListener(v -> onSendMessageClick());
        avatarView.setOnClickListener(v -> {
            if (!StringUtils.isEmpty(user.mAvatar) && "ACTIVATED".equals(user.mStatus)) {
                startActivity(UserAvatarPreviewActivity.getAvatarPreviewIntent(getActivity(), user.mAvatar));
            }
        });
        readColleagueView.setOnClickListener(v -> {
        });
    }

    /**
     * Acts as a toggle: a cached favorite is removed; with no employee record the user is added
     * directly; otherwise adding waits for the talk-permission result of the selected tab's
     * employee.
     */
    private void onFavorClick() {
        if (ContactCache.getInstance().containsKey(mUserId)) {
            removeFromFavor();
            return;
        }

        Employee employee = getCurrentEmployee();
        if (null == employee) {
            addToFavor();
            return;
        }

        EmployeeStore.getInstance().checkTalkAuth(getActivity(), employee, new EmployeeStore.TalkAuthListener() {
            @Override
            public void onResult(TalkAuthResult result) {
                if (TalkAuthResult.CAN_TALK == result) {
                    addToFavor();
                    loadingDialog.dismiss();
                } else if (TalkAuthResult.CANNOT_TALK == result) {
                    toast(OrgCache.getInstance().getCannotTalkTip(AtworkApplication.sApp, getCurrentEmployee().orgCode));
                    loadingDialog.dismiss();
                } else {
                    toast(R.string.network_not_avaluable);
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onLoading() {
                loadingDialog.show();
            }
        });
    }

    /**
     * Registered users open the chat once talk permission is granted; unregistered users get an
     * SMS built from the app name and the domain's invite URL, and nothing happens when domain
     * settings are absent.
     */
    private void onSendMessageClick() {
        if (registered) {
            checkTalkPermission(new EmployeeStore.TalkAuthListener() {
                @Override
                public void onResult(TalkAuthResult result) {
                    if (TalkAuthResult.CAN_TALK == result) {
                        startChat();
                        loadingDialog.dismiss();
                    } else if (TalkAuthResult.CANNOT_TALK == result) {
                        toast(OrgCache.getInstance().getCannotTalkTip(AtworkApplication.sApp, getCurrentEmployee().orgCode));
                        loadingDialog.dismiss();
                    } else {
                        toast(R.string.network_not_avaluable);
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onLoading() {
                    loadingDialog.show();
                }
            });
            return;
        }

        // 未注册用户，通过短信邀请
        DomainSettings settings = AtworkApplication.getDomainSettings();
        if (settings != null) {
            SmsHelper.sendSms(mActivity, user.mPhone,
                    getString(R.string.using_send_msg, getString(R.string.app_name), settings.mInviteUrl));
        }
    }

    /**
     * With no employee record, the action is allowed once the server query has succeeded; before
     * that it reports a network problem and retries the server query, and onLoading is never
     * called on this path.
     */
    private void checkTalkPermission(final EmployeeStore.TalkAuthListener listener) {
        Employee employee = getCurrentEmployee();
        if (null == employee) {
            if (orgLoaded) {
                listener.onResult(TalkAuthResult.CAN_TALK);
            } else {
                toast(R.string.network_not_avaluable);

                fetchEmployeesFromServer();
            }

            return;
        }


        EmployeeStore.getInstance().checkTalkAuth(getActivity(), employee, listener);
    }

    /**
     * When the open chat screen already belongs to this user, the fragment returns RESULT_OK and
     * closes instead of stacking a second chat screen on top.
     */
    private void startChat() {
        if (mUserId.equals(ChatDetailActivity.sCurrentChatId)) {
            getActivity().setResult(Activity.RESULT_OK);
            finish();
        } else {
            ChatSessionBuilder builder = ChatSessionBuilder.create(SessionType.User, user);
            ChatSessionManager.getInstance().enterSession(builder);

            startActivity(ChatDetailActivity.createIntent(getActivity(), mUserId));
        }
    }


    /**
     * Only the first entry gets a custom color: red when it is the remove-friend entry, the normal
     * text color otherwise; the dialog is shown only with items and while attached.
     */
    final void showMoreMenu() {
        List<String> items = buildMenuItems();
        moreDialog.setItems(items.toArray(new String[0]));
        if (!ListUtils.isEmpty(items)) {
            if (getString(R.string.dismiss_to_friend).equals(items.get(0))) {  //isFriend
                moreDialog.setItemColor(0, ContextCompat.getColor(getActivity(), R.color.red_lock));
            } else {
                moreDialog.setItemColor(0, ContextCompat.getColor(getActivity(), R.color.common_text_color));
            }

            if (isAdded()) {
                moreDialog.show(getChildFragmentManager(), "show_more");
            }
        }
    }

    /**
     * For another user the order is friend entry, org invite, business card, then contact sync;
     * for example with friending and invites enabled, a non-friend who may receive a card, sync
     * level 0, no employees and no phone, the result is add-friend, invite, send-card.
     */
    @NonNull
    private List<String> buildMenuItems() {
        boolean showTheContactInfo = true;

        List<String> items = new ArrayList<>();

        if (isLocalContact) {
            items.add(getString(R.string.sync_contact_to_mobile));
        } else {


            if (AppConfig.getInstance().isFriendEnabled()) {
                if (isFriend) {
                    items.add(getString(R.string.dismiss_to_friend)); // 从我的好友中删除
                } else {
                    items.add(getString(R.string.add_to_friend)); // 添加到我的好友
                }
            }

            if (AppConfig.getInstance().isOrgInviteEnabled()) {
                items.add(getString(R.string.invite_join_my_org)); // 邀请加入我的组织
            }

            if (canSendCard()) {
                items.add(getString(R.string.send_my_card)); // 发送我的名片
            }

            // A negative sync level turns the contact-sync entry off entirely; the entry then
            // stays only if a phone number is found.
            if (AppConfig.getInstance().getContactSyncLevel() >= 0) {
                items.add(getString(R.string.sync_contact_to_mobile));
                if (ListUtils.isEmpty(employees)) {
                    // Without employee records the viewed user's own phone feeds contactInfo, and
                    // the invite entry is dropped when no current organization code is stored.
                    if (!StringUtils.isEmpty(user.mPhone)) {
                        contactInfo = new PhoneContact(user.getShowName(), user.mPhone);
                    } else {
                        showTheContactInfo = false;
                    }
                    if (StringUtils.isEmpty(DropboxStore.getInstance().getCurrentOrgCode(getActivity()))) {
                        items.remove(getString(R.string.invite_join_my_org));
                    }
                } else {
                    Employee employee = getCurrentEmployee();
                    if (null != employee) {
                        // With employee records only the selected tab's employee counts;
                        // contactInfo is built from its mobile phones plus tel phones, and it
                        // needs at least one mobile number.
                        List<String> phones = ContactInfoHelper.getMobilePhones(employee);

                        if (!ListUtils.isEmpty(phones)) {
                            List<String> telphones = ContactInfoHelper.getTelPhones(employee);

                            contactInfo = new PhoneContact(employee.getShowName(), phones, telphones);
                        } else {
                            showTheContactInfo = false;
                        }
                    } else {
                        showTheContactInfo = false;
                    }
                }

                if (!showTheContactInfo) {
                    items.remove(getString(R.string.sync_contact_to_mobile));
                    contactInfo = null;
                }
            }
        }

        return items;
    }

    /**
     * Without an employee record a card may be sent only after the server query succeeded;
     * otherwise it is refused only when the employee is senior and its organization limits showing
     * seniors.
     */
    private boolean canSendCard() {
        Employee employee = getCurrentEmployee();

        if (null == employee) {
            return orgLoaded;
        }

        return !(OrgCache.getInstance().isSeniorShowLimited(getActivity(), employee.orgCode) && employee.senior);

    }

    /**
     * Returns the employee for the selected tab, treating no selection (-1) as the first tab, so
     * it relies on the tab count matching the employees list.
     */
    @Nullable
    final Employee getCurrentEmployee() {
        if (ListUtils.isEmpty(employees)) {
            return null;
        }

        int position = tabLayout.getSelectedTabPosition();
        if (-1 == position) {
            position = 0;
        }

        return employees.get(position);

    }

    /**
     * Reuses the "show_more" tag for this separate chooser dialog; the chosen name is passed to
     * sendOrgInvite along with the organization list.
     */
    private void showOrganizationChooser(String[] organizationNames, List<Organization> organizations) {
        BottomPopDialog popDialog = new BottomPopDialog();
        popDialog.setItems(organizationNames);
        popDialog.setListener(orgName -> sendOrgInvite(organizations, popDialog, orgName));
        popDialog.show(getChildFragmentManager(), "show_more");
    }

    /**
     * Takes the first organization whose name equals the chosen one, loads the login user's
     * employee record there to name the inviter, builds an org-invite share message addressed to
     * the viewed user, and opens the chat only once the invite URL arrives.
     */
    private void sendOrgInvite(List<Organization> organizations, BottomPopDialog popDialog, String orgName) {
        AtworkApplication.getLoginUser(new UserApi.LoginUserListener() {
            @Override
            public void onSuccess(@NonNull User loginUser) {
                for (Organization organization : organizations) {
                    if (organization != null && organization.mName != null && organization.mName.equals(orgName)) {
                        ShareContent shareContent = new ShareContent();
                        shareContent.setOrgInvite(organization);

                        EmployeeStore.getInstance().queryEmployee(mActivity, loginUser.mUserId, organization.mOrgCode, new EmployeeApi.QueryEmployeeListener() {
                            @Override
                            public void onSuccess(@NonNull Employee employee) {
                                shareContent.mDescription = EmployeeStore.getInstance().getOrgInviteDescription(mActivity,
                                        organization.mOwner, organization.mName, loginUser.mUserId, employee.getShowName());
                                shareContent.mOrgInviterName = employee.getShowName();

                                ChatPostMessage message = ShareChatMessage.newSendShareMessage(shareContent,
                                        loginUser.mUserId, loginUser.mDomainId, loginUser.getShowName(), loginUser.mAvatar,
                                        MessageSource.User, MessageType.Share, ShareChatMessage.ShareType.OrgInviteBody);
                                // Addresses the message from the login user to mUserId in the
                                // viewed user's domain, with both sides marked as User sources.
                                message.fillSendInfo(mActivity, loginUser.mUserId, mUserId, user.mDomainId,
                                        MessageSource.User, MessageSource.User, message.mBodyType, null,
                                        user, loginUser.getShowName(), loginUser.mAvatar);

                                List<ChatPostMessage> messages = new ArrayList<>();
                                messages.add(message);

                                // The session is entered before the URL request, so it exists even
                                // when that request fails and only a toast is shown.
                                ChatSessionBuilder builder = ChatSessionBuilder.create(SessionType.User, user);
                                ChatSessionManager.getInstance().enterSession(builder);

                                // The invite links to the org's join page, as the org invite share page fetches it.
                                QrcodeApiManager.getInstance().fetchOrgInviteUrl(mActivity, organization.mOrgCode, new QrcodeApiManager.OnInviteUrlListener() {
                                    @Override
                                    public void onSuccess(String url) {
                                        ((ShareChatMessage) message).article.url = url;
                                        // The chat opens with the prepared message list only after
                                        // the URL was stored on the message, so it never carries
                                        // an empty link.
                                        startActivity(ChatDetailActivity.getIntentWithMessages(mActivity, mUserId, messages));
                                    }

                                    @Override
                                    public void onFail(int errorCode, String errorMsg) {
                                        ToastUtils.showToast(R.string.get_org_qr_url_fail);
                                    }
                                });
                                // Runs right after the URL request starts, so the chooser closes
                                // without waiting for its result.
                                popDialog.dismiss();
                            }

                            @Override
                            public void networkFail(int errorCode, String errorMsg) {
                                ErrorHandler.handleBaseError(errorCode, errorMsg);
                            }
                        });
                        break;
                    }
                }
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                ErrorHandler.handleError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Requests write and then read contacts permission in sequence; only when both are granted
     * does the sync run, and either denial shows a dialog naming that permission.
     */
    final void syncContactToMobile() {
        PermissionManager.getInstance().request(this, new String[]{"android.permission.WRITE_CONTACTS"}, new PermissionCallback() {
            @Override
            public void onGranted() {
                PermissionManager.getInstance().request(PersonalInfoFragment.this, new String[]{"android.permission.READ_CONTACTS"}, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        doSyncContact();
                    }

                    @Override
                    public void onDenied(String permissionName) {
                        KeyboardUtils.showPermissionDeniedDialog(getContext(), permissionName);
                    }
                });
            }

            @Override
            public void onDenied(String permissionName) {
                KeyboardUtils.showPermissionDeniedDialog(getContext(), permissionName);
            }
        });
    }

    /**
     * Writes the contactInfo captured by the last menu build, which reflects the tab that was
     * selected when the menu was opened.
     */
    private void doSyncContact() {
        boolean isSuccess = new ContactWriter(getActivity().getContentResolver()).writeContact(contactInfo);

        if (isSuccess) {
            ToastUtils.showToast(getResources().getString(R.string.sync_success));
        } else {
            ToastUtils.showToast(getResources().getString(R.string.sync_fail));
        }
    }

    /**
     * On failure a database-error toast appears only when handleBaseError did not handle the code;
     * on success the cache entry is dropped and the star switched off.
     */
    final void removeFromFavor() {
        UserManager.getInstance().markStar(mActivity, user, false, new UserApi.ActionListener() {
            @Override
            public void networkFail(int errorCode, String errorMsg) {
                if (!ErrorHandler.handleBaseError(errorCode, errorMsg)) {
                    ToastUtils.showToast(R.string.database_error);
                }
            }

            @Override
            public void success() {
                ContactCache.getInstance().removeUser(user);

                if (getActivity() != null) {
                    ToastUtils.showToast(getResources().getString(R.string.contact_remove_success));
                }

                favorView.setImageResource(R.mipmap.icon_fav_off);
            }


        });
    }

    /**
     * Mirrors removeFromFavor: the user is added to the favorites cache and the filled star shown
     * only after the server accepts the mark.
     */
    final void addToFavor() {
        UserManager.getInstance().markStar(mActivity, user, true, new UserApi.ActionListener() {

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                if (!ErrorHandler.handleBaseError(errorCode, errorMsg)) {
                    ToastUtils.showToast(R.string.database_error);
                }
            }

            @Override
            public void success() {
                ContactCache.getInstance().addUser(user);

                ToastUtils.showToast(R.string.contact_add_success);

                favorView.setImageResource(R.mipmap.icon_fav_hover);
            }
        });
    }

    /**
     * Clears earlier rows, then adds a single mobile-phone row for the unregistered user's number,
     * marked with mOpsable false; without a phone the layout stays empty.
     */
    private void showMobileInfo() {
        if (infoLayout != null) {
            infoLayout.removeAllViews();
        }
        if (!TextUtils.isEmpty(user.mPhone)) {
            ContactInfoItem infoItem = new ContactInfoItem();
            infoItem.type = Employee.Type.MOBILE_PHONE.toString();
            infoItem.mOpsable = false;
            infoItem.mAlias = getString(R.string.personal_info_mobile);
            addContactInfoItem(infoItem, user.mPhone);
        }
    }

    /**
     * Each row is appended at wrap-content size and made visible, then given its tap action by
     * type.
     */
    private void addContactInfoItem(ContactInfoItem infoItem, String value) {
        infoLayout.setVisibility(View.VISIBLE);

        ContactInfoItemView view = new ContactInfoItemView(mActivity);
        view.setInfoData(infoItem, value);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoLayout.addView(view, params);

        bindInfoItemAction(view, infoItem, value);
    }


    /**
     * Chooses the action from the item type ignoring case; phone and tel actions get the fragment
     * while email gets the activity, and other types get no action.
     */
    private void bindInfoItemAction(ContactInfoItemView infoItemView, ContactInfoItem infoItem, String value) {
        if (Employee.Type.MOBILE_PHONE.equalsIgnoreCase(infoItem.type)) {
            infoItemView.bindMobileAction(this, value);
        } else if (Employee.Type.TEL_PHONE.equalsIgnoreCase(infoItem.type)) {
            infoItemView.bindTelAction(this, value);
        } else if (Employee.Type.EMAIL.equalsIgnoreCase(infoItem.type)) {
            infoItemView.bindEmailAction(mActivity, value);
        }

    }

    @Override
    protected boolean onBackPressed() {
        // Back closes the screen through finish before returning false.
        finish();
        return false;
    }
}
