package com.selnotro.atwork.modules.group.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.support.AtworkConstants;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.modules.chat.model.ChatSessionBuilder;
import com.selnotro.atwork.modules.chat.voice.MultipartMessageHelper;
import com.selnotro.atwork.modules.contact.activity.EmployeeTreeActivity;
import com.selnotro.atwork.modules.contact.listeners.ContactFragment;
import com.selnotro.atwork.modules.contact.listeners.EmployeeTreeFragment;
import com.selnotro.atwork.modules.friend.fragment.MyFriendsFragment;
import com.selnotro.atwork.modules.group.callback.SyncActionListener;
import com.selnotro.atwork.modules.group.component.SelectUserHead;
import com.selnotro.atwork.modules.group.listener.SelectUserListener;
import com.selnotro.atwork.modules.group.listeners.DiscussionListFragment;
import com.selnotro.atwork.support.AtworkBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * The user picker: the contacts, then an org's tree or the friends, one pane over the other, with
 * the picked people in the head. SELECT picks people and hands them back through
 * SelectResultHolder; SEND_MESSAGES picks one person or chat to send to.
 */
public class UserSelectActivity extends AtworkBaseActivity implements SyncActionListener {

    public enum SelectMode {
        NO_SELECT, SELECT, SEND_MESSAGES
    }

    /** What the people are picked for. */
    public enum SelectAction {
        DISCUSSION, VOIP, SEND_CARD, FORWARDS_ITEM_BY_ITEM
    }

    public enum SendMode {
        FORWARDS_ITEM_BY_ITEM, FORWARDS_MULTIPART
    }

    /** The people the last picker handed back. */
    public static class SelectResultHolder {

        private static final List<ShowListItem> selectResults = new ArrayList<>();

        public static List<ShowListItem> getSelectedList() {
            return selectResults;
        }

        public static void setSelectedList(List<? extends ShowListItem> selectedList) {
            List<ShowListItem> items = new ArrayList<>(selectedList);
            selectResults.clear();
            selectResults.addAll(items);
        }

        public static void clear() {
            selectResults.clear();
        }
    }

    /** The people a caller hands to the next picker: fixed ones, or a selection to edit. */
    private static final List<ShowListItem> sPreSelected = new ArrayList<>();

    private static final List<ShowListItem> sSelected = new ArrayList<>();

    private static final String EXTRA_SELECT_MODE = "DATA_SELECTED_MODE";
    private static final String EXTRA_SELECT_ACTION = "DATA_SELECT_ACTION";
    private static final String EXTRA_SEND_MESSAGES = "DATA_SEND_MESSAGES";
    private static final String EXTRA_SEND_MODE = "DATA_SEND_MODE";

    private SelectMode mSelectMode;

    private SelectAction mSelectAction;

    private SendMode mSendMode;

    private SelectUserHead mSelectUserHead;

    private TextView mOkView;

    private final List<ShowListItem> mSelected = new ArrayList<>();

    private final List<ShowListItem> mPreSelected = new ArrayList<>();

    private final List<Organization> mOrganizations = new ArrayList<>();

    private Vector<User> mContacts = new Vector<>();

    /** A picker for the action; sendMessages picks one target to send to, else people are picked. */
    public static Intent getIntent(Context context, SelectAction selectAction, boolean sendMessages) {
        Intent intent = new Intent(context, UserSelectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_SELECT_MODE, sendMessages ? SelectMode.SEND_MESSAGES : SelectMode.SELECT);
        intent.putExtra(EXTRA_SELECT_ACTION, selectAction);
        sPreSelected.clear();
        sSelected.clear();
        return intent;
    }

    /** A picker that forwards the messages put in DATA_SEND_MESSAGES in the send mode. */
    public static Intent getIntent(Context context, SendMode sendMode, boolean sendMessages) {
        return getIntent(context, SelectAction.FORWARDS_ITEM_BY_ITEM, sendMessages).putExtra(EXTRA_SEND_MODE, sendMode);
    }

    /** A picker adding people to the fixed ones, who show picked and stay; only the added come back. */
    public static Intent newIntent(Context context, SelectAction selectAction, List<? extends ShowListItem> fixed, String from) {
        Intent intent = getIntent(context, selectAction, false);
        sPreSelected.addAll(fixed);
        return intent;
    }

    /** A picker starting from the people picked before, who may be dropped; all picked come back. */
    public static Intent newIntent(Context context, List<? extends ShowListItem> selected, String from) {
        Intent intent = getIntent(context, (SelectAction) null, false);
        sSelected.addAll(selected);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_select);
        mSelectMode = (SelectMode) getIntent().getSerializableExtra(EXTRA_SELECT_MODE);
        mSelectAction = (SelectAction) getIntent().getSerializableExtra(EXTRA_SELECT_ACTION);
        mSendMode = (SendMode) getIntent().getSerializableExtra(EXTRA_SEND_MODE);
        if (null == mSelectMode) {
            mSelectMode = SelectMode.SELECT;
        }
        mPreSelected.addAll(sPreSelected);
        mSelected.addAll(sSelected);
        mSelectUserHead = findViewById(R.id.select_user_head);
        mSelectUserHead.setSyncActionListener(this);
        mOkView = findViewById(R.id.user_select_ok);
        mOkView.setVisibility(SelectMode.SELECT.equals(mSelectMode) ? android.view.View.VISIBLE : android.view.View.GONE);
        mOkView.setOnClickListener(v -> finishWithResult(mSelected));
        findViewById(R.id.user_select_back).setOnClickListener(v -> onBackPressed());
        mSelectUserHead.onItemsSelected(mSelected);
        refreshOkView();
        if (null == savedInstanceState) {
            ContactFragment contactFragment = new ContactFragment();
            Bundle args = paneArguments();
            args.putBoolean("SHOW_TITLE_BAR", false);
            contactFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.user_select_container, contactFragment).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        sSelected.clear();
        sSelected.addAll(mSelected);
    }

    private Bundle paneArguments() {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_SELECT_MODE, mSelectMode);
        args.putSerializable(EXTRA_SELECT_ACTION, mSelectAction);
        args.putSerializable(EXTRA_SEND_MODE, mSendMode);
        // A web page's pick: with "contact" it takes one contact, the first one tapped.
        args.putBoolean("fromcordova", getIntent().getBooleanExtra("fromcordova", false));
        args.putBoolean("contact", getIntent().getBooleanExtra("contact", false));
        return args;
    }

    private void showPane(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.user_select_container, fragment)
                .addToBackStack(null).commit();
    }

    /** The user's orgs, where the head searches while the contacts show. */
    public static void initOrgHeads(Activity activity, List<Organization> organizations, SelectUserHead.SelectUserHeadType type) {
        if (activity instanceof UserSelectActivity) {
            UserSelectActivity selectActivity = (UserSelectActivity) activity;
            selectActivity.mOrganizations.clear();
            selectActivity.mOrganizations.addAll(organizations);
            selectActivity.mSelectUserHead.setSearchModeAndOrgCodes(Organization.toOrgCodes(organizations), type);
        }
    }

    /** The org whose tree is about to show, where the head searches then. */
    public static void pushOrgHead(Activity activity, Organization organization, SelectUserHead.SelectUserHeadType type) {
        if (activity instanceof UserSelectActivity) {
            List<String> orgCodes = new ArrayList<>();
            orgCodes.add(organization.mOrgCode);
            ((UserSelectActivity) activity).mSelectUserHead.setSearchModeAndOrgCodes(orgCodes, type);
        }
    }

    /** The friends, about to show, among whom the head searches then. */
    public static void pushFriendHead(Activity activity, SelectUserHead.SelectUserHeadType type) {
        if (activity instanceof UserSelectActivity) {
            ((UserSelectActivity) activity).mSelectUserHead.setSearchModeAndOrgCodes(null, type);
        }
    }

    public void showOrganization(Organization organization) {
        EmployeeTreeFragment fragment = new EmployeeTreeFragment();
        Bundle args = paneArguments();
        args.putParcelable(EmployeeTreeActivity.EXTRA_DATA_ORG, organization);
        fragment.setArguments(args);
        showPane(fragment);
    }

    public void showFriends() {
        MyFriendsFragment fragment = new MyFriendsFragment();
        fragment.setArguments(paneArguments());
        showPane(fragment);
    }

    /** The contacts the contacts pane shows, whose picked state follows the other panes. */
    public void setContacts(Vector<User> contacts) {
        mContacts = contacts;
    }

    public List<ShowListItem> getSelectedItems() {
        return mSelected;
    }

    public List<ShowListItem> getPreSelectedItems() {
        return mPreSelected;
    }

    public List<String> getPreSelectedIds() {
        return ids(mPreSelected);
    }

    /** The people who can't be picked or dropped here. */
    public List<String> getPreDisabledIds() {
        return ids(mPreSelected);
    }

    public List<String> getSelectedIds() {
        return ids(mSelected);
    }

    private static List<String> ids(List<ShowListItem> items) {
        List<String> ids = new ArrayList<>();
        for (ShowListItem item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    /** The most people the action takes. */
    public int getMaxSelectCount() {
        return SelectAction.VOIP.equals(mSelectAction) ? AtworkConstants.VOIP_MAX_MEMBER_COUNT : 500;
    }

    public boolean canSelectMore() {
        return mSelected.size() + mPreSelected.size() < getMaxSelectCount();
    }

    /** Whether people are picked for an action that takes several. */
    public boolean isMultiSelect() {
        return SelectMode.SELECT.equals(mSelectMode);
    }

    /** Whether picking is closed: a pick of one person that has been made. */
    public boolean isDepartmentSelectable() {
        return !isMultiSelect() && !mSelected.isEmpty();
    }

    public boolean canSelectAll(List<? extends ShowListItem> items) {
        int added = 0;
        for (ShowListItem item : items) {
            if (!getSelectedIds().contains(item.getId())) {
                added++;
            }
        }
        return mSelected.size() + mPreSelected.size() + added <= getMaxSelectCount();
    }

    /**
     * Takes the item's picked state into the selection, the head and the panes; in SEND_MESSAGES a
     * person picked (in the org tree) is the one to send to.
     */
    public void updateSelected(ShowListItem item) {
        if (SelectMode.SEND_MESSAGES.equals(mSelectMode) && item.isSelect()) {
            sendTo(ChatSessionBuilder.newBuilder().setType(SessionType.User).setIdentifier(item.getId())
                    .setName(item.getTitle()).setAvatar(item.getAvatar()).setDomainId(item.getDomainId()));
            return;
        }
        List<ShowListItem> items = new ArrayList<>();
        items.add(item);
        updateSelection(items, item.isSelect());
    }

    public void updateSelection(List<? extends ShowListItem> items, boolean selected) {
        for (ShowListItem item : items) {
            int index = getSelectedIds().indexOf(item.getId());
            if (selected && -1 == index) {
                mSelected.add(item);
            } else if (!selected && -1 != index) {
                mSelected.remove(index);
            }
            for (User contact : mContacts) {
                if (contact.mUserId.equals(item.getId())) {
                    contact.mSelect = selected;
                }
            }
        }
        if (selected) {
            mSelectUserHead.onItemsSelected(items);
        } else {
            mSelectUserHead.onItemsDeselected(items);
        }
        refreshOkView();
    }

    /** A person dropped from the head is dropped from the selection and the panes. */
    @Override
    public void onSelectionChanged(ShowListItem item) {
        int index = getSelectedIds().indexOf(item.getId());
        if (-1 != index) {
            mSelected.remove(index);
        }
        for (User contact : mContacts) {
            if (contact.mUserId.equals(item.getId())) {
                contact.mSelect = false;
            }
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SelectUserListener) {
                ((SelectUserListener) fragment).onItemDeselected(item);
            }
        }
        refreshOkView();
    }

    public void showDiscussions() {
        DiscussionListFragment fragment = new DiscussionListFragment();
        fragment.setArguments(paneArguments());
        showPane(fragment);
    }

    /** In SEND_MESSAGES, the person to send to. */
    public void selectContact(User user) {
        sendTo(ChatSessionBuilder.create(SessionType.User, user));
    }

    /** In SEND_MESSAGES, the group chat to send to. */
    public void selectDiscussion(Discussion discussion) {
        sendTo(ChatSessionBuilder.create(SessionType.Discussion, discussion).setOrgId(discussion.mOrgId));
    }

    /** In SEND_MESSAGES, the chat to send to. */
    public void selectSession(ChatSession session) {
        sendTo(ChatSessionBuilder.newBuilder().setType(session.type).setIdentifier(session.identifier)
                .setDomainId(session.mDomainId));
    }

    /** Opens the chat with the target, which sends the messages the picker was given (merged into one in FORWARDS_MULTIPART). */
    private void sendTo(ChatSessionBuilder builder) {
        ChatSession session = ChatSessionManager.getInstance().enterSession(builder);
        List<ChatPostMessage> messages = (List<ChatPostMessage>) getIntent().getSerializableExtra(EXTRA_SEND_MESSAGES);
        if (null != messages && SendMode.FORWARDS_MULTIPART.equals(mSendMode)) {
            messages = Collections.singletonList(MultipartMessageHelper.combine(messages));
        }
        if (null != messages && SelectAction.FORWARDS_ITEM_BY_ITEM.equals(mSelectAction)) {
            for (ChatPostMessage message : messages) {
                message.forwardFrom(LoginUserInfo.getInstance().getLoginUserId(this), LoginUserInfo.getInstance().getLoginUserName(this),
                        LoginUserInfo.getInstance().getLoginUserAvatar(this));
            }
        }
        startActivity(null == messages ? ChatDetailActivity.createIntent(this, session.identifier)
                : ChatDetailActivity.getIntentWithMessages(this, session.identifier, messages));
        setResult(RESULT_OK);
        finish();
    }

    private void refreshOkView() {
        mOkView.setText(mSelected.isEmpty() ? getString(R.string.ok) : getString(R.string.ok_with_num, String.valueOf(mSelected.size())));
    }

    private void finishWithResult(List<ShowListItem> items) {
        SelectResultHolder.setSelectedList(items);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (0 < fm.getBackStackEntryCount()) {
            fm.popBackStackImmediate();
            if (0 == fm.getBackStackEntryCount()) {
                mSelectUserHead.setSearchModeAndOrgCodes(Organization.toOrgCodes(mOrganizations),
                        SelectUserHead.SelectUserHeadType.ofOrganizations());
            }
        } else {
            super.onBackPressed();
        }
    }
}
