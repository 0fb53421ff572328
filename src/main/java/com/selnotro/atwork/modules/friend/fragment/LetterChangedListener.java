/*
 * Scrolls the friend list when the sidebar letter under the finger changes: the letter's first
 * character is matched against header rows by getPositionForSection, and a result of -1 leaves the
 * list where it is.
 */
package com.selnotro.atwork.modules.friend.fragment;

import com.selnotro.atwork.component.sortlistview.SideBar;

final class LetterChangedListener implements SideBar.OnTouchingLetterChangedListener {
    private final MyFriendsFragment fragment;

    private LetterChangedListener(MyFriendsFragment fragment) {
        this.fragment = fragment;
    }

    public static SideBar.OnTouchingLetterChangedListener create(MyFriendsFragment fragment) {
        return new LetterChangedListener(fragment);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        int position = fragment.friendAdapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            fragment.listView.setSelection(position);
        }
    }
}
