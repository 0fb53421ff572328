/*
 * Flattens a list of users into one ListView list in which letter header rows come before the
 * users filed under them. setUsers builds the mixed items list. getView picks a header view or a
 * friend row for each item and sets each row's divider from the item after it.
 * getPositionForSection maps a touched sidebar letter to the position of its header.
 */
package com.selnotro.atwork.modules.friend.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selnotro.atwork.manager.MemberSyncManager;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.friend.component.FriendListItemVIew;
import com.selnotro.atwork.modules.friend.component.LetterTitleItemView;
import com.selnotro.atwork.modules.friend.model.FirstLetterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表
 */
public class FriendListAdapter extends BaseAdapter {

    /**
     * Mixed list of FirstLetterItem headers and User rows; the User objects are the same
     * references passed to setUsers.
     */
    public List<ShowListItem> items = new ArrayList<>();

    public Context context;

    /**
     * Handed to every friend row through setSelectedMode in getView.
     */
    public boolean selectMode;

    public FriendListAdapter(Context context, boolean selectMode) {
        this.context = context;
        this.selectMode = selectMode;
    }

    /**
     * Clears the old items, then files each user under the first character of its pinyin, or of
     * mName when pinyin is empty. A header is added only the first time a character is met, so
     * rows keep the input order. Users whose first character is not a letter, e.g. pinyin "1abc",
     * are held back and appended at the end under one "#" header.
     */
    public void setUsers(List<User> users) {
        items.clear();
        List<String> letterList = new ArrayList<>();
        List<User> unknownLetterUserList = new ArrayList<>();
        for (User user : users) {
            String itemFirstLetter;
            if(!StringUtils.isEmpty(user.pinyin)) {
                itemFirstLetter = (String) user.pinyin.subSequence(0, 1);
            } else {
                itemFirstLetter = (String) user.mName.subSequence(0, 1);
            }
            if (!Character.isLetter(itemFirstLetter.charAt(0))) {
                unknownLetterUserList.add(user);
                continue;
            }

            if (!letterList.contains(itemFirstLetter)) {
                FirstLetterItem firstLetterItem = new FirstLetterItem(itemFirstLetter);
                items.add(firstLetterItem);
                letterList.add(itemFirstLetter);
            }

            items.add(user);
        }

        if(!ListUtils.isEmpty(unknownLetterUserList)) {
            FirstLetterItem firstLetterItem = new FirstLetterItem("#");
            items.add(firstLetterItem);

            items.addAll(unknownLetterUserList);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are type 0 and users type 1; with a type count of 2 the ListView only hands back
        // a convertView built for the same type, so the casts in getView hold.
        return getItemAt(position) instanceof FirstLetterItem ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public ShowListItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShowListItem item = getItemAt(position);
        View itemView;
        if (convertView == null) {
            if (item instanceof FirstLetterItem) {
                itemView = new LetterTitleItemView(context);
            } else {
                itemView = new FriendListItemVIew(context);
            }
        }else {
            itemView = convertView;
        }

        // Headers show their letter in upper case; user rows get the select mode, the friend
        // record that MemberSyncManager holds for the item's id, and a divider set from the next
        // item.
        if (item instanceof  FirstLetterItem) {
            ((LetterTitleItemView)itemView).setText((((FirstLetterItem) item).letter).toUpperCase());
        } else {
            FriendListItemVIew friendListItemVIew = (FriendListItemVIew)itemView;
            friendListItemVIew.setSelectedMode(selectMode);
            friendListItemVIew.bind(item, MemberSyncManager.getInstance().getFriend(item.getId()));
            updateDivider(position, friendListItemVIew);
        }
        return itemView;
    }

    /**
     * Hides the divider on the last row and on any row followed by a header, e.g. items [a, Ann,
     * b, Bob] hide it on Ann and Bob; otherwise shows it.
     */
    public void updateDivider(int position, FriendListItemVIew itemView) {
        try {
            if (position != getCount() - 1) {
                //下一项是字母标题时隐藏分割线
                if (getItemAt(position + 1) instanceof FirstLetterItem) {
                    itemView.hideDivider();
                } else {
                    itemView.showDivider();
                }
            } else {
                itemView.hideDivider();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first header whose upper-cased first character equals the section character
     * code, e.g. section 'B' matches header "b"; returns -1 when none matches.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            ShowListItem item = items.get(i);
            if (item instanceof FirstLetterItem) {
                if (((FirstLetterItem) item).letter.toUpperCase().charAt(0) == section) {
                    return i;
                }
            }
        }
        return -1;
    }
}
