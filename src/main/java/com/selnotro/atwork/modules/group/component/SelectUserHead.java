package com.selnotro.atwork.modules.group.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.listener.SimpleTextWatcher;
import com.selnotro.atwork.manager.EmployeeStore;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.manager.query.EmployeeQuery;
import com.selnotro.atwork.modules.group.callback.SyncActionListener;
import com.selnotro.atwork.modules.group.listener.SelectUserListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The head of a picker: the contacts picked so far, each dropped again by a tap, and a search box
 * that looks for people where the picker is (the user's orgs, one org).
 */
public class SelectUserHead extends LinearLayout implements SelectUserListener {

    /** Where the search box looks. */
    public static class SelectUserHeadType {

        enum Scope {ORGANIZATIONS, ORGANIZATION, FRIENDS}

        final Scope scope;

        private SelectUserHeadType(Scope scope) {
            this.scope = scope;
        }

        public static SelectUserHeadType ofOrganizations() {
            return new SelectUserHeadType(Scope.ORGANIZATIONS);
        }

        public static SelectUserHeadType ofOrganization() {
            return new SelectUserHeadType(Scope.ORGANIZATION);
        }

        public static SelectUserHeadType ofFriends() {
            return new SelectUserHeadType(Scope.FRIENDS);
        }

        public static SelectUserHeadType getDefault() {
            return ofOrganization();
        }
    }

    public interface SearchListener {
        /** The results of a search, and the ids of the people whose profiles are to be refreshed. */
        void onSearch(List<? extends ShowListItem> results, List<String> userIds);

        void onSearchCleared();

        void onContactRemoved(ShowListItem contact);
    }

    public EditText searchEditText;

    private LinearLayout mSelectedLayout;

    private final List<ShowListItem> mSelected = new ArrayList<>();

    private final List<String> mOrgCodes = new ArrayList<>();

    private SelectUserHeadType mType = SelectUserHeadType.getDefault();

    private SyncActionListener mSyncActionListener;

    private SearchListener mSearchListener;

    public SelectUserHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.component_select_user_head, this);
        mSelectedLayout = findViewById(R.id.select_user_head_selected);
        searchEditText = findViewById(R.id.select_user_head_search);
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
    }

    public void setSyncActionListener(SyncActionListener listener) {
        mSyncActionListener = listener;
    }

    public void setSelectUserSearchListener(SearchListener listener) {
        mSearchListener = listener;
    }

    public void setSearchModeAndOrgCodes(List<String> orgCodes, SelectUserHeadType type) {
        mOrgCodes.clear();
        if (null != orgCodes) {
            mOrgCodes.addAll(orgCodes);
        }
        mType = type;
    }

    /** A copy: callers deselect through the head while they walk it. */
    public List<ShowListItem> getSelectedContact() {
        return new ArrayList<>(mSelected);
    }

    public int getSelectedNum() {
        return mSelected.size();
    }

    public boolean containsUser(ShowListItem item) {
        return -1 != indexOf(item);
    }

    private int indexOf(ShowListItem item) {
        for (int i = 0; i < mSelected.size(); i++) {
            if (mSelected.get(i).getId().equals(item.getId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemSelected(ShowListItem item) {
        if (!containsUser(item)) {
            mSelected.add(item);
            refreshSelected();
        }
    }

    @Override
    public void onItemDeselected(ShowListItem item) {
        int index = indexOf(item);
        if (-1 != index) {
            mSelected.remove(index);
            refreshSelected();
        }
    }

    @Override
    public void onItemsSelected(List<? extends ShowListItem> items) {
        for (ShowListItem item : items) {
            if (!containsUser(item)) {
                mSelected.add(item);
            }
        }
        refreshSelected();
    }

    @Override
    public void onItemsDeselected(List<? extends ShowListItem> items) {
        for (ShowListItem item : items) {
            int index = indexOf(item);
            if (-1 != index) {
                mSelected.remove(index);
            }
        }
        refreshSelected();
    }

    /** One name a picked contact; a tap drops it. */
    private void refreshSelected() {
        mSelectedLayout.removeAllViews();
        for (ShowListItem item : new ArrayList<>(mSelected)) {
            TextView nameView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_select_user_head, mSelectedLayout, false);
            nameView.setText(item.getTitle());
            nameView.setOnClickListener(v -> removeContact(item));
            mSelectedLayout.addView(nameView);
        }
    }

    private void removeContact(ShowListItem item) {
        item.select(false);
        onItemDeselected(item);
        if (null != mSyncActionListener) {
            mSyncActionListener.onSelectionChanged(item);
        }
        if (null != mSearchListener) {
            mSearchListener.onContactRemoved(item);
        }
    }

    /**
     * Looks among the friends, or in the orgs of the scope, on the server and on the device when
     * the server can't be reached; only the answer to the latest key is shown.
     */
    private void search(String key) {
        if (null == mSearchListener) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            mSearchListener.onSearchCleared();
            return;
        }
        if (SelectUserHeadType.Scope.FRIENDS == mType.scope) {
            List<User> friends = new ArrayList<>();
            List<String> userIds = new ArrayList<>();
            for (User friend : UserManager.getInstance().queryFriends(getContext())) {
                String name = friend.getShowName();
                if (null != name && name.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT))) {
                    friends.add(friend);
                    userIds.add(friend.mUserId);
                }
            }
            mSearchListener.onSearch(friends, userIds);
            return;
        }
        final List<Employee> results = new ArrayList<>();
        final int[] pending = {mOrgCodes.size()};
        for (String orgCode : mOrgCodes) {
            EmployeeStore.SearchResultCallback collect = (searchId, employees) -> {
                if (!searchId.equals(searchEditText.getText().toString().trim())) {
                    return;
                }
                results.addAll(employees);
                if (0 == --pending[0]) {
                    List<String> userIds = new ArrayList<>();
                    for (Employee employee : results) {
                        userIds.add(employee.userId);
                    }
                    mSearchListener.onSearch(results, userIds);
                }
            };
            EmployeeStore.getInstance().searchEmployees(getContext(), orgCode, key, key, EmployeeQuery.newQuery().setSelectable(true),
                    new EmployeeStore.SearchCallback() {
                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            EmployeeStore.getInstance().searchLocalEmployees(getContext(), orgCode, key, key, collect);
                        }

                        @Override
                        public void onSearchResult(String searchId, List<Employee> employees) {
                            collect.onSearchResult(searchId, employees);
                        }
                    });
        }
    }
}
