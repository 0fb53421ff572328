package com.selnotro.atwork.utils;

import android.widget.Toast;

import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;

/**
 * Tells the user of a picker that the action takes no more people.
 */
public class ActionDispatcher {

    public static void dispatch(UserSelectActivity activity, UserSelectActivity.SelectAction selectAction) {
        Toast.makeText(activity, activity.getString(R.string.select_max_tip, activity.getMaxSelectCount()), Toast.LENGTH_SHORT).show();
    }
}
