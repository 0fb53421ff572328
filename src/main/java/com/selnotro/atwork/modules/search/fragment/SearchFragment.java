/*
 * Runs an in-place search over the categories passed in the arguments. Every change to the trimmed
 * text of the key field calls onKeywordChanged, which by default calls search. search clears the
 * list, tags the run with a fresh id and, for a non-empty key, adds starred contacts, employees of
 * the current org and matching group chats as each source answers. Every batch goes through
 * addResults, which drops answers from older runs or from a detached fragment. The adapter draws
 * mResults, and each row marks mKeyword.
 */
package com.selnotro.atwork.modules.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.user.UserApi;
import com.selnotro.atwork.data.cache.DiscussionCache;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.support.ThreadPool;
import com.selnotro.atwork.manager.EmployeeStore;
import com.selnotro.atwork.manager.MemberSyncManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.manager.query.EmployeeQuery;
import com.selnotro.atwork.modules.search.component.SearchListItemView;
import com.selnotro.atwork.modules.search.model.SearchCategory;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Searches the categories given in "ACTION_SEARCH_CONTENT" as the user types: the starred contacts
 * and the current org's employees (SEARCH_USER), the user's group chats (SEARCH_DISCUSSION). A tap
 * on a result opens it (SearchListItemView).
 */
public class SearchFragment extends BaseFragment {

    /**
     * Passed to each result row; DEFAULT applies when the arguments give no mode.
     */
    public enum SearchFragmentMode {
        DEFAULT, VOIP
    }

    public static final String DATA_SEARCH_CONTENT = "ACTION_SEARCH_CONTENT";

    public static final String DATA_SEARCH_MODE = "data_search_mode";

    /**
     * Bound to the main looper, so delayed searches, the start-up runnable and posted discussion
     * results all run on the UI thread.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    protected EditText mSearchKeyView;

    protected ListView mListView;

    protected TextView mNoResultView;

    private View mBackView;

    private View mClearView;

    private View mCancelView;

    /**
     * The rows shown. The adapter reads this list directly, so every change must be followed by
     * notifyDataSetChanged.
     */
    private final List<ShowListItem> mResults = new ArrayList<>();

    private final ResultAdapter mAdapter = new ResultAdapter();

    /**
     * Stays empty when no categories are passed; a non-empty key then finds nothing and shows the
     * "no result" text.
     */
    private List<SearchCategory> mCategories = new ArrayList<>();

    private SearchFragmentMode mMode = SearchFragmentMode.DEFAULT;

    /** The key of the search shown, marked in its results. */
    protected String mKeyword = "";

    /** The id of the search shown; answers to older searches are dropped. */
    private String mSearchId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_search, container, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSearchKeyView = (EditText) view.findViewById(R.id.et_search_key);
        mListView = (ListView) view.findViewById(R.id.lv_search_result);
        mNoResultView = (TextView) view.findViewById(R.id.tv_search_no_result);
        // These three views get their click handlers in registerListener, which subclasses extend.
        mBackView = view.findViewById(R.id.iv_search_back);
        mClearView = view.findViewById(R.id.iv_search_clear);
        mCancelView = view.findViewById(R.id.tv_search_cancel);
        Bundle arguments = getArguments();
        if (null != arguments && null != arguments.getSerializable(DATA_SEARCH_CONTENT)) {
            mCategories = (List<SearchCategory>) arguments.getSerializable(DATA_SEARCH_CONTENT);
        }
        if (null != arguments && null != arguments.getSerializable(DATA_SEARCH_MODE)) {
            mMode = (SearchFragmentMode) arguments.getSerializable(DATA_SEARCH_MODE);
        }
        mListView.setAdapter(mAdapter);
        mSearchKeyView.setOnFocusChangeListener(SearchFragmentFocusListener.create(this));
        mSearchKeyView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString().trim();
                // The clear button appears only for a key with content after trimming; a key of
                // spaces hides it.
                mClearView.setVisibility(keyword.isEmpty() ? View.GONE : View.VISIBLE);
                onKeywordChanged(keyword);
            }
        });
        initListListener();
        // Runs after the text watcher and list listener are set, so a subclass override can rely
        // on the views and arguments already being read.
        registerListener();
        mHandler.postDelayed(SearchFragmentRunnable.create(this), 300);
    }

    private void initListListener() {
        mListView.setOnTouchListener(SearchFragmentTouchListener.create(this));
    }

    protected void registerListener() {
        mBackView.setOnClickListener(SearchFragmentFirstClickListener.create(this));
        mClearView.setOnClickListener(SearchFragmentSecondClickListener.create(this));
        mCancelView.setOnClickListener(SearchFragmentThirdClickListener.create(this));
    }

    void onSearchFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            KeyboardUtils.showKeyboard(mActivity, view);
        }
    }

    boolean onListTouch(View view, MotionEvent event) {
        KeyboardUtils.hideKeyboard(mActivity, mSearchKeyView);
        // Returning false leaves the touch unconsumed, so the list still scrolls and rows still
        // get taps while the keyboard closes.
        return false;
    }

    void onBackClick(View view) {
        KeyboardUtils.hideKeyboard(mActivity, mSearchKeyView);
        finish();
    }

    void onClearClick(View view) {
        // Setting empty text fires the text watcher, which searches for "", clearing the list and
        // hiding the "no result" text.
        mSearchKeyView.setText("");
        mSearchKeyView.requestFocus();
    }

    /** Ends the search: no key, no results, no keyboard. */
    void onCancelClick(View view) {
        // As in onClearClick, the empty text triggers the empty search that clears the list.
        mSearchKeyView.setText("");
        mSearchKeyView.clearFocus();
        KeyboardUtils.hideKeyboard(mActivity, mSearchKeyView);
    }

    /** Once the screen shows: the key field takes the focus and the keyboard. */
    void onShown() {
        // Reached after a delay, so the field is only touched while the fragment is still
        // attached.
        if (isAdded()) {
            mSearchKeyView.requestFocus();
        }
    }

    /** A new key: searched at once. */
    protected void onKeywordChanged(String keyword) {
        search(keyword);
    }

    /** Searches the categories for the key, replacing the results shown. */
    protected void search(String keyword) {
        mKeyword = keyword;
        // The id is kept both in the field and in a local. Callbacks capture the local, so each
        // reports its own run; any later search overwrites the field, and addResults then rejects
        // the older answers.
        String searchId = mSearchId = UUID.randomUUID().toString();
        // Clears the list through addResults, which leaves the "no result" text visible; it stays
        // that way until a source adds something, unless the key is empty.
        showResults(searchId, new ArrayList<>());
        if (keyword.isEmpty()) {
            mNoResultView.setVisibility(View.GONE);
            return;
        }
        Context context = mActivity.getApplicationContext();
        // The contacts are added before the employee search starts, so addEmployees can skip
        // employees already shown as starred contacts.
        if (mCategories.contains(SearchCategory.SEARCH_USER)) {
            List<ShowListItem> contacts = new ArrayList<>();
            for (User user : UserManager.getInstance().queryStarUsers(context)) {
                // For example, the key "Zh" matches a contact whose pinyin title is "zhangsan".
                if (matches(keyword, user.getTitle(), user.getTitlePinyin())) {
                    contacts.add(user);
                }
            }
            addResults(searchId, contacts);
            // Only the starred contacts found are refreshed; employees and discussions are not.
            refreshUsers(contacts);
            String orgCode = DropboxStore.getInstance().getCurrentOrgCode(context);
            EmployeeStore.getInstance().searchEmployees(context, orgCode, searchId, keyword, EmployeeQuery.newQuery(), new EmployeeStore.SearchCallback() {
                @Override
                public void onFail(int errorCode, String errorMsg) {
                    // When the remote search fails, the local store is searched under the same run
                    // id, so its results are filtered like any other answer.
                    EmployeeStore.getInstance().searchLocalEmployees(context, orgCode, searchId, keyword, (id, employees) -> addEmployees(id, employees));
                }

                @Override
                public void onSearchResult(String searchId, List<Employee> employees) {
                    addEmployees(searchId, employees);
                }
            });
        }
        if (mCategories.contains(SearchCategory.SEARCH_DISCUSSION)) {
            // Discussions are filtered on a pool thread. The matches are posted back to the main
            // handler before addResults touches mResults and the adapter.
            ThreadPool.getExecutor().execute(() -> {
                List<ShowListItem> discussions = new ArrayList<>();
                for (Discussion discussion : DiscussionCache.getInstance().queryDiscussions()) {
                    // Discussions match on title only; no pinyin is checked.
                    if (matches(keyword, discussion.getTitle(), null)) {
                        discussions.add(discussion);
                    }
                }
                mHandler.post(() -> addResults(searchId, discussions));
            });
        }
    }

    /** The employees found, but those already shown as contacts. */
    private void addEmployees(String searchId, List<Employee> employees) {
        List<ShowListItem> found = new ArrayList<>();
        for (Employee employee : employees) {
            boolean shown = false;
            for (ShowListItem item : mResults) {
                // An employee counts as shown only when a User result has the same id. For
                // example, a contact "u1" already listed hides the employee whose userId is "u1",
                // while an employee matching a discussion id is kept.
                shown |= item instanceof User && item.getId().equals(employee.userId);
            }
            if (!shown) {
                found.add(employee);
            }
        }
        addResults(searchId, found);
    }

    /** Fetches the users' current profiles, for initListView. */
    protected void refreshUsers(List<ShowListItem> users) {
        // An empty list sends no request.
        if (!users.isEmpty()) {
            // Every item is cast to User, so the list must contain only users; search passes only
            // starred contacts here.
            MemberSyncManager.getInstance().queryUsers(mActivity, User.toUserIdList(toUsers(users)), SearchFragmentListCallback.create(this));
        }
    }

    /** The results that are users take the profiles fetched. */
    void initListView(List users) {
        for (Object fetched : users) {
            User user = (User) fetched;
            // Each fetched user replaces the result it is equal to, in place, so the order is
            // unchanged; fetched users with no matching result are ignored.
            int index = mResults.indexOf(user);
            if (-1 != index) {
                mResults.set(index, user);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private static List<User> toUsers(List<ShowListItem> items) {
        List<User> users = new ArrayList<>();
        for (ShowListItem item : items) {
            users.add((User) item);
        }
        return users;
    }

    private static boolean matches(String keyword, String title, String pinyin) {
        // Both sides are lowercased with Locale.ROOT, so the match ignores case the same way on
        // every device locale. A null title or pinyin never matches.
        String key = keyword.toLowerCase(Locale.ROOT);
        return (null != title && title.toLowerCase(Locale.ROOT).contains(key))
                || (null != pinyin && pinyin.toLowerCase(Locale.ROOT).contains(key));
    }

    private void showResults(String searchId, List<ShowListItem> results) {
        mResults.clear();
        addResults(searchId, results);
    }

    /** Adds results of the search, when it is still the one shown. */
    protected void addResults(String searchId, List<ShowListItem> results) {
        // Batches whose run id is no longer current, or that arrive after the fragment is
        // detached, are dropped without touching the list.
        if (!searchId.equals(mSearchId) || !isAdded()) {
            return;
        }
        mResults.addAll(results);
        mAdapter.notifyDataSetChanged();
        // Evaluated after every batch, so the text hides as soon as any source adds a row, and
        // shows again only when the list is empty.
        mNoResultView.setVisibility(mResults.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private final class ResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mResults.size();
        }

        @Override
        public ShowListItem getItem(int position) {
            return mResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only if it is a result row; otherwise a new row is built
            // with the fragment's mode.
            SearchListItemView itemView = convertView instanceof SearchListItemView
                    ? (SearchListItemView) convertView : new SearchListItemView(mActivity, mMode);
            itemView.bind(getItem(position), mKeyword);
            return itemView;
        }
    }
}
