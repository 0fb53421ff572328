/*
 * Shows the members of one Bing item and, in SELECT mode, lets the user pick some of them and hand
 * the picks back to the calling activity. Bundle arguments set the mode and the data; loadMembers
 * queries the item, SelectedMembersCallback turns its members into user ids, and
 * MemberListCallback fills the lists. Listener and callback classes in this package share three
 * lists with the fragment. allItems holds every loaded member, displayItems holds what the
 * RecyclerView shows (all members or a search result), and selectedItems holds the picks in the
 * order made.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.manager.BingDataManager;
import com.selnotro.atwork.manager.MemberSyncManager;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.utils.UserHandleUtil;
import com.selnotro.atwork.infrastructure.utils.PinyinUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.bing.adapter.ContactCommonListAdapter;
import com.selnotro.atwork.modules.bing.model.ContactCommonListMode;
import com.selnotro.atwork.modules.group.adapter.SelectedHeadAdapter;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.group.component.HorizontalListView;
import com.selnotro.atwork.modules.group.component.SelectContactHeadItemView;
import com.selnotro.atwork.modules.search.component.SearchHeadView;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.listener.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人选择列表(多选)
 *
 */
public class ContactCommonListFragment extends BaseFragment implements SelectContactHeadItemView.HeadItemListener {
    private TextView titleView;
    private TextView rightTextView;
    private ImageView backView;
    private RecyclerView contactRecyclerView;
    private TextView atAllText;
    private HorizontalListView selectHeadList;
    private LinearLayout atAllLayout;
    private Button okButton;
    /**
     * Package-private so ContactCommonListFragmentPositionCallback can read and clear the search
     * text.
     */
    SearchHeadView searchHead;
    private RelativeLayout selectBar;
    private TextView dividerView;

    private SelectedHeadAdapter selectedHeadAdapter;
    /**
     * Package-private, like mode and the lists below, because the callback classes in this package
     * read these fields and refresh the adapter directly.
     */
    ContactCommonListAdapter contactAdapter;
    /**
     * Read from DATA_MODE. If it is null, the checks in onViewCreated and initArguments both take
     * their else branches: search stays shown and the at-all row is hidden.
     */
    ContactCommonListMode mode;

    private String dataId;
    /**
     * Only MessageSource.Bing starts a load; any other value leaves every list empty.
     */
    private MessageSource messageType;
    /**
     * Passed by SelectedMembersCallback to MemberSelectSender.queryMembers.
     */
    String mOrgCode;

    /**
     * Given to the ContactCommonListAdapter constructor. It is only ever cleared and refilled in
     * place, never reassigned, and each refill is followed by a notify on the adapter.
     */
    List<ShowListItem> displayItems = new ArrayList<>();
    /**
     * ContactCommonListFragmentItemClickListener indexes this list by head-strip position. It must
     * therefore keep the same order as the items given to selectedHeadAdapter, and an item is in
     * it exactly when its isSelect is true.
     */
    List<ShowListItem> selectedItems = new ArrayList<>();
    /**
     * Search and select-all work on this full set, not on displayItems.
     */
    List<ShowListItem> allItems = new ArrayList<>();



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_common_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);

        // This step needs the views found above. It must also run before bindListeners, because
        // contactAdapter is created only here and only when arguments exist.
        initArguments();

        //多选设置
        if (ContactCommonListMode.SELECT == mode) {
            atAllLayout.setVisibility(View.VISIBLE);
            rightTextView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);

        } else {
            atAllLayout.setVisibility(View.GONE);
            rightTextView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }


        bindListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Finishes without calling setResult, unlike confirmSelection, so the caller receives no
     * selection.
     */
    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }

    private void findViews(View view) {
        backView = view.findViewById(R.id.title_bar_common_back);
        titleView = view.findViewById(R.id.title_bar_common_title);
        rightTextView = view.findViewById(R.id.title_bar_common_right_text);
        contactRecyclerView = view.findViewById(R.id.rv_contact_list);
        selectBar = view.findViewById(R.id.rl_select_bar);
        searchHead = view.findViewById(R.id.search_bar);
        selectHeadList = view.findViewById(R.id.v_contact_select_head);
        okButton = view.findViewById(R.id.group_at_ok);
        atAllLayout = view.findViewById(R.id.at_all_members_layout);
        atAllText = view.findViewById(R.id.at_all_group_members_text);
        dividerView = view.findViewById(R.id.tv_divider);

        searchHead.disableHeadFocus();
        searchHead.setHint(R.string.search_action);
        // The label reads "@" followed by the localized at-all string.
        atAllText.setText(new StringBuffer().append("@").append(getActivity().getString(R.string.at_all_group)));
        rightTextView.setText(R.string.select_all);


    }

    private void initArguments() {
        Bundle bundle = getArguments();
        // All setup sits inside this check; without arguments, no adapter is made and nothing
        // loads.
        if (bundle != null) {
            dataId = (String) bundle.get("DATA_KEY_ID");
            messageType = (MessageSource) bundle.get("DATA_TYPE");
            mode = (ContactCommonListMode) bundle.get("DATA_MODE");
            mOrgCode = (String) bundle.get("DATA_ORG_CODE");

            // SHOW hides the search box and the bottom selection bar. Any other mode, null
            // included, shows them.
            if (ContactCommonListMode.SHOW == mode) {
                searchHead.setVisibility(View.GONE);
                selectBar.setVisibility(View.GONE);
                titleView.setText(R.string.receiver);
            } else {
                searchHead.setVisibility(View.VISIBLE);
                selectBar.setVisibility(View.VISIBLE);
                titleView.setText(R.string.group_at_title);
            }

            // The adapter is built after mode is read, because it takes mode as an argument.
            contactAdapter = new ContactCommonListAdapter(getActivity(), displayItems, mode);
            selectedHeadAdapter = new SelectedHeadAdapter(getActivity(), this);
            selectHeadList.setAdapter(selectedHeadAdapter);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            contactRecyclerView.setLayoutManager(linearLayoutManager);
            contactRecyclerView.setAdapter(contactAdapter);

            // Loading comes last so the callbacks find contactAdapter and the layout manager
            // already in place when they refresh the list.
            loadMembers();

        }
    }

    /**
     * Starts the chain queryBing, then SelectedMembersCallback, then
     * MemberSelectSender.queryMembers, then MemberListCallback.
     */
    private void loadMembers() {
        if (MessageSource.Bing == messageType) {
            BingDataManager.getInstance().queryBing(getActivity(), dataId, SelectedMembersCallback.create(this));
        }
    }


    /**
     * The key is lowercased and each item is tested in turn against the pinyin of its title, its
     * full pinyin, its stored title pinyin, and finally its raw title. The login user is never
     * included, and callers pass only non-empty keys.
     */
    private List<ShowListItem> filterByKeyword(String keyString) {
        List<ShowListItem> filterUsers = new ArrayList<>();
        String keyStringLow = keyString.toLowerCase();

        // This searches allItems, so a search always runs on the full loaded set.
        for (ShowListItem user : allItems) {
            //跳过自己
            if (user.getId().equals(LoginUserInfo.getInstance().getLoginUserId(mActivity))) {
                continue;
            }

            // Every match adds the item and stops testing it, so an item appears at most once
            // however many of its forms match.
            if(!StringUtils.isEmpty(user.getTitle()) && (PinyinUtil.toPinyin(user.getTitle()).contains(keyStringLow))) {
                filterUsers.add(user);
                continue;
            }

            String fullPinyin = UserHandleUtil.getFullPinyin(user);
            if (!StringUtils.isEmpty(fullPinyin) && fullPinyin.contains(keyStringLow)) {
                filterUsers.add(user);
            } else if (!StringUtils.isEmpty(user.getTitlePinyin()) && user.getTitlePinyin().contains(keyStringLow)) {
                filterUsers.add(user);
            } else if (!StringUtils.isEmpty(user.getTitle()) && user.getTitle().contains(keyStringLow)) {
                filterUsers.add(user);
            }
        }

        return filterUsers;
    }


    private void bindListeners() {


        rightTextView.setOnClickListener(ContactCommonListSelectAllClickListener.create(this));

        /**
         * 搜索
         * bind 文本变化
         */
        searchHead.getEditTextSearch().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text shows the full list again and rebuilds the head strip without
                // moving it to its last section.
                if (StringUtils.isEmpty(s.toString())) {
                    restoreAllItems(false);
                    searchHead.getImageViewClearSearch().setVisibility(View.GONE);
                } else {
                    // Only what is shown changes; selections and allItems are untouched by a
                    // search.
                    List<ShowListItem> filterUsers = filterByKeyword(s.toString());
                    displayItems.clear();
                    displayItems.addAll(filterUsers);
                    contactAdapter.notifyDataSetChanged();
                    searchHead.getImageViewClearSearch().setVisibility(View.VISIBLE);
                }
            }
        });


        //移除删除列表成员
        selectHeadList.setOnItemClickListener(ContactCommonListFragmentItemClickListener.create(this));

        backView.setOnClickListener(ContactCommonListBackClickListener.create(this));

        //点击选择，导致列表变化调整
        contactAdapter.setOnItemClickListener(ContactCommonListFragmentPositionCallback.create(this));

        /////////////////////////下方确认区域
        //确认选择
        okButton.setOnClickListener(ContactCommonListOkClickListener.create(this));

        //@所有人
        atAllLayout.setOnClickListener(ContactCommonListAtAllClickListener.create(this));
    }

    /**
     * The picks travel through the static UserSelectActivity.SelectResultHolder, not in the
     * intent, which carries no extras. The holder is set before setResult and finish so it is
     * filled by the time the result arrives.
     */
    final void confirmSelection() {
        Intent intent = new Intent();
        UserSelectActivity.SelectResultHolder.setSelectedList(selectedItems);
        getActivity().setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Brings every loaded member except the login user to the given state, changing only those not
     * already in it. As a result, selectedItems gains no duplicates and earlier picks stay first.
     * Example: with A picked, selectAll(true) on [A, B, C] adds B then C, giving [A, B, C].
     * Members hidden by a search change as well.
     */
    final void selectAll(boolean select) {
        for (ShowListItem user : allItems) {
            //跳过自己
            if (user.getId().equals(LoginUserInfo.getInstance().getLoginUserId(mActivity))) {
                continue;
            }
            if (select) {
                if (!user.isSelect()) {
                    user.select(true);
                    selectedItems.add(user);
                }

            } else {
                if (user.isSelect()) {
                    user.select(false);
                    selectedItems.remove(user);
                }
            }
        }
        // atEnd equals select, so the strip moves to its last section only after selecting.
        refreshSelectedHead(select);
    }


    /**
     * Rebuilds the head strip from selectedItems in order and redraws the contact list so its
     * selection marks match. Callers pass true when an item was just selected, which calls
     * setLastSection on the strip.
     */
    final void refreshSelectedHead(boolean atEnd) {
        selectedHeadAdapter.clear();
        selectedHeadAdapter.addAll(selectedItems);

        if (atEnd) {
            selectHeadList.setLastSection();
        }


        contactAdapter.notifyDataSetChanged();
    }

    /**
     * Does not touch the search text; callers decide whether to clear it.
     */
    final void restoreAllItems(boolean atEnd) {
        displayItems.clear();
        displayItems.addAll(allItems);
        refreshSelectedHead(atEnd);
    }

    /**
     * Called through SelectContactHeadItemView.HeadItemListener and by the head-strip item
     * listener. It unselects the item and drops it from selectedItems, leaving the strip where it
     * is.
     */
    @Override
    public void removeSelectedItem(ShowListItem user) {
        selectedItems.remove(user);
        user.select(false);
        refreshSelectedHead(false);

    }

    /**
     * Called by MemberListCallback after allItems is filled. The user query runs only when
     * AppConfig enables member sync, and its callback only redraws the list.
     */
    final void fetchUsersIfNeeded() {
        if (AppConfig.getInstance().isMemberSyncEnabled()) {
            fetchUserInfo(UserHandleUtil.toUserIdList(allItems));
        }
    }

    private void fetchUserInfo(List<String> userIds) {
        MemberSyncManager.getInstance().queryUsers(mActivity, userIds, UserListCallback.create(this));
    }
}
