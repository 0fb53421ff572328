/*
 * Serves a list view one row per string in items, inflating item_simple_list only when no recycled
 * row is given. Each row's title is its string, and when an icons array is given, its icon is the
 * drawable at the same index.
 */
package com.selnotro.atwork.modules.common.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;

/**
 * Rows of a text with an optional icon beside it, the icon taken from the same index of icons.
 */
public class SimpleListAdapter extends BaseAdapter {

    private final Context mContext;
    private final String[] mItems;
    /**
     * May be null, and then every row hides its icon view.
     */
    private final TypedArray mIcons;

    public SimpleListAdapter(Context context, String[] items, TypedArray icons) {
        mContext = context;
        mItems = items;
        mIcons = icons;
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public Object getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null != convertView ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_simple_list, parent, false);
        ((TextView) view.findViewById(R.id.tv_simple_item_title)).setText(mItems[position]);
        ImageView icon = view.findViewById(R.id.iv_simple_item_icon);
        if (null != mIcons) {
            icon.setImageDrawable(mIcons.getDrawable(position));
        }
        // Visibility is set both ways on every bind, so a recycled row never keeps the state of
        // its earlier position. With icons null, any old drawable stays on the view but is hidden.
        icon.setVisibility(null == mIcons ? View.GONE : View.VISIBLE);
        return view;
    }
}
