package com.selnotro.atwork.modules.friend.component;

import android.content.Context;
import android.view.View;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.contact.component.ContactListItemView;

/**
 * A friend in the friends list, shown with his latest profile when it has been fetched.
 */
public class FriendListItemVIew extends ContactListItemView {

    private final View mDividerView;

    public FriendListItemVIew(Context context) {
        super(context);
        mDividerView = new View(context);
        mDividerView.setBackgroundResource(com.selnotro.atwork.R.color.contact_section_bg);
        addView(mDividerView, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    /** In select mode the row shows a box, ticked when the friend is picked. */
    public void setSelectedMode(boolean selectMode) {
        setSelectState(selectMode, true);
    }

    public void bind(ShowListItem item, User friend) {
        if (null != friend) {
            friend.mSelect = item.isSelect();
        }
        refreshView(null == friend ? item : friend);
    }

    public void hideDivider() {
        mDividerView.setVisibility(GONE);
    }

    public void showDivider() {
        mDividerView.setVisibility(VISIBLE);
    }
}
