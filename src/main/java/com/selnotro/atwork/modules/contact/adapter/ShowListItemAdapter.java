/*
 * Binds each item of the caller's list to a ContactListItemView, reusing the recycled view only
 * when it is one and otherwise creating a new one.
 */
package com.selnotro.atwork.modules.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.contact.component.ContactListItemView;

import java.util.List;

/**
 * Rows of people, users or employees alike, from a list the caller keeps.
 */
public class ShowListItemAdapter extends ArrayAdapter<ShowListItem> {

    public ShowListItemAdapter(Context context, List<ShowListItem> items) {
        // ArrayAdapter uses this list as its backing store, so adds and removes through the
        // adapter change the caller's list too.
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactListItemView itemView = convertView instanceof ContactListItemView
                ? (ContactListItemView) convertView : new ContactListItemView(getContext());
        itemView.refreshView(getItem(position));
        return itemView;
    }
}
