/*
 * Shows the user's friends as a letter-grouped list with a sidebar index, or a no-friends text
 * when there are none. onCreateView inflates the layout. onActivityCreated then sets the title
 * bar, reads the select mode and builds the adapter in initData, and wires the listeners for that
 * mode. Every onStart forces FriendListLoader to load again; onUsersLoaded fills the adapter and
 * then asks MemberSyncManager for fresh user info, whose callback redraws the list. listView,
 * friendAdapter, selectMode and selectAction are package-private because the listener classes in
 * this package read them.
 */
package com.selnotro.atwork.modules.friend.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.component.sortlistview.SideBar;
import com.selnotro.atwork.manager.MemberSyncManager;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.app.model.WebViewControlAction;
import com.selnotro.atwork.modules.friend.adapter.FriendListAdapter;
import com.selnotro.atwork.modules.friend.loader.FriendListLoader;
import com.selnotro.atwork.modules.friend.util.FriendLetterUtils;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity.SelectMode;
import com.selnotro.atwork.modules.group.listener.SelectUserListener;
import com.selnotro.atwork.support.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/* 我的好友列表界面 */
public class MyFriendsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<User>>, SelectUserListener {

    private static final String TAG = MyFriendsFragment.class.getSimpleName();

    private SideBar sideBar;

    private TextView dialogText;

    private TextView titleText;

    ListView listView;

    private ImageView backButton;

    private TextView newFriendButton;

    /**
     * Stays NO_SELECT when the fragment has no arguments; initData may replace it and
     * initListeners reads it.
     */
    UserSelectActivity.SelectMode selectMode = UserSelectActivity.SelectMode.NO_SELECT;

    FriendListAdapter friendAdapter;

    /**
     * The fragment's own list of loaded users; the adapter holds these same User objects, so
     * mSelect changes made here show on the next redraw.
     */
    private List<User> users = new ArrayList<>();

    /**
     * Filled from the host UserSelectActivity; users listed here or in preDisabledIds are marked
     * selected when loaded.
     */
    private List<String> preSelectedIds = new ArrayList<>();

    private List<String> preDisabledIds = new ArrayList<>();

    private RelativeLayout haveFriendsLayout;//有好友的布局

    private TextView noFriendsView;//无好友的布局

    private View friendsTitleLayout;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_friends, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initData sets selectMode, which initListeners branches on, and creates
        // the adapter that the listeners and onUsersLoaded use.
        initTitleBar();
        initData();
        initListeners();
    }

    @Override
    public void onStart() {

        super.onStart();
        // Runs on every start, so returning to the screen reloads the friends; initLoader reuses
        // loader 0 if it exists, and forceLoad makes it load again.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    @Override
    public void onResume() {

        super.onResume();

    }

    private void initViews(View view) {
        listView = view.findViewById(R.id.lw_items);
        backButton = view.findViewById(R.id.title_bar_common_back);
        friendsTitleLayout = view.findViewById(R.id.friends_title);
        newFriendButton = (TextView) view.findViewById(R.id.title_bar_common_right_text);
        titleText = (TextView) view.findViewById(R.id.title_bar_common_title);
        haveFriendsLayout = view.findViewById(R.id.rl_having_friends);
        noFriendsView = view.findViewById(R.id.tv_no_friends);
        sideBar = (SideBar) view.findViewById(R.id.sidebar);
        dialogText = (TextView) view.findViewById(R.id.dialog);
        sideBar.setTextView(dialogText);
    }

    private void initTitleBar() {
        titleText.setText(getResources().getString(R.string.workplus_friends));
        newFriendButton.setText(R.string.new_friend_in_btn);
        newFriendButton.setTextColor(ContextCompat.getColor(getActivity(),R.color.common_item_black));
        newFriendButton.setVisibility(View.VISIBLE);
    }


    /**
     * Chooses the item click handler by mode: NO_SELECT opens a personal info page, SEND_MESSAGES
     * hands a contact to the host, and SELECT selects a user through the host. A mode matches at
     * most one branch, so at most one item listener is set, and a null mode matches none.
     */
    private void initListeners() {
        backButton.setOnClickListener(BackClickListener.create(this));
        newFriendButton.setOnClickListener(NewFriendClickListener.create(this));


        if(SelectMode.NO_SELECT.equals(selectMode)) {
            listView.setOnItemClickListener(PersonalInfoItemClickListener.create(this));
        }

        if (SelectMode.SEND_MESSAGES.equals(selectMode)) {
            listView.setOnItemClickListener(SendMessageItemClickListener.create(this));
        } else if (UserSelectActivity.SelectMode.SELECT.equals(selectMode)) {
            listView.setOnItemClickListener(SelectItemClickListener.create(this));
        }

        sideBar.setOnTouchingLetterChangedListener(LetterChangedListener.create(this));
    }

    /* 打开新朋友网页 */
    void openNewFriendPage() {
        String url = AppServerConfig.getInstance().getNewFriendUrl();
        WebViewControlAction action = WebViewControlAction.newAction().setUrl(url).setTitle(getString(R.string.new_friend_in_btn)).setShowMenu(false);
        startActivity(WebViewActivity.createIntent(mActivity, action));
    }

    private void initData() {

        if(getArguments() != null) {
            // Either value is null when its argument key is missing; a null mode is not NO_SELECT,
            // so the branch below treats it like a select mode.
            selectMode = (SelectMode)getArguments().getSerializable("DATA_SELECTED_MODE");
            selectAction = (UserSelectActivity.SelectAction)getArguments().getSerializable("DATA_SELECT_ACTION");
        }

        // In every mode except NO_SELECT the friends title bar is hidden, and a UserSelectActivity
        // host supplies the pre-selected and pre-disabled id lists.
        if(!SelectMode.NO_SELECT.equals(selectMode)) {
            friendsTitleLayout.setVisibility(View.GONE);

            if(getActivity() instanceof UserSelectActivity) {
                UserSelectActivity activity = ((UserSelectActivity) getActivity());
                preSelectedIds = activity.getPreSelectedIds();
                preDisabledIds = activity.getPreDisabledIds();
            }
        }

        // Rows are shown in select form only for SELECT, not for SEND_MESSAGES.
        friendAdapter = new FriendListAdapter(getActivity(), SelectMode.SELECT == selectMode);
        listView.setAdapter(friendAdapter);
    }

   UserSelectActivity.SelectAction selectAction;

    @Override
    protected boolean onBackPressed() {
        // Closing this screen finishes the host activity.
        finish();
        return false;
    }

    @Override
    public Loader<List<User>> onCreateLoader(int id, Bundle args) {
        Loader<List<User>> loader = new FriendListLoader(getActivity());
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<List<User>> loader, List<User> data) {
        onUsersLoaded(loader, data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Clears the old list first so that repeated loads from onStart add no duplicates. With users,
     * it shows the list, rebuilds the sidebar letters, marks pre-selected users, rebuilds and
     * redraws the adapter, and then requests fresh user info. With null or empty input, only the
     * no-friends text is shown.
     */
    public void onUsersLoaded(Loader<List<User>> loader, List<User> users) {
        this.users.clear();

        if(!ListUtils.isEmpty(users)) {
            haveFriendsLayout.setVisibility(View.VISIBLE);
            noFriendsView.setVisibility(View.GONE);
            sideBar.setLetters(FriendLetterUtils.getLetters(users));
            this.users.addAll(users);

            markSelectedUsers(this.users);
            friendAdapter.setUsers(this.users);
            friendAdapter.notifyDataSetChanged();
            if(!users.isEmpty()) {
                fetchUserInfos(users);
            }
        } else {
            haveFriendsLayout.setVisibility(View.GONE);
            noFriendsView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sends all loaded user ids in one query; FriendsUpdateCallback only redraws the list on
     * success.
     */
    private void fetchUserInfos(List<User> users) {
        List<String> userIds = User.toUserIdList(users);
        MemberSyncManager.getInstance().queryUsers(mActivity, userIds, FriendsUpdateCallback.create(this));
    }

    /**
     * Sets mSelect only to true, and disabled ids are marked like selected ones, e.g.
     * preSelectedIds [u1] and preDisabledIds [u3] mark u1 and u3 and leave u2 as it was. Returns
     * at once when both lists are empty.
     */
    public void markSelectedUsers(List<User> users) {
        if(ListUtils.isEmpty(preSelectedIds) && ListUtils.isEmpty(preDisabledIds)) {
            return;
        }

        for(User preUser : users) {
            if(preSelectedIds.contains(preUser.mUserId) || preDisabledIds.contains(preUser.mUserId)) {
                preUser.mSelect = true;
            }
        }
    }

    @Override
    public void onItemSelected(ShowListItem showListItem) {
        // Marks the first user with the item's id and breaks; an id with no match changes nothing,
        // but the list is still redrawn.
        for(User user: users) {
            if(user.mUserId.equals(showListItem.getId())) {
                user.mSelect = true;
                break;
            }
        }

        friendAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemDeselected(ShowListItem showListItem) {
        // Same lookup as onItemSelected, clearing the flag instead of setting it.
        for(User user: users) {
            if(user.mUserId.equals(showListItem.getId())) {
                user.mSelect = false;
                break;
            }
        }

        friendAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemsSelected(List<? extends ShowListItem> showListItems) {
        /**do nothing**/
    }

    @Override
    public void onItemsDeselected(List<? extends ShowListItem> showListItems) {
        /**do nothing**/
    }




}
