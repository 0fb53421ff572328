/*
 * Item click handler set in NO_SELECT mode: after reporting the click, it opens the personal info
 * screen for the tapped user.
 */
package com.selnotro.atwork.modules.friend.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;

import java.util.ArrayList;
import java.util.List;

final class PersonalInfoItemClickListener implements AdapterView.OnItemClickListener {
    private final MyFriendsFragment fragment;

    private PersonalInfoItemClickListener(MyFriendsFragment fragment) {
        this.fragment = fragment;
    }

    public static AdapterView.OnItemClickListener create(MyFriendsFragment fragment) {
        return new PersonalInfoItemClickListener(fragment);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent, view, position and id are reported in that order to
        // MobileDispatcher.monitorListener before any other action, so header taps are reported
        // too.
        List<Object> list = new ArrayList<>();
        list.add(parent);
        list.add(view);
        list.add(Integer.valueOf(position));
        list.add(Long.valueOf(id));
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/friend/fragment/MyFriendsFragment$$Lambda$3", "onItemClick",
                "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
        ShowListItem showListItem = (ShowListItem) parent.getItemAtPosition(position);
        // Letter header rows are FirstLetterItem, not User, so tapping one opens nothing.
        if (showListItem instanceof User) {
            User user = (User) showListItem;
            fragment.startActivity(PersonalInfoActivity.newIntent(fragment.getActivity(), user));
        }
    }
}
