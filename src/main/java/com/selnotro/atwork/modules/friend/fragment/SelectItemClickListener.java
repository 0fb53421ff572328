/*
 * Item click handler set in SELECT mode: a tapped user is passed to the host UserSelectActivity,
 * which tracks the selection, or the fragment's selectAction is dispatched when no more users can
 * be selected.
 */
package com.selnotro.atwork.modules.friend.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.utils.ActionDispatcher;

import java.util.ArrayList;
import java.util.List;

final class SelectItemClickListener implements AdapterView.OnItemClickListener {
    private final MyFriendsFragment fragment;

    private SelectItemClickListener(MyFriendsFragment fragment) {
        this.fragment = fragment;
    }

    public static AdapterView.OnItemClickListener create(MyFriendsFragment fragment) {
        return new SelectItemClickListener(fragment);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<Object> list = new ArrayList<>();
        list.add(parent);
        list.add(view);
        list.add(Integer.valueOf(position));
        list.add(Long.valueOf(id));
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/friend/fragment/MyFriendsFragment$$Lambda$5", "onItemClick",
                "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
        ShowListItem showListItem = (ShowListItem) parent.getItemAtPosition(position);

        if (showListItem instanceof User) {
            User user = (User) showListItem;
            // Acts only when the host is UserSelectActivity and the mode is SELECT; header rows
            // and other hosts are ignored.
            if ((fragment.getActivity() instanceof UserSelectActivity) && fragment.selectMode.equals(UserSelectActivity.SelectMode.SELECT)) {
                UserSelectActivity activity = (UserSelectActivity) fragment.getActivity();
                // A user already among the activity's selected items is left alone.
                if (activity.getSelectedItems().contains(user)) {
                    return;
                }

                // Cases: an unselected user with no room left dispatches selectAction. An already
                // selected user, or an unselected one with room while departments are not
                // selectable, calls select and reports the user through updateSelected. An
                // unselected user with room while departments are selectable does nothing.
                if (!user.mSelect && !activity.canSelectMore()) {
                    ActionDispatcher.dispatch(activity, fragment.selectAction);
                } else if (user.mSelect || !activity.isDepartmentSelectable()) {
                    user.select();
                    activity.updateSelected(user);
                }
            }
        }
    }
}
