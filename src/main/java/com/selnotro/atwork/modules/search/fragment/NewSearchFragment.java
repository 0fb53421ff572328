/*
 * Changes the base search so it runs only after the user pauses typing. Every key change cancels
 * the pending search and schedules a new one, and the search action runs when that delay ends.
 * registerListener also shows the scan icon, which opens the QR code scanner, and makes a tap on
 * the "no results" text search again at once with the current key. Profiles of contacts found are
 * fetched by id and flow back through initSearchListView into the base list.
 */
package com.selnotro.atwork.modules.search.fragment;

import android.view.View;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.manager.MemberSyncManager;
import com.selnotro.atwork.modules.qrcode.activity.QrcodeScanActivity;
import com.selnotro.atwork.modules.search.listener.SearchAction;

import java.util.ArrayList;
import java.util.List;

/**
 * The global search of NewSearchActivity: searches once the user stops typing, offers the QR code
 * scanner, and a tap on "no results" searches again.
 */
public class NewSearchFragment extends SearchFragment {

    /**
     * The debounce delay, in milliseconds.
     */
    private static final long TYPING_PAUSE = 300;

    private SearchAction mSearchAction;

    /**
     * mSearchAction is read only when the runnable runs, so registerListener must have set it
     * before the first delayed search fires.
     */
    private final Runnable mSearchLater = () -> mSearchAction.execute();

    private View mScanView;

    @Override
    protected void registerListener() {
        super.registerListener();
        initSearchAction();
        // The scan icon comes from the shared layout and is made visible only by this subclass.
        mScanView = getView().findViewById(R.id.iv_search_scan);
        mScanView.setVisibility(View.VISIBLE);
        mScanView.setOnClickListener(NewSearchFirstClickListener.create(this));
        mNoResultView.setOnClickListener(NewSearchSecondClickListener.create(this));
    }

    private void initSearchAction() {
        mSearchAction = NewSearchFragmentAction.create(this);
    }

    void onScanClick(View view) {
        startActivity(QrcodeScanActivity.newIntent(mActivity));
        // The slide-in-from-right animation must be set right after startActivity to apply to this
        // transition.
        mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    void onRetryClick(View view) {
        searchNow();
    }

    /** The key typed: searched once the typing pauses. */
    @Override
    protected void onKeywordChanged(String keyword) {
        // Removing first keeps at most one search pending: typing "a" and then "b" 100 ms apart
        // cancels the first post, and the search runs once, 300 ms after "b".
        mHandler.removeCallbacks(mSearchLater);
        mHandler.postDelayed(mSearchLater, TYPING_PAUSE);
    }

    void searchNow() {
        // Reads the field rather than a stored key and trims it, the same way the text watcher
        // does, so a retry searches exactly the key that is shown.
        search(mSearchKeyView.getText().toString().trim());
    }

    @Override
    protected void refreshUsers(List<ShowListItem> users) {
        if (!users.isEmpty()) {
            List<String> userIds = new ArrayList<>();
            for (ShowListItem user : users) {
                // Ids come from getId, so no result has to be cast to User here.
                userIds.add(user.getId());
            }
            MemberSyncManager.getInstance().queryUsers(mActivity, userIds, NewSearchListCallback.create(this));
        }
    }

    /**
     * Lets the fetch callback pass the fetched profiles to the base initListView.
     */
    void initSearchListView(List users) {
        initListView(users);
    }
}
