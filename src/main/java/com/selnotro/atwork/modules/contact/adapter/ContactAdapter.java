package com.selnotro.atwork.modules.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.contact.component.ContactListItemView;

import java.util.List;

/**
 * The rows of a contact list. In select mode each row shows whether it is picked, except in a
 * single contact pick for a web page, which ends at the first tap.
 */
public class ContactAdapter extends ArrayAdapter<ShowListItem> {

    private final boolean mSelectMode;

    private boolean mShowSelectBox;

    private boolean mShowLetterIndex;

    private boolean mSinglePick;

    public ContactAdapter(Context context, boolean selectMode) {
        super(context, 0);
        mSelectMode = selectMode;
    }

    /** Whether rows not picked show an empty box, rather than nothing. */
    public void setShowSelectBox(boolean showSelectBox) {
        mShowSelectBox = showSelectBox;
    }

    public void setShowLetterIndex(boolean showLetterIndex) {
        mShowLetterIndex = showLetterIndex;
    }

    /** A pick of one contact for a web page shows no select state. */
    public void setSource(boolean fromCordova, boolean fromContact) {
        mSinglePick = fromCordova && fromContact;
    }

    public void setUsers(List<User> users) {
        setNotifyOnChange(false);
        clear();
        addAll(users);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactListItemView itemView = convertView instanceof ContactListItemView
                ? (ContactListItemView) convertView : new ContactListItemView(getContext());
        ShowListItem item = getItem(position);
        itemView.setSelectState(mSelectMode && !mSinglePick, mShowSelectBox);
        itemView.setLetter(mShowLetterIndex ? firstOfLetter(position) : null);
        itemView.refreshView(item);
        return itemView;
    }

    /** The user's index letter when he is the first of it, else null. */
    private String firstOfLetter(int position) {
        if (!(getItem(position) instanceof User)) {
            return null;
        }
        String letter = ((User) getItem(position)).mSortLetter;
        if (0 < position && getItem(position - 1) instanceof User && null != letter
                && letter.equals(((User) getItem(position - 1)).mSortLetter)) {
            return null;
        }
        return letter;
    }
}
