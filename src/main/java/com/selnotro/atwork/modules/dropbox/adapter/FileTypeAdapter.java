/*
 * Gives a grid or list one SortedFileTypeItem cell per file type, showing the type's name and
 * icon. The types and icons are parallel lists read by the same position, and the count follows
 * the types list, so the icons list must be at least as long.
 */
package com.selnotro.atwork.modules.dropbox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selnotro.atwork.modules.dropbox.component.SortedFileTypeItem;

import java.util.List;

/**
 * The cells of the file-type filter: each type's name under its icon.
 */
public class FileTypeAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> mTypes;
    private final List<Integer> mIcons;

    public FileTypeAdapter(Context context, List<String> types, List<Integer> icons) {
        mContext = context;
        mTypes = types;
        mIcons = icons;
    }

    @Override
    public int getCount() {
        return mTypes.size();
    }

    @Override
    public String getItem(int position) {
        return mTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, since the types carry no ids of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast back to SortedFileTypeItem, which holds because this adapter
        // only ever creates that view type.
        SortedFileTypeItem item = null == convertView ? new SortedFileTypeItem(mContext) : (SortedFileTypeItem) convertView;
        item.setTypeName(mTypes.get(position));
        item.setTypeIcon(mIcons.get(position));
        return item;
    }
}
