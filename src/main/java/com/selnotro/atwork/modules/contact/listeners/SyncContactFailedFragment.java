/*
 * Shows a list of ShowListItem entries taken from the fragment arguments, titled with their count.
 * onCreateView binds views, wraps items in a ShowListItemAdapter and installs the back and
 * item-click listeners; onActivityCreated then fills items and refreshes the adapter.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.contact.activity.SyncContactFailedActivity;
import com.selnotro.atwork.modules.contact.adapter.ShowListItemAdapter;
import com.selnotro.atwork.support.BaseFragment;

import java.util.ArrayList;

public class SyncContactFailedFragment extends BaseFragment {
    private static final String TAG = SyncContactFailedFragment.class.getSimpleName();

    /**
     * Package-visible because SyncContactFailedItemClickListener reads entries by position; the
     * instance given to the adapter is refilled in place, never replaced.
     */
    ArrayList<ShowListItem> items = new ArrayList<>();
    private ListView mListView;
    private TextView titleView;
    private ImageView backButton;
    private ShowListItemAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sync_contact_failed, container, false);
        mListView = (ListView) view.findViewById(R.id.lv_record_sync_failed);
        titleView = (TextView) view.findViewById(R.id.title_bar_common_title);
        backButton = (ImageView) view.findViewById(R.id.title_bar_common_back);
        // Built while items is still empty; onActivityCreated fills it later.
        adapter = new ShowListItemAdapter(getActivity() , items);
        mListView.setAdapter(adapter);
        // Needs backButton and mListView, so it must follow the findViewById calls above.
        initListeners();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            // When arguments exist they must hold the list under EXTRA_FAILED_LIST; a missing
            // entry yields null, and addAll then throws NullPointerException.
            ArrayList<ShowListItem> failList = (ArrayList<ShowListItem>) args.getSerializable(SyncContactFailedActivity.EXTRA_FAILED_LIST);
            items.clear();
            items.addAll(failList);
            // With three entries the title is sync_fail_record formatted with 3; titleView is
            // already bound because onCreateView runs first.
            titleView.setText(getString(R.string.sync_fail_record , items.size()));
            adapter.notifyDataSetChanged();
        }
    }



    private void initListeners() {
        backButton.setOnClickListener(SyncContactFailedBackListener.create(this));
        mListView.setOnItemClickListener(SyncContactFailedItemClickListener.create(this));
    }
    /**
     * Finishes like the title bar back button and returns false.
     */
    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
}
