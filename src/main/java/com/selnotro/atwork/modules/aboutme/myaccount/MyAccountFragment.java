/*
 * Shows and edits the logged-in user's profile (avatar, names, gender, birthday, QR code) above a
 * tabbed pager with one tab per employee record. Each resume starts a chain: the login user is
 * loaded, then organizations through OrganizationListCallback, then local employees through
 * EmployeeListCallback. That last callback fills the shared employees list, redraws, and calls
 * fetchUserInfo, which refetches the user from the server, stores it and queries employees again
 * through EmployeeStore. The user, employees and viewPager fields are package-visible so these
 * helper callbacks can read and write them.
 */
package com.selnotro.atwork.modules.aboutme.myaccount;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.user.UserApi;
import com.selnotro.atwork.component.viewPager.EmployeeViewPager;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.domain.DomainSettings;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.manager.CallbackHolder;
import com.selnotro.atwork.manager.EmployeeStore;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.aboutme.activity.ModifyMyInfoActivity;
import com.selnotro.atwork.modules.aboutme.activity.PersonalQrcodeActivity;
import com.selnotro.atwork.modules.aboutme.adapter.EmployeePagerAdapter;
import com.selnotro.atwork.modules.common.fragment.BaseAvatarFragment;
import com.selnotro.atwork.utils.ErrorHandler;
import com.selnotro.atwork.utils.ImageLoader;
import com.selnotro.theme.manager.ThemeColors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyAccountFragment extends BaseAvatarFragment implements View.OnClickListener {

    private static final String TAG = MyAccountFragment.class.getSimpleName();

    private TextView mTitleView;
    private ImageView avatarView;
    private TextView usernameView;
    private TextView nameView;
    private TextView sexView;
    private TextView birthdayView;
    /**
     * Defaults to the current time, so the birthday editor opens with now when the user has no
     * stored birthday; bindUserViews replaces it with the parsed stored value.
     */
    private Long birthdayMillis = System.currentTimeMillis();
    private RelativeLayout qrLayout;
    /**
     * Package-visible so ScrollToPageRunnable can re-measure the current page.
     */
    EmployeeViewPager viewPager;
    private TabLayout tabLayout;
    private LinearLayout infoLayout;
    private ImageView usernameArrow;
    private RelativeLayout sexLayout;
    private RelativeLayout birthdayLayout;
    /**
     * Null until loadUserInfo or fetchUserInfo succeeds; refreshUserInfo draws nothing while it is
     * null.
     */
    User user;
    /**
     * Filled in place with clear then addAll by EmployeeListCallback and loadEmployees and never
     * reassigned, so it stays the same list object that initViewPager handed to the pager adapter.
     */
    List<Employee> employees = new ArrayList<>();
    private EmployeePagerAdapter pagerAdapter;
    /**
     * Index of the last page selected in the pager; setupTabViews selects this tab again after the
     * tabs are rebuilt.
     */
    private int currentPage = 0;
    /**
     * Horizontal scroll offset of the tab strip, saved in refreshTabs just before the tabs are
     * rebuilt; -1 until the first refresh.
     */
    private int scrollX = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its user and employees, across configuration changes while the
        // views are re-created in onCreateView.
        setRetainInstance(true);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_account, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs here rather than in onCreateView because bindClickListeners looks views up through
        // getView(), which is only set once onCreateView has returned.
        bindClickListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes saved in ModifyMyInfoActivity show when the user
        // comes back.
        loadUserInfo();
        refreshArrowVisibility();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void refreshData() {
        // Only the nickname arrow depends on domain settings here; user and tab data are refreshed
        // by the resume chain instead.
        refreshArrowVisibility();
    }

    /**
     * 初始化控件
     */
    private void initViews(View rootView) {
        infoLayout = (LinearLayout) rootView.findViewById(R.id.public_my_account_info_layout);
        mTitleView = (TextView) rootView.findViewById(R.id.title_bar_common_title);
        mTitleView.setText(getResources().getString(R.string.personal_info_title));
        avatarView = (ImageView) rootView.findViewById(R.id.my_account_info_avatar);
        usernameView = (TextView) rootView.findViewById(R.id.my_account_info_username);
        nameView = (TextView) rootView.findViewById(R.id.my_account_info_name);
        qrLayout = (RelativeLayout) rootView.findViewById(R.id.my_account_info_qr_layout);
        sexView = (TextView) rootView.findViewById(R.id.my_account_info_sex);
        birthdayView = (TextView) rootView.findViewById(R.id.my_account_info_birthday);
        viewPager = (EmployeeViewPager) rootView.findViewById(R.id.my_account_viewPager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.my_account_tabLayout);
        usernameArrow = (ImageView) rootView.findViewById(R.id.my_account_info_username_arrow);
        sexLayout = (RelativeLayout) rootView.findViewById(R.id.my_account_info_sex_layout);
        birthdayLayout = (RelativeLayout) rootView.findViewById(R.id.my_account_info_birthday_layout);

        tabLayout.setVisibility(View.VISIBLE);
        initViewPager();

        infoLayout.setVisibility(View.VISIBLE);
        // Birthday and gender rows are shown or hidden from the app config each time the views are
        // created.
        if (AppConfig.userInfoConfig.showBirthday) {
            birthdayLayout.setVisibility(View.VISIBLE);
        } else {
            birthdayLayout.setVisibility(View.GONE);
        }
        if (AppConfig.userInfoConfig.showGender) {
            sexLayout.setVisibility(View.VISIBLE);
        } else {
            sexLayout.setVisibility(View.GONE);
        }
    }

    private void refreshArrowVisibility() {
        // The arrow hints that the nickname row is editable; openModifyInfo applies the same
        // setting to block the edit itself.
        if (!DomainSettings.getInstance().isNicknameEditable()) {
            usernameArrow.setVisibility(View.GONE);
        } else {
            usernameArrow.setVisibility(View.VISIBLE);
        }
    }

    private void initViewPager() {
        // Built before any user is loaded, so on first creation user is still null here.
        pagerAdapter = new EmployeePagerAdapter(this, user, employees);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabTextColors(ThemeColors.getNormalTextColor(), ThemeColors.getSelectedTextColor());
        // Scrollable mode lets many employee tabs overflow sideways instead of being squeezed to
        // fit.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switches page, then has the pager re-measure to that page's view, found by tag
                // EmployeeViewPager.TAG plus the index (tab 2 looks up TAG + 2).
                viewPager.setCurrentItem(tab.getPosition());
                viewPager.measureCurrentView(viewPager.findViewWithTag(EmployeeViewPager.TAG + tab.getPosition()));
                // Custom tab views are colored by hand: the selected color is parsed from a string
                // kept as the tab layout's tag, and the unselected color is the theme's normal
                // text color.
                if (tab.getCustomView() != null) {
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_custom)).setTextColor(ThemeColors.parseColor(((String) tabLayout.getTag())));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_custom)).setTextColor(ThemeColors.getNormalTextColor());
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_custom)).setTextColor(ThemeColors.parseColor(((String) tabLayout.getTag())));
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Remembered so setupTabViews can restore this selection after the tabs are
                // rebuilt.
                currentPage = position;
                viewPager.measureCurrentView(viewPager.findViewWithTag(EmployeeViewPager.TAG + position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void loadUserInfo() {
        // Starts the loading chain; on success OrganizationListCallback carries it on once the
        // organizations are available.
        AtworkApplication.getLoginUser(new UserApi.UserInfoCallback() {
            @Override
            public void onSuccess(User newUser) {
                user = newUser;

                CallbackHolder.getInstance().loadOrganizations(OrganizationListCallback.of(MyAccountFragment.this, newUser));
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ErrorHandler.handleError(errorCode, errorMsg);
            }
        });
    }

    /**
     * 刷新页签
     */
    private void refreshTabs() {
        // With no employees the tab strip is hidden and the adapter is not notified.
        if (ListUtils.isEmpty(employees)) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            Collections.sort(employees);
            // Saved before the adapter is notified and the tabs rebuilt, then restored with
            // scrollTo so the strip keeps its place; a strip scrolled 120 px comes back at 120 px.
            scrollX = tabLayout.getScrollX();
            pagerAdapter.notifyDataSetChanged();
            setupTabViews();
            tabLayout.scrollTo(scrollX, 0);
            // Re-measures the current page half a second later, after the pager has laid out its
            // pages again.
            viewPager.postDelayed(ScrollToPageRunnable.of(this), 500);
        }
    }

    /**
     * 设置页签
     */
    private void setupTabViews() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (null != tab) {
                // Every tab gets a fresh custom view from the adapter, and the tab at currentPage
                // is selected again, which runs the tab listener's coloring.
                tab.setCustomView(pagerAdapter.getTabView(getActivity(), i));
                if(currentPage == i) {
                    tab.select();
                }
            }
        }
    }

    /**
     * 更新用户user对象
     */
    void updateUser(final User newUser) {
        // Keeps the field current and persists the new user both to the shared login info and to
        // UserManager.
        user = newUser;
        LoginUserInfo.getInstance().updateLoginUser(mActivity, newUser.mUserId, newUser.mDomainId, null, newUser.mUsername, newUser.mName, newUser.mAvatar);
        UserManager.getInstance().saveUser(newUser);
    }

    /**
     * 刷新用户信息
     */
    final void refreshUserInfo() {
        // Skips everything while user is null, which is the case until the login user has loaded.
        if (user != null) {
            bindUserViews();
            refreshTabs();
        }
    }

    /**
     * 绑定数据到控件
     */
    private void bindUserViews() {
        ImageLoader.displayImage(user.mAvatar, avatarView, ImageLoader.getAvatarOptions());

        // Name and username are only overwritten when non-empty, so a blank value leaves the
        // previous text; usernameView shows mName and nameView shows mUsername.
        if (!TextUtils.isEmpty(user.mName)) {
            usernameView.setText(user.mName);
        }
        if (!TextUtils.isEmpty(user.mUsername)) {
            nameView.setText(user.mUsername);
        }
        // Cleared first, then set only for "male" or "female" in any letter case; any other gender
        // leaves the view blank.
        sexView.setText("");
        if ("male".equalsIgnoreCase(user.mGender)) {
            sexView.setText(R.string.male);
        }
        if ("female".equalsIgnoreCase(user.mGender)) {
            sexView.setText(R.string.female);
        }
        birthdayView.setText("");
        // The stored birthday is a millisecond count held in a string; it is parsed with
        // Long.valueOf, which throws NumberFormatException on non-numeric text, and formatted with
        // the app's date format.
        if (!StringUtils.isEmpty(user.mBirthday)) {
            birthdayMillis = Long.valueOf(user.mBirthday);
            birthdayView.setText(TimeUtil.formatMillis(birthdayMillis, TimeUtil.getDateFormat(AtworkApplication.appContext)));
        }
    }

    /**
     * 各项元素点击监听事件
     */
    private void bindClickListeners() {
        getView().findViewById(R.id.title_bar_common_back).setOnClickListener(this);
        getView().findViewById(R.id.my_account_info_avatar_layout).setOnClickListener(this);
        getView().findViewById(R.id.my_account_info_username_layout).setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        getView().findViewById(R.id.my_account_info_qr_layout).setOnClickListener(this);
    }

    public void fetchUserInfo() {
        // Refetches the user from the server; on success it is stored, redrawn and used to query
        // employees.
        UserManager.getInstance().fetchLoginUser(getActivity(), new UserApi.UserInfoCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ErrorHandler.handleError(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(@NonNull User user) {
                updateUser(user);
                bindUserViews();
                // Runs after updateUser has set user, because loadEmployees reads user.mUserId.
                loadEmployees();
            }
        });
    }

    private void loadEmployees() {
        EmployeeStore.getInstance().queryUserEmployees(getActivity(), user.mUserId, new EmployeeStore.QueryUserEmployeesListener() {
            @Override
            public void onSuccess(List<Organization> organizations, List<Employee> employees) {
                // Results that arrive after the fragment is detached are dropped.
                if (!isAdded()) {
                    return;
                }
                // An empty result keeps the employees already loaded from the local DAO rather
                // than clearing them.
                if (ListUtils.isEmpty(employees)) {
                    return;
                }
                MyAccountFragment.this.employees.clear();
                MyAccountFragment.this.employees.addAll(employees);

                Collections.sort(MyAccountFragment.this.employees);

                refreshUserInfo();
            }

            // Failures are ignored, leaving the current list on screen.
            @Override
            public void onFail() {

            }
        }
        );
    }

    @Override
    public void onClick(View view) {
        // Reports each click to the monitoring dispatcher before handling it.
        List<Object> monitorArgs = new ArrayList<>();
        monitorArgs.add(view);
        MobileDispatcher.monitorListener(monitorArgs, "com/selnotro/atwork/modules/aboutme/fragment/MyAccountFragment",
                "onClick", "onClick(Landroid/view/View;)V");
        switch (view.getId()) {
            case R.id.title_bar_common_back:
                finish();
                break;
            case R.id.my_account_info_avatar_layout:
                // Avatar taps do nothing unless the app config allows avatar changes.
                if (AppConfig.canChangeAvatar) {
                    chooseAvatar();
                }
                break;
            case R.id.my_account_info_username_layout:
                // Each edit row opens ModifyMyInfoActivity with its label and the value now shown;
                // for birthday the value is birthdayMillis as text, such as "946684800000".
                openModifyInfo(getString(R.string.nickname), usernameView.getText().toString());
                break;
            case R.id.my_account_info_qr_layout:
                startActivity(PersonalQrcodeActivity.newIntent(mActivity, user));
                break;
            case R.id.my_account_info_sex_layout:
                openModifyInfo(getString(R.string.sex), sexView.getText().toString());
                break;
            case R.id.my_account_info_birthday_layout:
                openModifyInfo(getString(R.string.birthday), birthdayMillis.toString());
                break;
            default:
                break;
        }
    }

    /**
     * Opens the editor for one field named by its localized label; only the nickname label is
     * gated, while the sex and birthday rows always open.
     */
    private void openModifyInfo(String label, String value) {
        // 昵称仅在允许修改时才可编辑
        if (getString(R.string.nickname).equals(label) && !DomainSettings.getInstance().isNicknameEditable()) {
            return;
        }
        startActivity(ModifyMyInfoActivity.newIntent(getActivity(), label, value));
    }

    @Override
    protected void uploadAvatar(final String mediaId) {
        UserManager.getInstance().modifyAvatar(getActivity(), mediaId, new UserApi.ModifyCallback() {
            @Override
            public void success() {
                // Stores the new media id locally and saves it, then refetches the user from the
                // server, which redraws the views and reloads employees.
                user.mAvatar = mediaId;
                UserManager.getInstance().saveUser(user);
                fetchUserInfo();
                toast(R.string.update_avatar_success);
                dismissLoading();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // When handleBaseError returns false the error was not handled generically, so the
                // avatar failure toast is shown; loading is dismissed on both paths.
                if (!ErrorHandler.handleBaseError(errorCode, errorMsg)) {
                    toast(R.string.update_avatar_fail);
                }
                dismissLoading();
            }
        });
    }

    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }
}
