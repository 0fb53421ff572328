/*
 * Item click handler set in SEND_MESSAGES mode: after reporting the click to
 * MobileDispatcher.monitorListener, it passes the tapped user to the host UserSelectActivity as
 * the contact to message.
 */
package com.selnotro.atwork.modules.friend.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;

import java.util.ArrayList;
import java.util.List;

final class SendMessageItemClickListener implements AdapterView.OnItemClickListener {

    private final MyFriendsFragment fragment;

    private SendMessageItemClickListener(MyFriendsFragment fragment) {
        this.fragment = fragment;
    }

    public static AdapterView.OnItemClickListener create(MyFriendsFragment fragment) {
        return new SendMessageItemClickListener(fragment);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<Object> list = new ArrayList<>();
        list.add(parent);
        list.add(view);
        list.add(Integer.valueOf(position));
        list.add(Long.valueOf(id));
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/friend/fragment/MyFriendsFragment$$Lambda$4", "onItemClick",
                "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
        // The item is the adapter's entry at that position, either a header or a User.
        Object item = parent.getItemAtPosition(position);
        //字母标题项不是用户
        if(!(item instanceof User)) {
            return;
        }
        User user = (User) item;
        // Both checks are needed: the cast requires a UserSelectActivity host, and the mode check
        // means a fragment in any other mode does nothing here.
        if ((fragment.getActivity() instanceof UserSelectActivity) && UserSelectActivity.SelectMode.SEND_MESSAGES.equals(fragment.selectMode)) {
            ((UserSelectActivity) fragment.getActivity()).selectContact(user);
        }
    }
}
