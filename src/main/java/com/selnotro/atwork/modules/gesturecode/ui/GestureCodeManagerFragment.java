/*
 * Shows the gesture-code settings list, built from the gesture_code_manager_array resource by
 * GestureCodeAdapter, and applies activity results delivered to this fragment. On RESULT_OK,
 * request code 0 enables the gesture code and marks the lock as initialised in UserManager.
 * Request code 1 disables it and sets mLastCodeLockTime to -1. The list is redrawn after every
 * result.
 */
package com.selnotro.atwork.modules.gesturecode.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.gesturecode.adapter.GestureCodeAdapter;
import com.selnotro.atwork.support.BaseFragment;

public class GestureCodeManagerFragment extends BaseFragment {

    private static final String TAG = GestureCodeManagerFragment.class.getSimpleName();
    private TextView titleView;
    private ImageView backView;
    private ListView listView;


    private GestureCodeAdapter adapter;
    private String[] items;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_gesture_code_manager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        bindListeners();

        titleView.setText(R.string.gesture_password_manager);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The adapter receives this fragment and the resource strings. onActivityResult expects
        // the adapter to have been set here.
        super.onActivityCreated(savedInstanceState);

        items = getResources().getStringArray(R.array.gesture_code_manager_array);
        adapter = new GestureCodeAdapter(this, items);
        listView.setAdapter(adapter);
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.title_bar_common_title);
        backView = (ImageView) view.findViewById(R.id.title_bar_common_back);
        listView = (ListView) view.findViewById(R.id.list);
        listView.setDivider(null);
    }

    private void bindListeners() {
        backView.setOnClickListener(ManagerBackClickListener.create(this));
    }

    /**
     * Finishes with the reverse slide, in from the left and out to the right, and returns false.
     * The title-bar back button calls this too.
     */
    @Override
    protected boolean onBackPressed() {
        mActivity.finish();
        mActivity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Activity.RESULT_OK == resultCode) {
            if (1 == requestCode) {
                DropboxStore.getInstance().setGestureCodeEnabled(mActivity, false);
                UserManager.getInstance().mLastCodeLockTime = -1L;
            } else if (requestCode == 0) {
                DropboxStore.getInstance().setGestureCodeEnabled(mActivity, true);
                UserManager.getInstance().mIsInitOpenCodeLock = true;
            }
        }

        // Runs for every result, including ones that were not RESULT_OK and changed nothing in the
        // store.
        adapter.notifyDataSetChanged();
    }
}
