/*
 * A full-screen dialog that searches employees of one organisation as the user types. Each edit to
 * searchInput stamps a new random currentSearchId and, for non-empty text, posts a SearchRunnable
 * 800 ms later. The runnable searches only if its id is still current, and showSearchResults drops
 * results whose id no longer matches, so only the latest input reaches the list. A failed remote
 * search that ErrorHandler.handleBaseError does not handle falls back to a local search. The
 * package-private fields searchInput, adapter and shouldRequestFocus are shared with this
 * package's listener classes.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.theme.manager.ViewRecycler;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.BaseDialogFragment;
import com.selnotro.atwork.listener.SimpleTextWatcher;
import com.selnotro.atwork.manager.EmployeeStore;
import com.selnotro.atwork.manager.query.EmployeeQuery;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.contact.adapter.EmployeeSearchAdapter;
import com.selnotro.atwork.utils.ErrorHandler;
import com.selnotro.atwork.utils.KeyboardUtils;

import java.util.List;
import java.util.UUID;

/**
 * 搜索person
 *
 */
public class EmployeeSearchFragment extends BaseDialogFragment {
    private static final String TAG = EmployeeSearchFragment.class.getSimpleName();
    /**
     * The item click listener clears this before opening a profile, so the next onResume skips
     * refocusing the input once. onResume then sets it back to true.
     */
    boolean shouldRequestFocus = true;
    private ImageView backButton;
    /**
     * Id of the newest text change, null before the first edit. Runnables and results carrying any
     * other id are ignored.
     */
    private String currentSearchId;
    private ListView listView;
    private ImageView cancelButton;
    EditText searchInput;
    private TextView noResultText;
    private ImageView noResultImage;
    private View rootView;
    /**
     * Read from the "data_org_code" argument and passed to both the remote and the local search.
     */
    private String mOrgCode;
    EmployeeSearchAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        rootView = view.findViewById(R.id.ll_root);
        backButton = (ImageView) view.findViewById(R.id.title_bar_chat_search_back);
        listView = (ListView) view.findViewById(R.id.search_list_view);
        searchInput = (EditText) view.findViewById(R.id.title_bar_chat_search_key);
        cancelButton = (ImageView) view.findViewById(R.id.title_bar_chat_search_cancel);
        noResultText = (TextView) view.findViewById(R.id.tv_no_result);
        noResultImage = (ImageView) view.findViewById(R.id.img_no_result);

        searchInput.setHint(R.string.action_search);


        listView.setDivider(null);

        ViewRecycler.getInstance().register((ViewGroup) view);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts translucent. The first non-empty query switches the window to white, and nothing
        // in this class switches it back.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent_70);
        // Must follow onCreateView, because it binds listeners to the views found there.
        // getArguments() must be non-null here.
        loadArguments();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Skipped only for the one resume after a profile was opened from the results.
        if(shouldRequestFocus) {
            requestSearchFocus();
        }

        shouldRequestFocus = true;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (isAdded()) {
            KeyboardUtils.hideKeyboard(getActivity(), searchInput);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    private void loadArguments() {
        mOrgCode = getArguments().getString("data_org_code");


        bindListeners();

        // Created after the listeners are bound, which works because they only read it when an
        // event fires. The list is given this adapter later, by showSearchResults.
        adapter = new EmployeeSearchAdapter(getActivity());
    }



    private void bindListeners() {

        listView.setOnTouchListener(EmployeeSearchTouchListener.create(this));

        cancelButton.setOnClickListener(EmployeeSearchCancelListener.create(this));


        listView.setOnItemClickListener(EmployeeSearchItemClickListener.create(this));


        searchInput.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(final Editable s) {
                // A fresh id on every change, empty or not, so a runnable still in its delay or a
                // result still in flight is ignored.
                currentSearchId = UUID.randomUUID().toString();

                if (StringUtils.isEmpty(s.toString())) {
                    adapter.clear();

                    cancelButton.setVisibility(View.GONE);

                    listView.setVisibility(View.VISIBLE);
                    noResultText.setVisibility(View.GONE);
                    noResultImage.setVisibility(View.GONE);

                } else {
                    cancelButton.setVisibility(View.VISIBLE);

                    getDialog().getWindow().setBackgroundDrawableResource(R.color.white);

                    // Debounce. Typing "a" then "ab" within 800 ms posts two runnables, but the
                    // first finds its id replaced and does nothing. The Handler uses the looper of
                    // the thread running the watcher.
                    new Handler().postDelayed(new SearchRunnable(currentSearchId, s.toString()), 800);
                }
            }
        });

        backButton.setOnClickListener(EmployeeSearchBackListener.create(this));

        rootView.setOnClickListener(EmployeeSearchRootClickListener.create(this));

    }


    /**
     * Captures the id and keyword at the moment of the edit. Comparing that id with
     * currentSearchId later tells whether newer input has arrived.
     */
    public class SearchRunnable implements Runnable {
        private String searchId;
        private String keyword;

        public SearchRunnable(String currentSearchId, String keyword) {
            this.searchId = currentSearchId;
            this.keyword = keyword;

        }

        @Override
        public void run() {
            MobileDispatcher.CloudwiseThreadStart();

            // skip searches that were superseded by newer input
            if (searchId.equals(currentSearchId)) {
                // The list shows nothing until showSearchResults reattaches the adapter with the
                // new employees.
                listView.setAdapter(null);
                adapter.setKey(keyword);

                EmployeeQuery query = EmployeeQuery.newQuery().setSelectable(false);

                // currentSearchId equals searchId at this point. The callback echoes the id back
                // so showSearchResults can test it again.
                EmployeeStore.getInstance().searchEmployees(AtworkApplication.appContext, mOrgCode, currentSearchId, keyword, query, new EmployeeStore.SearchCallback() {
                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // Falls back to the local search only when handleBaseError returns false.
                        if(!ErrorHandler.handleBaseError(errorCode, errorMsg)) {
                            searchFallback();
                        }
                    }

                    @Override
                    public void onSearchResult(String searchId, List<Employee> employees) {
                        showSearchResults(searchId, employees);
                    }
                });
            }

            // Reached on both branches, so the start call at the top always gets its matching end.
            MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");

        }

        public void searchFallback() {
            // Uses this runnable's captured id, so fallback results are still dropped if newer
            // input arrived meanwhile.
            EmployeeStore.getInstance().searchLocalEmployees(AtworkApplication.appContext, mOrgCode, searchId, keyword, new EmployeeStore.SearchResultCallback() {
                @Override
                public void onSearchResult(String searchId, List<Employee> employees) {
                    showSearchResults(searchId, employees);
                }
            });
        }
    }


    /**
     * The keyboard is shown 100 ms later by a task posted on the activity's decor view.
     * getActivity() must be non-null here.
     */
    private void requestSearchFocus() {
        searchInput.setFocusable(true);

        getActivity().getWindow().getDecorView().postDelayed(EmployeeSearchShowKeyboardTask.create(this), 100);
    }

    /**
     * Hides the keyboard first, while searchInput is still attached to a window.
     */
    final void dismissSearch() {
        KeyboardUtils.hideKeyboard(getActivity(), searchInput);
        dismiss();
    }

    public void showSearchResults(String searchId, List<Employee> employees) {


        // An older search that finishes late returns here instead of overwriting the newer list.
        if (!searchId.equals(currentSearchId)) {
            return;
        }

        adapter.setEmployees(employees);

        // Attached even for an empty result, so the adapter from any earlier search is replaced.
        listView.setAdapter(adapter);

        // A list that ListUtils.isEmpty reports as empty swaps the list for the no-result text and
        // image.
        if (ListUtils.isEmpty(employees)) {
            listView.setVisibility(View.GONE);
            noResultText.setVisibility(View.VISIBLE);
            noResultImage.setVisibility(View.VISIBLE);

        } else {
            listView.setVisibility(View.VISIBLE);
            noResultText.setVisibility(View.GONE);
            noResultImage.setVisibility(View.GONE);
        }
    }


}
