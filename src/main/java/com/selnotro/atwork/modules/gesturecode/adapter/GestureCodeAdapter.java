/*
 * Reads the lock flag from DropboxStore on every count and bind. A notifyDataSetChanged after the
 * fragment stores an outcome therefore shows or hides the change row. The switch on row 0 mirrors
 * the stored flag, not the tap itself.
 */
package com.selnotro.atwork.modules.gesturecode.adapter;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeInputActivity;
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeLockActivity;
import com.selnotro.atwork.modules.gesturecode.ui.GestureCodeManagerFragment;

/**
 * The gesture lock settings: the switch row, and while the lock is on the change row. Switching
 * on sets a code (request 0), switching off asks for the lock first (request 1); the fragment
 * stores the outcome. Changing asks for the current gesture, then sets a new code.
 */
public class GestureCodeAdapter extends BaseAdapter {

    private final GestureCodeManagerFragment mFragment;
    private final String[] mItems;

    public GestureCodeAdapter(GestureCodeManagerFragment fragment, String[] items) {
        mFragment = fragment;
        mItems = items;
    }

    private boolean isLockOn() {
        return DropboxStore.getInstance().isGestureCodeEnabled(mFragment.getActivity());
    }

    @Override
    public int getCount() {
        // With two items the count is 2 while the lock is on and 1 while it is off, which hides
        // the change row.
        return isLockOn() ? mItems.length : 1;
    }

    @Override
    public Object getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null != convertView ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gesture_code_manager, parent, false);
        // The flag is captured at bind time, and the click listener acts on this captured value,
        // so the rows must be bound again after the flag changes.
        boolean lockOn = isLockOn();
        Context context = parent.getContext();
        ((TextView) view.findViewById(R.id.tv_gesture_item_title)).setText(mItems[position]);
        SwitchCompat switchView = view.findViewById(R.id.sc_gesture_item_switch);
        // Only the first row carries the switch.
        switchView.setVisibility(0 == position ? View.VISIBLE : View.GONE);
        switchView.setChecked(lockOn);
        if (0 == position) {
            view.setOnClickListener(v -> {
                if (lockOn) {
                    // With no route class and closeSwitch 1, the lock screen can be closed and
                    // returns RESULT_OK to request 1.
                    mFragment.startActivityForResult(GestureCodeLockActivity.getIntent(context, null, 1), 1);
                } else {
                    mFragment.startActivityForResult(GestureCodeInputActivity.getIntent(context, 0), 0);
                }
            });
        } else {
            // Passing the lock opens the input screen through the route class; no result comes
            // back here.
            view.setOnClickListener(v -> mFragment.startActivity(
                    GestureCodeLockActivity.getIntent(context, GestureCodeInputActivity.class, 0)));
        }
        return view;
    }
}
