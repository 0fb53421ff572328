/*
 * Lets the user pick members of one discussion in one of three integer modes. Mode 0 adds an
 * all-members header and has no count limit, mode 1 caps the count at Limits.MAX_SELECT_COUNT, and
 * mode 2 allows a single pick. setupAdapters reads the arguments, seeds the choices from
 * UserSelectActivity.SelectResultHolder and starts loading the discussion. When the discussion
 * arrives, refreshList fills both the member list and the strip of selected heads. Two lists are
 * shared state: selectedItems can be toggled and removed, while preselectedItems are locked as
 * selected and ignore taps, and confirmSelection writes selectedItems back to the holder before
 * finishing.
 */
package com.selnotro.atwork.modules.group.listeners;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.discussion.DiscussionApi;
import com.selnotro.atwork.api.sdk.user.UserApi;
import com.selnotro.atwork.component.BlockingLoadingDialog;
import com.selnotro.atwork.data.cache.DiscussionCache;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.infrastructure.constants.ErrorCodes;
import com.selnotro.atwork.infrastructure.constants.Limits;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMember;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.PinyinUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.UserHandleUtil;
import com.selnotro.atwork.listener.SimpleTextWatcher;
import com.selnotro.atwork.manager.DiscussionManager;
import com.selnotro.atwork.manager.MemberSyncManager;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.modules.contact.adapter.ContactAdapter;
import com.selnotro.atwork.modules.group.adapter.SelectedHeadAdapter;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.group.component.AtAllGroupMembersView;
import com.selnotro.atwork.modules.group.component.HorizontalListView;
import com.selnotro.atwork.modules.group.component.SelectContactHeadItemView;
import com.selnotro.atwork.modules.search.component.SearchHeadView;
import com.selnotro.atwork.modules.voip.util.VoipMeetingUtil;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ErrorHandler;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.selnotro.atwork.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscussionMemberSelectFragment extends BaseFragment implements SelectContactHeadItemView.HeadItemListener {

    private static final String TAG = DiscussionMemberSelectFragment.class.getSimpleName();
    /**
     * When true, the holder's earlier choices go into selectedItems and can be removed. When
     * false, they go into preselectedItems and are locked.
     */
    private boolean allowRemove;
    /**
     * Holds 0, 1 or 2 from the arguments and drives the extra header, the limit check, the limit
     * tip and the select-all visibility.
     */
    private int selectMode;
    private View backView;
    private TextView titleText;
    private HorizontalListView selectedHeadList;
    private ListView listView;
    private Button okButton;
    SearchHeadView searchHead;

    private AtAllGroupMembersView atAllView;
    /**
     * Choices the user can still undo. The head strip is rebuilt from this list in order, so a
     * position in the strip is an index here.
     */
    List<ShowListItem> selectedItems = new ArrayList<>();
    /**
     * Locked choices that are shown as selected but are never toggled and never enter
     * selectedItems.
     */
    List<ShowListItem> preselectedItems = new ArrayList<>();

    ContactAdapter memberAdapter;

    /**
     * Null until the query succeeds. Handlers that can run earlier check for null, while
     * refreshList, markCurrentSelected and searchMembers assume it is set.
     */
    Discussion discussion;
    private SelectedHeadAdapter selectedAdapter;
    private BlockingLoadingDialog progressDialog;

    private TextView selectAllText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_at, container, false);

        backView = view.findViewById(R.id.group_at_back);
        titleText = (TextView) view.findViewById(R.id.group_at_title);
        selectedHeadList = (HorizontalListView) view.findViewById(R.id.group_at_select_head);
        listView = (ListView) view.findViewById(R.id.group_at_list_view);
        okButton = (Button) view.findViewById(R.id.group_at_ok);
        selectAllText = (TextView) view.findViewById(R.id.group_at_select_all);

        searchHead = new SearchHeadView(getActivity());

        atAllView = new AtAllGroupMembersView(mActivity);

        searchHead.disableHeadFocus();
        searchHead.setHint(R.string.search_action);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListeners();
        setupAdapters();
    }

    private void setupAdapters() {
        selectedAdapter = new SelectedHeadAdapter(getActivity(), this);
        selectedHeadList.setAdapter(selectedAdapter);

        listView.setAdapter(null);

        // Headers take the first list positions, and getItemAtPosition returns null for them
        // instead of a member, which the item click handler checks for.
        listView.addHeaderView(searchHead);
        memberAdapter = new ContactAdapter(getActivity(), true);
        listView.setAdapter(memberAdapter);

        if (getArguments() != null) {
            String discussionId = getArguments().getString("DATA_DISCUSSION_ID");
            selectMode = getArguments().getInt("DATA_SELECT_MODE");
            allowRemove = getArguments().getBoolean("DATA_SELECTED_IS_ALLOWED_REMOVED");
            loadDiscussion(discussionId);

            // mode 0 shows the "@all members" header
            if (selectMode == 0) {
                listView.addHeaderView(atAllView);
            }

        }

        // Which list receives the holder's choices depends on allowRemove. With three earlier
        // picks and allowRemove false, all three become locked and are then counted by
        // computeSelectedCount.
        if (!ListUtils.isEmpty(UserSelectActivity.SelectResultHolder.getSelectedList())) {
            if (allowRemove) {
                selectedItems.addAll(UserSelectActivity.SelectResultHolder.getSelectedList());
            } else {
                preselectedItems.addAll(UserSelectActivity.SelectResultHolder.getSelectedList());
            }
        }

        // Select-all is hidden in mode 2, where the limit is one pick.
        if (2 == selectMode) {
            selectAllText.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the selected flag on discussion items already in selectedItems, so choices carried over
     * from the holder appear ticked. Matching relies on ShowListItem equality through contains,
     * and the logged-in user is skipped.
     */
    private void markCurrentSelected() {
        for (ShowListItem item : discussion.mShowItemList) {
            if (!item.getId().equals(UserManager.getInstance().getLoginUserId(mActivity))) {
                if (selectedItems.contains(item)) {
                    item.select(true);
                }
            }
        }
    }

    /**
     * Shows a blocking dialog while DiscussionManager queries the discussion; both the success and
     * the failure path dismiss it.
     */
    private void loadDiscussion(final String discussionId) {
        progressDialog = new BlockingLoadingDialog(getActivity());
        progressDialog.show(false);
        DiscussionManager.getInstance().queryDiscussion(getActivity(), discussionId, true, new DiscussionApi.DiscussionCallback2() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                // A discussion that no longer exists has its chat session and cache entry removed
                // before the user is told. Any other error goes to ErrorHandler.
                if (ErrorCodes.DISCUSSION_NOT_FOUND == errorCode) {
                    ChatSessionManager.getInstance().deleteSession(discussionId, false);
                    DiscussionCache.getInstance().removeDiscussion(discussionId);
                    toast(R.string.discussion_not_found);
                } else {
                    ErrorHandler.handleError(ErrorHandler.ErrorType.Group, errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(@NonNull Discussion getDiscussion) {
                // The discussion must be stored first, because markCurrentSelected, refreshList
                // and loadMembersIfEnabled all read it.
                discussion = getDiscussion;

                markCurrentSelected();
                refreshList(true);
                loadMembersIfEnabled();
                progressDialog.dismiss();
            }
        });

    }


    private void loadMembersIfEnabled() {
        // Only when member info sync is enabled, collects the user id of every member and asks
        // MemberSyncManager for their details.
        if (AppConfig.getInstance().isMemberInfoSyncEnabled()) {
            List<String> userIds = new ArrayList<>();
            for (DiscussionMember member : discussion.mMemberList) {
                userIds.add(member.mUserId);
            }
            requestUserInfo(userIds);
        }
    }

    private void requestUserInfo(List<String> userIds) {
        MemberSyncManager.getInstance().queryUsers(mActivity, userIds, new UserApi.UserCallback() {
            @Override
            public void onSuccess(List members) {
                // On success the member list is only redrawn; its items are not replaced.
                if (memberAdapter != null) {
                    memberAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void setListeners() {
        // Hides the keyboard on any touch of the list and returns false, so the list still scrolls
        // and receives taps.
        listView.setOnTouchListener((view, motionEvent) -> {
            List<Object> monitorArgs = new ArrayList<>();
            monitorArgs.add(view);
            monitorArgs.add(motionEvent);
            MobileDispatcher.monitorListener(monitorArgs,
                    "com/selnotro/atwork/modules/group/fragment/DiscussionMemberSelectFragment$$Lambda$2", "onTouch",
                    "onTouch(Landroid/view/View;Landroid/view/MotionEvent;)Z");
            KeyboardUtils.hideKeyboard(getActivity(), searchHead.getEditTextSearch());
            return false;
        });

        selectedHeadList.setOnItemClickListener((parent, view, position, id) -> {
            List<Object> monitorArgs = new ArrayList<>();
            monitorArgs.add(parent);
            monitorArgs.add(view);
            monitorArgs.add(Integer.valueOf(position));
            monitorArgs.add(Long.valueOf(id));
            MobileDispatcher.monitorListener(monitorArgs,
                    "com/selnotro/atwork/modules/group/fragment/DiscussionMemberSelectFragment$$Lambda$3", "onItemClick",
                    "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
            // A position in the head strip equals the index in selectedItems, because refreshList
            // fills the strip from that list in order.
            removeSelectedItem(selectedItems.get(position));
        });

        selectAllText.setOnClickListener(view -> {
            List<Object> monitorArgs = new ArrayList<>();
            monitorArgs.add(view);
            MobileDispatcher.monitorListener(monitorArgs,
                    "com/selnotro/atwork/modules/group/fragment/DiscussionMemberSelectFragment$$Lambda$4", "onClick",
                    "onClick(Landroid/view/View;)V");
            if (discussion == null) {
                return;
            }
            // "All selected" means every member except the user, locked ones included. With 5
            // members and none locked, 4 selected counts as all, and this tap clears them.
            if (selectedItems.size() == discussion.mMemberList.size() - 1 - countLockedOthers()) {
                // Only removable choices are cleared here. Locked items keep their flag because
                // refreshList ticks them again.
                for (ShowListItem item : discussion.mShowItemList) {
                    if (!item.getId().equals(UserManager.getInstance().getLoginUserId(mActivity))) {
                        if (item.isSelect()) {
                            item.select(false);
                            selectedItems.remove(item);
                        }
                    }
                }
                refreshList(true);
            } else {
                // The limit is checked against every other member, with the locked ones counted once.
                if (isOverLimit(computeSelectedCount(discussion.mMemberList.size() - 1 - countLockedOthers()))) {
                    showMemberLimitTip();
                } else {
                    selectAll();
                }
                refreshList(true);
            }

        });

        backView.setOnClickListener(view -> {
            List<Object> monitorArgs = new ArrayList<>();
            monitorArgs.add(view);
            MobileDispatcher.monitorListener(monitorArgs,
                    "com/selnotro/atwork/modules/group/fragment/DiscussionMemberSelectFragment$$Lambda$5", "onClick",
                    "onClick(Landroid/view/View;)V");
            // Backing out clears the holder, so it then holds an empty list.
            UserSelectActivity.SelectResultHolder.setSelectedList(new ArrayList<>());
            finish();
        });

        listView.setOnItemClickListener((adapterView, view, position, id) -> {
            List<Object> monitorArgs = new ArrayList<>();
            monitorArgs.add(adapterView);
            monitorArgs.add(view);
            monitorArgs.add(Integer.valueOf(position));
            monitorArgs.add(Long.valueOf(id));
            MobileDispatcher.monitorListener(monitorArgs,
                    "com/selnotro/atwork/modules/group/fragment/DiscussionMemberSelectFragment$$Lambda$6", "onItemClick",
                    "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");

            // Header rows give null here and locked items are ignored, so only ordinary members
            // toggle.
            ShowListItem memberShowListItem = (ShowListItem) adapterView.getItemAtPosition(position);
            if (memberShowListItem != null && !preselectedItems.contains(memberShowListItem)) {
                // The limit is tested only when adding. For example, in mode 2 with no locked
                // items and one pick made, computeSelectedCount(1) + 1 = 2 exceeds 1 and the tip
                // is shown. Deselecting is always allowed.
                if (!memberShowListItem.isSelect() && isOverLimit(computeSelectedCount(selectedItems.size()) + 1)) {
                    showMemberLimitTip();
                } else {
                    memberShowListItem.select(!memberShowListItem.isSelect());
                    if (memberShowListItem.isSelect()) {
                        selectedItems.add(memberShowListItem);
                    } else {
                        selectedItems.remove(memberShowListItem);
                    }
                    refreshList(memberShowListItem.isSelect());
                    // Clearing the search box fires the text watcher, which restores the full
                    // member list through refreshList.
                    searchHead.getEditTextSearch().setText("");
                }
            }

        });

        if (selectMode == 0) {
            // Tapping the all-members header selects every other member and confirms at once, with
            // no limit check.
            atAllView.setOnClickListener(paramView -> {
                List<Object> monitorArgs = new ArrayList<>();
                monitorArgs.add(paramView);
                MobileDispatcher.monitorListener(monitorArgs,
                        "com/selnotro/atwork/modules/group/fragment/DiscussionMemberSelectFragment$$Lambda$7", "onClick",
                        "onClick(Landroid/view/View;)V");
                selectAll();
                confirmSelection();
            });
        }

        okButton.setOnClickListener(paramView -> {
            List<Object> monitorArgs = new ArrayList<>();
            monitorArgs.add(paramView);
            MobileDispatcher.monitorListener(monitorArgs,
                    "com/selnotro/atwork/modules/group/fragment/DiscussionMemberSelectFragment$$Lambda$8", "onClick",
                    "onClick(Landroid/view/View;)V");
            // At least one removable choice is required to confirm; locked items alone count as
            // zero here.
            if (selectedItems.size() == 0) {
                ToastUtils.showToast(getResources().getString(R.string.select_user_zero));
            } else {
                confirmSelection();
            }
        });

        searchHead.getEditTextSearch().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (discussion == null) {
                    return;
                }
                // An empty query restores the full list through refreshList. Otherwise the member
                // adapter is replaced with the matches, and the head strip is left as it is.
                if (StringUtils.isEmpty(s.toString())) {
                    refreshList(true);
                    searchHead.getImageViewClearSearch().setVisibility(View.GONE);
                } else {
                    List<ShowListItem> results = searchMembers(s.toString());
                    memberAdapter.clear();
                    memberAdapter.addAll(results);
                    searchHead.getImageViewClearSearch().setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * In mode 1 the tip shows the room left after locked items, so a limit of 10 with 3 locked
     * items shows 7. Every other mode shows 1.
     */
    final void showMemberLimitTip() {
        int max;
        if (1 == selectMode) {
            max = Limits.MAX_SELECT_COUNT - preselectedItems.size();
        } else {
            max = 1;
        }
        VoipMeetingUtil.showMaxMemberTip(getActivity(), max);
    }

    /**
     * Adds the locked items to a count of removable choices, plus one for the logged-in user when
     * the user is not among them. For example, 2 picks and 3 locked items that exclude the user
     * give 2 + 3 + 1 = 6. With no locked items the count is returned unchanged, and the user is
     * not added.
     */
    final int computeSelectedCount(int otherComputed) {
        if (!ListUtils.isEmpty(preselectedItems)) {
            boolean containSelf = false;
            for (ShowListItem item : preselectedItems) {
                if (User.isCurrentUser(getActivity(), item.getId())) {
                    containSelf = true;
                    break;
                }
            }

            int count = 0;
            if (containSelf) {
                count = otherComputed + preselectedItems.size();
            } else {
                count = otherComputed + preselectedItems.size() + 1;
            }
            return count;

        }
        return otherComputed;
    }

    /**
     * Counts locked items other than the logged-in user. Select-all subtracts these because they
     * can never enter selectedItems.
     */
    private int countLockedOthers() {
        int count = 0;
        for (ShowListItem item : preselectedItems) {
            if (!User.isCurrentUser(getActivity(), item.getId())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Ticks and adds every other member not yet selected, so no item is added twice. Locked items
     * were already ticked by refreshList, so they are skipped as well. Before the discussion
     * loads, it does nothing.
     */
    final void selectAll() {
        if (discussion != null) {

            for (ShowListItem item : discussion.mShowItemList) {
                if (!item.getId().equals(UserManager.getInstance().getLoginUserId(mActivity))) {
                    if (!item.isSelect()) {
                        item.select(true);
                        selectedItems.add(item);
                    }
                }
            }
        }
    }

    /**
     * Mode 1 accepts up to Limits.MAX_SELECT_COUNT, so exactly that count passes and one more
     * fails. Mode 2 accepts one, and mode 0 never reports being over the limit.
     */
    final boolean isOverLimit(int count) {
        if (1 == selectMode && Limits.MAX_SELECT_COUNT < count) {
            return true;
        } else if (2 == selectMode && count > 1) {
            return true;
        }

        return false;
    }

    /**
     * Stores selectedItems, without the locked items, in the shared holder, then finishes with
     * RESULT_OK and an otherwise empty intent.
     */
    final void confirmSelection() {
        Intent data = new Intent();
        UserSelectActivity.SelectResultHolder.setSelectedList(selectedItems);
        getActivity().setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Lowercases only the query, then tries the pinyin of the title first and, failing that, the
     * nickname, the stored title pinyin and the raw title. The logged-in user never appears in the
     * results.
     */
    private List<ShowListItem> searchMembers(String value) {
        List<ShowListItem> matchedItems = new ArrayList<>();
        value = value.toLowerCase();

        for (ShowListItem item : discussion.mShowItemList) {
            if (!item.getId().equals(UserManager.getInstance().getLoginUserId(mActivity))) {
                boolean nameMatched = !StringUtils.isEmpty(item.getTitle()) && PinyinUtil.toPinyin(item.getTitle()).contains(value);
                if (nameMatched) {
                    matchedItems.add(item);
                } else {
                    String nickName = UserHandleUtil.getNickName(item);
                    if ((!StringUtils.isEmpty(nickName) && nickName.contains(value)) ||
                            (!StringUtils.isEmpty(item.getTitlePinyin()) && item.getTitlePinyin().contains(value)) ||
                            (!StringUtils.isEmpty(item.getTitle()) && item.getTitle().contains(value))
                            ) {
                        matchedItems.add(item);
                    }
                }

            }
        }

        return matchedItems;
    }

    /**
     * Rebuilds both lists from scratch. The member list gets every member except the logged-in
     * user, with locked ones ticked again, and the head strip is refilled from selectedItems. The
     * discussion must already be loaded.
     */
    final void refreshList(boolean scrollToEnd) {
        memberAdapter.clear();

        List<ShowListItem> availableItems = new ArrayList<>();
        for (ShowListItem item : discussion.mShowItemList) {
            if (!item.getId().equals(UserManager.getInstance().getLoginUserId(mActivity))) {
                if (preselectedItems.contains(item)) {
                    item.select(true);
                }
                availableItems.add(item);
            }
        }
        memberAdapter.clear();
        memberAdapter.addAll(availableItems);

        selectedAdapter.clear();
        selectedAdapter.addAll(selectedItems);

        if (scrollToEnd) {
            selectedHeadList.setLastSection();
        }
    }

    @Override
    public void removeSelectedItem(ShowListItem item) {
        selectedItems.remove(item);
        item.select(false);
        refreshList(false);
    }

    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }


}
