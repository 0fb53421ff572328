/*
 * Click handler for the title bar's new-friend button: it reports the click and its view to
 * MobileDispatcher.monitorListener, then asks the fragment to open the new-friend web page.
 */
package com.selnotro.atwork.modules.friend.fragment;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class NewFriendClickListener implements View.OnClickListener {
    private final MyFriendsFragment fragment;

    private NewFriendClickListener(MyFriendsFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(MyFriendsFragment fragment) {
        return new NewFriendClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/friend/fragment/MyFriendsFragment$$Lambda$2", "onClick",
                "onClick(Landroid/view/View;)V");
        fragment.openNewFriendPage();
    }
}
