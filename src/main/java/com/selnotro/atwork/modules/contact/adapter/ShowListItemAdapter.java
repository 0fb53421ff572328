package com.selnotro.atwork.modules.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.contact.component.ContactListItemView;

import java.util.List;

/**
 * Rows of people, users or employees alike, from a list the caller keeps.
 */
public class ShowListItemAdapter extends BaseAdapter {

    private final Context mContext;

    private final List<ShowListItem> mItems;

    public ShowListItemAdapter(Context context, List<ShowListItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public ShowListItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactListItemView itemView = convertView instanceof ContactListItemView
                ? (ContactListItemView) convertView : new ContactListItemView(mContext);
        itemView.refreshView(getItem(position));
        return itemView;
    }
}
